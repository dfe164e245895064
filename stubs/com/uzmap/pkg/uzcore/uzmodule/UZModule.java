// Stand-in for the APICloud engine's module base class: what the engine does for a module.
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {
	protected final UZWebView mWebView;

	public UZModule(UZWebView webView) {
		mWebView = webView;
	}

	public String getFeatureValue(String feature, String key) {
		return mWebView.getFeatureValue(feature, key);
	}

	public Activity activity() {
		return mWebView.getActivity();
	}

	public void startActivity(Intent intent) {
		activity().startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		mWebView.startActivityForResult(this, intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** fixedOn names a frame and fixed keeps the view from scrolling: the stand-in has one window and no scrolling. */
	public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
		mWebView.getWindow().addView(view, params);
	}

	public void removeViewFromCurWindow(View view) {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
