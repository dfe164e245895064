// Stand-in for the face web API server (access token, register a face, search a face), on 127.0.0.1.
package faceapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its faces in memory while it runs. A face is the picture scaled to a 16x16 grey grid; two faces
 * score 100 less twice their mean grey difference (100 for the same picture, 0 at the least).
 */
public class FaceApiServer {
	private static final int GRID = 16;
	private final String mApiKey, mSecretKey;
	private final Set<String> mTokens = new HashSet<>();
	private final Map<String, Map<String, User>> mGroups = new HashMap<>();
	private final HttpServer mServer;

	/** Serves on 127.0.0.1 at port (0: any free port), accepting only apiKey and secretKey. */
	public FaceApiServer(int port, String apiKey, String secretKey) throws IOException {
		mApiKey = apiKey;
		mSecretKey = secretKey;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		JSONObject answer;
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/oauth/2.0/token")) {
				answer = token(query);
			} else if (!mTokens.contains(query.get("access_token"))) {
				answer = error(110, "Access token invalid or no longer valid");
			} else {
				String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				JSONObject body = new JSONObject(text.isEmpty() ? "{}" : text);
				if (path.equals("/rest/2.0/face/v3/faceset/user/add")) {
					answer = add(body);
				} else if (path.equals("/rest/2.0/face/v3/search")) {
					answer = search(body);
				} else {
					answer = error(3, "Unsupported openapi method");
				}
			}
		} catch (JSONException e) {
			answer = error(222001, e.getMessage());
		}
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JSONObject token(Map<String, String> query) throws JSONException {
		// grant_type is not checked here, while the real endpoint rejects a request without
		// grant_type=client_credentials.
		if (!mApiKey.equals(query.get("client_id")) || !mSecretKey.equals(query.get("client_secret"))) {
			return new JSONObject().put("error", "invalid_client").put("error_description", "unknown client id or secret");
		}
		String token = UUID.randomUUID().toString();
		mTokens.add(token);
		// Tokens never expire or get dropped while this server runs, although the reply states
		// 2592000 seconds, as the real service does.
		return new JSONObject().put("access_token", token).put("expires_in", 2592000);
	}

	private JSONObject add(JSONObject body) throws JSONException {
		// image_type is ignored here and image is always read as base64, whereas the real API also
		// takes a URL or a face token, as image_type says.
		float[] face = face(body);
		if (face == null) {
			return error(222203, "image check fail");
		}
		Map<String, User> group = mGroups.computeIfAbsent(body.getString("group_id"), k -> new LinkedHashMap<>());
		User user = group.get(body.getString("user_id"));
		if (user == null || body.optString("action_type").equals("REPLACE")) {
			user = new User();
			group.put(body.getString("user_id"), user);
		}
		user.info = body.optString("user_info");
		user.faces.add(face);
		return success(new JSONObject().put("face_token", UUID.randomUUID().toString().replace("-", "")));
	}

	private JSONObject search(JSONObject body) throws JSONException {
		float[] face = face(body);
		if (face == null) {
			return error(222203, "image check fail");
		}
		String only = body.optString("user_id");
		List<JSONObject> users = new ArrayList<>();
		for (String groupId : body.getString("group_id_list").split(",")) {
			for (Map.Entry<String, User> user : mGroups.getOrDefault(groupId, new HashMap<>()).entrySet()) {
				if (!only.isEmpty() && !only.equals(user.getKey())) {
					continue;
				}
				double best = 0;
				for (float[] stored : user.getValue().faces) {
					best = Math.max(best, score(face, stored));
				}
				users.add(new JSONObject().put("group_id", groupId).put("user_id", user.getKey())
						.put("user_info", user.getValue().info).put("score", best));
			}
		}
		if (users.isEmpty()) {
			return error(222207, "match user is not found");
		}
		users.sort((a, b) -> Double.compare(b.optDouble("score"), a.optDouble("score")));
		List<JSONObject> top = users.subList(0, Math.min(users.size(), body.optInt("max_user_num", 1)));
		return success(new JSONObject().put("user_list", new JSONArray(top)));
	}

	/** The image parameter as a grey grid, null when it is not a picture. */
	private static float[] face(JSONObject body) throws JSONException {
		BufferedImage image;
		try {
			image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(body.getString("image"))));
		} catch (IOException | IllegalArgumentException e) {
			return null;
		}
		// Any picture that decodes counts as a face in this stub, whereas the real service answers
		// with an error when it finds no face.
		if (image == null) {
			return null;
		}
		float[] grid = new float[GRID * GRID];
		int[] count = new int[GRID * GRID];
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int rgb = image.getRGB(x, y), cell = y * GRID / image.getHeight() * GRID + x * GRID / image.getWidth();
				grid[cell] += 0.299f * (rgb >> 16 & 0xff) + 0.587f * (rgb >> 8 & 0xff) + 0.114f * (rgb & 0xff);
				count[cell]++;
			}
		}
		for (int i = 0; i < grid.length; i++) {
			grid[i] /= Math.max(1, count[i]);
		}
		return grid;
	}

	private static double score(float[] a, float[] b) {
		double difference = 0;
		for (int i = 0; i < a.length; i++) {
			difference += Math.abs(a[i] - b[i]);
		}
		return Math.max(0, Math.round((100 - 2 * difference / a.length) * 100) / 100.0);
	}

	/**
	 * Replies here carry only error_code, error_msg and result, without the log_id and timestamp
	 * fields that real responses include.
	 */
	private static JSONObject success(JSONObject result) {
		return new JSONObject(Map.of("error_code", 0, "error_msg", "SUCCESS", "result", result));
	}

	private static JSONObject error(int code, String message) {
		return new JSONObject(Map.of("error_code", code, "error_msg", String.valueOf(message)));
	}

	private static class User {
		String info;
		final List<float[]> faces = new ArrayList<>();
	}
}
