/*
 * Runs the capture screens through Host: getPic saves the captured picture and replies with its
 * path, and open searches for the captured face in the given groups on a local FaceApiServer.
 * Every capture call is followed by host.frame before its reply is read, and replies are read by
 * call index.
 */
package com.velnelia.zybaiduface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.velnelia.aip.fl.APIService;
import com.velnelia.zybaiduface.example.Host;

import faceapi.FaceApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void getPicRepliesTheSavedPicture() throws Exception {
        Host host = new Host(new JSONObject());
        host.call("getPic", new JSONObject());
        host.frame("example/face1.jpg");
        host.call("getPic", new JSONObject().put("filePath", "fs://pictures/face.jpg"));
        host.frame("example/face1.jpg");
        assertTrue(host.reply(0).getString("result").endsWith("/files/head_tmp.jpg"));
        assertTrue(host.reply(1).getString("result").endsWith("/files/pictures/face.jpg"));
        // Decoding the saved file shows that a picture was really written, not only that a path
        // came back.
        assertEquals(640, BitmapFactory.decodeFile(host.reply(1).getString("result")).getWidth());
    }

    @Test
    public void openSearchesTheCapturedFace() throws Exception {
        // Port 0 takes any free port, and the property gives that URL to APIService.
        FaceApiServer server = new FaceApiServer(0, "ak", "sk");
        System.setProperty(APIService.SERVER_PROPERTY, server.getUrl());
        Host host = new Host(new JSONObject());
        // The keys must match the server's "ak" and "sk", because its token step answers any other
        // pair with an error.
        host.call("init", FaceApiTest.init("sk").put("apiKey", "ak"));
        host.reply(0);
        host.call("register", new JSONObject().put("user_id", "alice").put("name", "Alice")
                .put("group_id", "staff").put("filePath", "example/face1.jpg"));
        host.reply(1);
        host.call("open", new JSONObject().put("group_id_list", "staff"));
        host.frame("example/face1.jpg");
        JSONObject user = new JSONObject(host.reply(2).getString("result"))
                .getJSONObject("result").getJSONArray("user_list").getJSONObject(0);
        assertEquals("alice", user.getString("user_id"));
        // The server scores an identical picture 100, so the bar of 80 leaves room for changes
        // from re-encoding the frame during capture.
        assertTrue(user.getDouble("score") > 80);
        server.stop();
    }
}
