/*
 * Reads a JSON steps file, starts a local FaceApiServer with the key pair from
 * features.zyBaiduFace, points APIService at it through the system property, and replays each step
 * on a Host in order. A step's kind is the first key it has among call, frame, back, volume and
 * wait. A step with none of these keys is printed and otherwise skipped. The server is stopped
 * after the last step.
 */
package com.velnelia.zybaiduface.example;

import com.velnelia.aip.fl.APIService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import faceapi.FaceApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the steps file named by -Dsteps (example/steps.json by default) against the module, with the face
 * API stand-in on this machine accepting the feature config's keys.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        JSONObject file = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("steps", "example/steps.json"))), StandardCharsets.UTF_8));
        JSONObject keys = file.getJSONObject("features").getJSONObject("zyBaiduFace");
        FaceApiServer server = new FaceApiServer(0, keys.getString("apiKey"), keys.getString("secretKey"));
        // APIService reads this property on every request, so setting it before any step sends all
        // the module's calls to this server.
        System.setProperty(APIService.SERVER_PROPERTY, server.getUrl());
        Host host = new Host(file.getJSONObject("features"));
        JSONArray steps = file.getJSONArray("steps");
        for (int i = 0; i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            System.out.println("# " + step);
            if (step.has("call")) {
                // A step without params, or whose params is not an object, gets an empty object,
                // so the module method always receives a context.
                host.call(step.getString("call"), step.optJSONObject("params") == null ? new JSONObject() : step.getJSONObject("params"));
            } else if (step.has("frame")) {
                host.frame(step.getString("frame"));
            } else if (step.has("back")) {
                host.back();
            } else if (step.has("volume")) {
                host.volume(step.getInt("volume"));
            } else if (step.has("wait")) {
                // wait is in milliseconds and passes in 10 ms slices, as Host.pass does it.
                host.pass(step.getLong("wait"));
            }
        }
        server.stop();
    }
}
