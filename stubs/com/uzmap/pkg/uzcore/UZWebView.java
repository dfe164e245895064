// Stand-in for the APICloud engine's web view: ties the modules to the app's Activity and feature config.
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import org.json.JSONObject;

public class UZWebView {
	private final Activity mActivity;
	private final JSONObject mFeatures;
	private final SparseArray<UZModule> mResultModules = new SparseArray<>();
	private RelativeLayout mWindow;

	/** features: {"feature name": {"key": "value", …}}, as the app's config declares them. */
	public UZWebView(Activity activity, JSONObject features) {
		mActivity = activity;
		mFeatures = features;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public String getFeatureValue(String feature, String key) {
		JSONObject values = mFeatures.optJSONObject(feature);
		return values == null ? "" : values.optString(key);
	}

	public void startActivityForResult(UZModule module, Intent intent, int requestCode) {
		mResultModules.put(requestCode, module);
		mActivity.startActivityForResult(intent, requestCode);
	}

	/** The app's Activity hands every result here; it goes to the module that asked for it. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UZModule module = mResultModules.get(requestCode);
		if (module != null) {
			mResultModules.remove(requestCode);
			module.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** The layer above the page that modules put their views in. */
	public RelativeLayout getWindow() {
		if (mWindow == null) {
			mWindow = new RelativeLayout(mActivity);
			mActivity.addContentView(mWindow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return mWindow;
	}
}
