/*
 * Robolectric tests that drive the module's camera features through Host. faceDetect, faceLive and
 * openRectface are called as script methods and fed pictures as preview frames. The tests then
 * check the order and content of the replies. Each test gets a fresh Host with an empty feature
 * config, so no face API keys are involved. dark.jpg is the frame after which no result reply is
 * expected; face1 and face2 make detection progress.
 */
package com.velnelia.zybaiduface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.velnelia.zybaiduface.example.Host;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        // Empty config: the camera features need no keys.
        host = new Host(new JSONObject());
    }

    @Test
    public void faceDetectSavesTheFaceOnceItIsBrightEnough() throws Exception {
        host.call("faceDetect", new JSONObject());
        host.frame("example/dark.jpg");
        // The dark frame produces no reply yet.
        assertTrue(host.replies.isEmpty());
        host.frame("example/face1.jpg");
        assertTrue(host.reply(0).getBoolean("status"));
        assertTrue(new File(host.reply(0).getString("result")).length() > 0);
        // After the screen has closed, a further frame adds no reply.
        host.frame("example/face1.jpg");
        assertEquals(1, host.replies.size());
    }

    @Test
    public void faceDetectRepliesTimeoutAndBack() throws Exception {
        host.call("faceDetect", new JSONObject());
        host.frame("example/dark.jpg");
        // Advances only the main-looper clock by 11 s, with no frames fed, so the capture times
        // out; reply 0 is the timeout message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        host.frame("example/face1.jpg");
        host.call("faceDetect", new JSONObject());
        // Back on the second capture screen produces the cancel reply, reply 1. The frame after it
        // must add nothing.
        host.back();
        host.frame("example/face1.jpg");
        assertEquals("采集超时", host.reply(0).getString("result"));
        assertEquals("取消识别", host.reply(1).getString("result"));
        assertEquals(2, host.replies.size());
    }

    @Test
    public void faceLiveSavesAPictureForEachAction() throws Exception {
        // Two actions plus the best image give three pictures. Each is named by its key and saved
        // in a live folder under filePath.
        host.call("faceLive", new JSONObject().put("eye", true).put("mouth", true).put("filePath", "fs://live/"));
        host.frame("example/face1.jpg");
        // One frame is not enough to finish both actions.
        assertTrue(host.replies.isEmpty());
        host.frame("example/face2.jpg");
        JSONObject pictures = host.reply(0).getJSONObject("result");
        assertEquals(3, pictures.length());
        for (String key : new String[] {"bestimage0", "eye", "mouth"}) {
            assertTrue(pictures.getString(key).endsWith("/live/" + key + ".jpg"));
            assertTrue(new File(pictures.getString(key)).length() > 0);
        }
    }

    @Test
    public void openRectfaceDetectsInItsViewUntilClosed() throws Exception {
        ZyBaiduFace module = (ZyBaiduFace) host.module;
        // Only x, w and h are given; the view's left margin follows x.
        host.call("openRectface", new JSONObject().put("rect", new JSONObject().put("x", 10).put("w", 320).put("h", 240)));
        View view = module.faceView;
        assertNotNull(view.getParent());
        assertEquals(10, ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin);
        host.frame("example/dark.jpg");
        host.frame("example/face1.jpg");
        host.frame("example/face1.jpg");
        // Three frames give four replies: 0 the open notice, 1 a rect reply with status false, and
        // 3 a saved picture path with status true.
        assertEquals("open,已打开", host.reply(0).getString("result"));
        assertTrue(host.reply(1).getString("result").startsWith("rect,"));
        assertFalse(host.reply(1).getBoolean("status"));
        assertTrue(host.reply(3).getBoolean("status"));
        assertTrue(new File(host.reply(3).getString("result")).length() > 0);
        assertEquals(4, host.replies.size());
        host.call("close", new JSONObject());
        assertNull(view.getParent());
        // close detaches the view and clears the module's camera reference.
        assertNull(module.mCamera);
    }

    @Test
    public void openRectfaceLivenessPausesResumesAndTellsVolume() throws Exception {
        ZyBaiduFace module = (ZyBaiduFace) host.module;
        host.call("openRectface", new JSONObject().put("type", "liveness").put("eye", true).put("base64", true));
        // setSound with no params turns sound off.
        host.call("setSound", new JSONObject());
        assertFalse(module.mIsEnableSound);
        host.call("pause", new JSONObject());
        // While paused, a frame adds no reply beyond the open notice.
        host.frame("example/face1.jpg");
        assertEquals(1, host.replies.size());
        host.call("resume", new JSONObject());
        host.volume(3);
        // The volume broadcast produces reply 1.
        assertEquals("volume,true", host.reply(1).getString("result"));
        host.frame("example/face1.jpg");
        assertEquals("rect,Eye动作完成", host.reply(2).getString("result"));
        // Reply 4 holds the pictures. With base64 set, the eye entry is a string longer than 1000
        // characters.
        JSONObject pictures = host.reply(4).getJSONObject("result");
        assertTrue(pictures.has("bestimage0"));
        assertTrue(pictures.getString("eye").length() > 1000);
    }

    @Test
    public void openRectfaceRestartsWithOneFocusThreadAndTheOpenCamerasParameters() throws Exception {
        ZyBaiduFace module = (ZyBaiduFace) host.module;
        // A second camera, so DesignationCamera 1 has something to open.
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        // Counted before opening, so threads left by earlier tests don't affect the difference.
        long threads = focusThreads();
        host.call("openRectface", new JSONObject());
        Camera.Parameters first = module.mCamera.getParameters();
        host.call("pause", new JSONObject());
        host.call("resume", new JSONObject());
        host.call("openRectface", new JSONObject().put("DesignationCamera", "1"));
        // After pause, resume and a reopen, exactly one new focus thread exists. The parameters
        // are a different object, taken from the newly opened camera.
        assertEquals(threads + 1, focusThreads());
        assertNotSame(first, module.mCamera.getParameters());
    }

    /** The executors' threads: Executors' default thread factory names them pool-N-thread-M. */
    private static long focusThreads() {
        // getAllStackTraces lists only live threads, so finished pools are not counted.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("pool-")).count();
    }
}
