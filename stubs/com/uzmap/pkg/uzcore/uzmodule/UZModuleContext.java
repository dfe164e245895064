// Stand-in for the APICloud engine's call context: one script call's params and its callback.
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.webkit.ValueCallback;

import org.json.JSONObject;

public class UZModuleContext {
	private final JSONObject mParams;
	private final Context mContext;
	private final ValueCallback<JSONObject> mCallback;
	private boolean mDeleted;

	public UZModuleContext(JSONObject params, Context context, ValueCallback<JSONObject> callback) {
		mParams = params;
		mContext = context;
		mCallback = callback;
	}

	public Context getContext() {
		return mContext;
	}

	public String optString(String name) {
		return mParams.optString(name);
	}

	public String optString(String name, String defaultValue) {
		return mParams.optString(name, defaultValue);
	}

	public int optInt(String name, int defaultValue) {
		return mParams.optInt(name, defaultValue);
	}

	public double optDouble(String name, double defaultValue) {
		return mParams.optDouble(name, defaultValue);
	}

	public boolean optBoolean(String name, boolean defaultValue) {
		return mParams.optBoolean(name, defaultValue);
	}

	public JSONObject optJSONObject(String name) {
		return mParams.optJSONObject(name);
	}

	/** fs:// is the app's files folder, cache:// its cache folder; other paths stay as they are. */
	public String makeRealPath(String path) {
		if (path.startsWith("fs://")) {
			return mContext.getFilesDir() + "/" + path.substring(5);
		}
		if (path.startsWith("cache://")) {
			return mContext.getCacheDir() + "/" + path.substring(8);
		}
		return path;
	}

	/** After a reply with deleteCallback true the script's callback is gone, and later replies are dropped. */
	public void success(JSONObject json, boolean deleteCallback) {
		if (mDeleted) {
			return;
		}
		mDeleted = deleteCallback;
		mCallback.onReceiveValue(json);
	}
}
