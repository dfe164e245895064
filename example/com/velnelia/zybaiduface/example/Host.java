/*
 * Simulates the host app under Robolectric. The constructor registers a front camera, builds the
 * App Activity with a UZWebView over the feature config, and instantiates the module class named
 * in module.json. Each user action (call, frame, back, volume, pass) ends with settle. settle
 * drains the main looper, closes finished screens and hands their results back to App, then
 * launches any Activity the module started and keeps it on a stack. The module's replies collect
 * in order in replies, which reply(index) polls; frame feeds pictures to OpenCamera.last.
 */
package com.velnelia.zybaiduface.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;

import com.baidu.idl.face.platform.ui.utils.VolumeUtils;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;

/**
 * The host's part, under Robolectric: the app's Activity on a device with a front camera, the module
 * loaded as the engine loads it, the screens it starts, and the user's camera, back key and volume.
 */
public class Host {
    /** The app's Activity: hands results to the engine, which gives them to the module that asked. */
    public static class App extends Activity {
        /**
         * Assigned by the Host constructor right after the Activity is set up, before any result
         * can arrive.
         */
        UZWebView webView;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final App app;
    public final UZModule module;
    public final List<JSONObject> replies = new ArrayList<>();
    /**
     * Screens the module started, newest first; peek is the one in front.
     */
    private final Deque<Screen> screens = new ArrayDeque<>();

    private static class Screen {
        final ActivityController<? extends Activity> controller;
        /**
         * The start request that opened this screen; its requestCode decides whether a result is
         * handed back when it closes.
         */
        final IntentForResult started;

        Screen(ActivityController<? extends Activity> controller, IntentForResult started) {
            this.controller = controller;
            this.started = started;
        }
    }

    /** features: the app's feature config, {"zyBaiduFace": {"apiKey": …, "secretKey": …}}. */
    public Host(JSONObject features) throws Exception {
        // Registered as camera 0 before the app exists, so code looking for a front camera finds
        // one.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        app = Robolectric.buildActivity(App.class).setup().get();
        app.webView = new UZWebView(app, features);
        JSONObject declaration = new JSONObject(new String(Files.readAllBytes(Paths.get("module.json")), StandardCharsets.UTF_8));
        // module.json names the module class, which must have a public constructor taking a
        // UZWebView.
        module = (UZModule) Class.forName(declaration.getString("class")).getConstructor(UZWebView.class).newInstance(app.webView);
    }

    /** Calls jsmethod_name as the app's script would; every reply is kept and printed as "name <- reply". */
    public void call(final String name, JSONObject params) throws Exception {
        // Reflection finds a public jsmethod_<name>(UZModuleContext); an unknown name throws
        // NoSuchMethodException. Every reply through the context is appended, so one call can
        // yield several replies.
        module.getClass().getMethod("jsmethod_" + name, UZModuleContext.class).invoke(module,
                new UZModuleContext(params, app, ret -> {
                    replies.add(ret);
                    System.out.println(name + " <- " + ret);
                }));
        // Runs what the call posted and opens any screen it started before returning.
        settle();
    }

    /** The open camera shows the picture: it becomes an NV21 frame of the preview size for the preview callback. */
    public void frame(String path) throws Exception {
        // Without an open, unreleased camera the picture is dropped and nothing happens.
        if (OpenCamera.last == null || shadowOf(OpenCamera.last).isReleased()) {
            return;
        }
        Camera.Size size = OpenCamera.last.getParameters().getPreviewSize();
        int width = size.width, height = size.height;
        BufferedImage image = ImageIO.read(new File(path));
        // NV21 is a full-size luma plane followed by interleaved V/U samples at quarter
        // resolution. For 640x480 that is 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Nearest-neighbour scaling to the preview size. For example, a picture 1280 wide
                // on a 640 preview samples x=100 at column 200.
                int rgb = image.getRGB(x * image.getWidth() / width, y * image.getHeight() / height);
                int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
                // BT.601 luma. Values above 127 wrap when cast, which keeps the unsigned byte the
                // camera format holds.
                nv21[y * width + x] = (byte) (0.299 * r + 0.587 * g + 0.114 * b);
                // Chroma is written once per 2x2 block, from the block's top-left pixel.
                if (x % 2 == 0 && y % 2 == 0) {
                    // Chroma row y/2 starts at width*height + (y/2)*width, and x is even, so V
                    // lands at x and U at x+1. For width 640 and height 480, pixel (4, 6) writes
                    // at 307200 + 1920 + 4.
                    int uv = width * height + y / 2 * width + x;
                    nv21[uv] = (byte) (128 + 0.5 * r - 0.419 * g - 0.081 * b);
                    nv21[uv + 1] = (byte) (128 - 0.169 * r - 0.331 * g + 0.5 * b);
                }
            }
        }
        // Delivered as if the camera produced it, then settled so any reply or screen change it
        // causes is processed.
        shadowOf(OpenCamera.last).invokePreviewCallback(nv21);
        settle();
    }

    /** The user presses back on the screen in front. */
    public void back() throws Exception {
        // Needs an open screen; with an empty stack, peek returns null and this throws.
        screens.peek().controller.get().onBackPressed();
        settle();
    }

    /** The user sets the music volume; Android tells the app. */
    public void volume(int volume) throws Exception {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        // The broadcast is sent explicitly, so receivers of the volume-changed action hear of the
        // new level.
        app.sendBroadcast(new Intent(VolumeUtils.VOLUME_CHANGED_ACTION));
        settle();
    }

    /** Lets ms pass, in real time for network replies and on the main looper's clock. */
    public void pass(long ms) throws Exception {
        // Both clocks advance in 10 ms steps: worker threads get real time, and main-looper delays
        // fire in order. A ms that is not a multiple of 10 rounds up, so 25 runs three steps.
        for (long passed = 0; passed < ms; passed += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        settle();
    }

    /** The reply numbered index (from 0), waiting up to 10 s of real time for it. */
    public JSONObject reply(int index) throws Exception {
        // Polls in 10 ms steps, at most 1000 of them. If the reply never comes, replies.get throws
        // IndexOutOfBoundsException.
        for (int waited = 0; replies.size() <= index && waited < 10000; waited += 10) {
            pass(10);
        }
        return replies.get(index);
    }

    /** Launches what was started, and closes finished screens, handing their result to whoever asked. */
    private void settle() throws Exception {
        // Runs everything already due on the main looper first, so finishes and starts it triggers
        // are seen below.
        shadowOf(Looper.getMainLooper()).idle();
        // Pops finishing screens from the top down and stops at the first live one.
        for (Screen top = screens.peek(); top != null && top.controller.get().isFinishing(); top = screens.peek()) {
            screens.pop();
            Activity activity = top.controller.get();
            top.controller.pause().stop().destroy();
            // A negative requestCode marks a plain startActivity, which expects no result.
            if (top.started.requestCode >= 0) {
                // Goes through App.onActivityResult to the web view, and from there to the module
                // that asked.
                shadowOf(app).receiveResult(top.started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
        }
        // Takes one started Activity per pass. The recursive settle picks up further starts and
        // screens that finish at once.
        IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        if (started != null) {
            Class<? extends Activity> screen = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
            screens.push(new Screen(Robolectric.buildActivity(screen, started.intent).setup(), started));
            settle();
        }
    }
}
