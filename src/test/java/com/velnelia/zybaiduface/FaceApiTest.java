/*
 * Robolectric tests of the face API methods. setUp starts a local FaceApiServer accepting ak/sk,
 * points APIService at it, and builds a Host whose feature config carries the same pair. init,
 * register and login are called as script methods. host.reply(n) waits for the nth reply because
 * answers arrive from worker threads. The login helper swaps in a temporary HTTP server with a
 * fixed body, to test how login picks among search results.
 */
package com.velnelia.zybaiduface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.velnelia.aip.fl.APIService;
import com.velnelia.zybaiduface.example.Host;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import faceapi.FaceApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceApiTest {
    private FaceApiServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        // The same key pair as the feature config below, so a token request with those keys
        // succeeds.
        server = new FaceApiServer(0, "ak", "sk");
        System.setProperty(APIService.SERVER_PROPERTY, server.getUrl());
        host = new Host(new JSONObject("{\"zyBaiduFace\":{\"apiKey\":\"ak\",\"secretKey\":\"sk\"}}"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static JSONObject init(String secretKey) throws Exception {
        // licenseID, licenseFileName and groupID are filled in, and each test varies only the
        // secretKey.
        return new JSONObject().put("licenseID", "id").put("licenseFileName", "license").put("groupID", "staff")
                .put("secretKey", secretKey);
    }

    private void register(String user, String picture) throws Exception {
        host.call("register", new JSONObject().put("user_id", user).put("name", user.toUpperCase())
                .put("group_id", "staff").put("filePath", picture));
    }

    @Test
    public void initRepliesTheTokenOrTheError() throws Exception {
        host.call("init", init("sk").put("licenseID", ""));
        host.call("init", init("wrong"));
        // An empty licenseID is rejected with a message as reply 0. A wrong secretKey gives
        // ACCESS_TOKEN_ERROR, 110, as reply 1.
        assertEquals("licenseID不能为空", host.reply(0).getString("result"));
        assertEquals(110, host.reply(1).getInt("result"));
        // An empty secretKey succeeds here, replying a non-empty token.
        host.call("init", init(""));
        assertTrue(host.reply(2).getBoolean("status"));
        assertFalse(host.reply(2).getString("result").isEmpty());
    }

    @Test
    public void registerRepliesTheServiceAnswer() throws Exception {
        host.call("init", init(""));
        // Waits for init's reply so the token is stored before register sends a request.
        host.reply(0);
        register("alice", "example/face1.jpg");
        assertEquals(0, new JSONObject(host.reply(1).getString("result")).getInt("error_code"));
    }

    @Test
    public void loginFindsTheRegisteredFace() throws Exception {
        host.call("init", init(""));
        host.reply(0);
        register("alice", "example/face1.jpg");
        host.reply(1);
        register("bob", "example/face2.jpg");
        host.reply(2);
        // face1 was registered as alice, so this login should find her; the later dark.jpg login
        // finds no one.
        host.call("login", new JSONObject().put("group_id_list", "staff").put("filePath", "example/face1.jpg"));
        host.reply(3);
        host.call("login", new JSONObject().put("group_id_list", "staff").put("filePath", "example/dark.jpg"));
        // Reply 3 is alice's match: uid, user_info (the upper-cased name from register) and a
        // score above 80.
        JSONObject alice = host.reply(3).getJSONObject("result");
        assertEquals("alice", alice.getString("uid"));
        assertEquals("ALICE", alice.getString("user_info"));
        assertTrue(alice.getDouble("score") > 80);
        // Reply 4, for dark.jpg, is the same no-match message that login gives when no score
        // passes.
        assertEquals("人脸校验不通过,请确认是否已注册", host.reply(4).getString("result"));
    }

    /** login's result from a service that answers body. */
    private JSONObject login(String body) throws Exception {
        HttpServer service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        service.start();
        // Points APIService at this server for this login; setUp sets the property again before
        // the next test.
        System.setProperty(APIService.SERVER_PROPERTY, "http://127.0.0.1:" + service.getAddress().getPort());
        // Earlier logins in the same test left replies, so this call's reply index is the current
        // count.
        int index = host.replies.size();
        host.call("login", new JSONObject().put("group_id_list", "staff").put("filePath", "example/face1.jpg"));
        JSONObject reply = host.reply(index);
        // Stopped only after the reply has arrived, so the request was already answered.
        service.stop(0);
        return reply;
    }

    private static String users(double first, double second) {
        return "{\"error_code\":0,\"result\":{\"user_list\":[{\"user_id\":\"a\",\"user_info\":\"A\",\"score\":" + first
                + "},{\"user_id\":\"b\",\"user_info\":\"B\",\"score\":" + second + "}]}}";
    }

    @Test
    public void loginTakesTheBestScoreAbove80() throws Exception {
        // Scores 75 and 92 pick b, the highest above 80. Scores 91 and 60 pick a. Scores 80 and 12
        // give the no-match message, since 80 itself does not pass.
        JSONObject best = login(users(75, 92)).getJSONObject("result");
        assertEquals("b", best.getString("uid"));
        assertEquals(92, best.getDouble("score"), 0);
        assertEquals("a", login(users(91, 60)).getJSONObject("result").getString("uid"));
        assertEquals("人脸校验不通过,请确认是否已注册", login(users(80, 12)).getString("result"));
        // A nonzero error_code becomes a failed reply whose result is that code.
        JSONObject error = login("{\"error_code\":222207,\"error_msg\":\"match user is not found\"}");
        assertFalse(error.getBoolean("status"));
        assertEquals(222207, error.getInt("result"));
    }
}
