/*
 * A singleton client for the face web API. initAccessTokenWithAkSk fetches and stores the access
 * token, and reg and identify then post a base64 image with settings from ZyBaiduFace's static
 * fields. Each operation is a Call that run executes on a new thread. FaceErrors pass through, any
 * other exception becomes NETWORK_REQUEST_ERROR, and the listener is always called on the main
 * looper. reg and identify use the token from the last successful token request, so that request
 * must complete first; until then they send an empty token.
 */
package com.velnelia.aip.fl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.velnelia.aip.fl.exception.FaceError;
import com.velnelia.aip.fl.model.AccessToken;
import com.velnelia.aip.fl.model.RegResult;
import com.velnelia.aip.fl.utils.Base64RequestBody;
import com.velnelia.aip.fl.utils.OnResultListener;
import com.velnelia.zybaiduface.ZyBaiduFace;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * The face web API: access token, register a face, search a face. Requests run on their own thread
 * and their results come back on the main thread.
 */
public class APIService {
    /** The system property that points the service elsewhere, such as the stand-in on this machine. */
    public static final String SERVER_PROPERTY = "zybaiduface.server";
    private static final String DEFAULT_SERVER = "https://aip.baidubce.com";
    /**
     * One shared instance, so the token and group set through one caller serve all later requests.
     */
    private static final APIService INSTANCE = new APIService();

    /**
     * Bound to the main looper, so listener callbacks run on the main thread whatever thread built
     * this.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    /**
     * Used only when ZyBaiduFace.group_id_list is empty.
     */
    private String groupId = "";
    /**
     * Empty until a token request succeeds; written on one worker thread and read on later ones.
     */
    private String accessToken = "";

    public static APIService getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context,
                                        final String ak, final String sk) {
        run(listener, new Call<AccessToken>() {
            @Override
            public AccessToken call() throws Exception {
                // body is null, so this is a GET with the URL-encoded key pair in the query.
                JSONObject json = new JSONObject(request("/oauth/2.0/token?grant_type=client_credentials&client_id="
                        + URLEncoder.encode(ak, "UTF-8") + "&client_secret=" + URLEncoder.encode(sk, "UTF-8"), null));
                // request also returns error bodies, so failure is judged by a missing
                // access_token, not by the HTTP status.
                if (!json.has("access_token")) {
                    throw new FaceError(FaceError.ACCESS_TOKEN_ERROR, json.optString("error_description"));
                }
                // Stored before the listener is posted, so reg and identify started from onResult
                // see the token.
                accessToken = json.getString("access_token");
                return new AccessToken(accessToken);
            }
        });
    }

    /** Adds the face in file to the group as uid, with userName as its user_info. */
    public void reg(OnResultListener<RegResult> listener, final File file, final String uid, final String userName) {
        run(listener, new Call<RegResult>() {
            @Override
            public RegResult call() throws Exception {
                // ZyBaiduFace's settings are read when the worker thread runs, not when reg is
                // called.
                return face("/rest/2.0/face/v3/faceset/user/add", image(file)
                        .put("group_id", group())
                        .put("user_id", uid)
                        .put("user_info", userName)
                        .put("quality_control", ZyBaiduFace.quality_control)
                        .put("liveness_control", ZyBaiduFace.liveness_control)
                        .put("action_type", ZyBaiduFace.action_type));
            }
        });
    }

    /** Searches the face in file among the groups of group_id_list. */
    public void identify(OnResultListener<RegResult> listener, final File file) {
        run(listener, new Call<RegResult>() {
            @Override
            public RegResult call() throws Exception {
                JSONObject body = image(file)
                        .put("group_id_list", group())
                        .put("quality_control", ZyBaiduFace.quality_control)
                        .put("liveness_control", ZyBaiduFace.liveness_control)
                        .put("max_user_num", ZyBaiduFace.max_user_num);
                // user_id narrows the search only when ZyBaiduFace.user_id is non-empty.
                if (!ZyBaiduFace.user_id.equals("")) {
                    body.put("user_id", ZyBaiduFace.user_id);
                }
                return face("/rest/2.0/face/v3/search", body);
            }
        });
    }

    private String group() {
        // ZyBaiduFace.group_id_list wins when it is non-empty; otherwise the id from setGroupId is
        // used.
        return ZyBaiduFace.group_id_list.equals("") ? groupId : ZyBaiduFace.group_id_list;
    }

    private static JSONObject image(File file) throws Exception {
        return new JSONObject()
                .put("image", Base64.encodeToString(Base64RequestBody.readFile(file), Base64.NO_WRAP))
                .put("image_type", "BASE64");
    }

    /** An answer whose error_code is not 0 is a FaceError. */
    private RegResult face(String path, JSONObject body) throws Exception {
        // The token travels in the query string; the JSON body carries the image and settings.
        String res = request(path + "?access_token=" + URLEncoder.encode(accessToken, "UTF-8"), body);
        JSONObject json = new JSONObject(res);
        // A missing error_code counts as 0, that is success. A body that is not JSON already threw
        // above, and run turns that into NETWORK_REQUEST_ERROR.
        if (json.optInt("error_code") != 0) {
            throw new FaceError(json.optInt("error_code"), json.optString("error_msg"));
        }
        // Keeps the raw answer text rather than the parsed object.
        return new RegResult(res);
    }

    /** GET when body is null, else POST of the JSON body; returns the answer's text. */
    private static String request(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + path).openConnection();
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // For status 400 and above the error stream is read, so the service's JSON error reaches
        // the caller instead of an IOException.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The loop ends when read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                res.write(buffer, 0, n);
            }
            return res.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private interface Call<T> {
        T call() throws Exception;
    }

    /**
     * Final copies hand the outcome to the posted Runnable. Exactly one of onError or onResult
     * runs per call.
     */
    private <T> void run(final OnResultListener<T> listener, final Call<T> call) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                T result = null;
                FaceError error = null;
                try {
                    result = call.call();
                } catch (FaceError e) {
                    error = e;
                } catch (Exception e) {
                    // Any other failure, such as I/O, bad JSON or an unreadable file, is wrapped
                    // with its toString as the message.
                    error = new FaceError(FaceError.NETWORK_REQUEST_ERROR, e.toString());
                }
                final T finalResult = result;
                final FaceError finalError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalError != null) {
                            listener.onError(finalError);
                        } else {
                            listener.onResult(finalResult);
                        }
                    }
                });
            }
        }).start();
    }
}
