// Stand-in for the vendor face SDK's online manager: keeps the licence values and the one tracker.
package com.baidu.aip;

import android.content.Context;

import com.baidu.idl.facesdk.FaceTracker;

public class FaceSDKManager {
	private static final FaceSDKManager INSTANCE = new FaceSDKManager();
	private final FaceTracker mFaceTracker = new FaceTracker();
	private String mLicenseID;
	private String mLicenseFileName;

	public static FaceSDKManager getInstance() {
		return INSTANCE;
	}

	/** The vendor checks the licence in native code that is not rebuilt; the stand-in only keeps the values. */
	public void init(Context context, String licenseID, String licenseFileName) {
		mLicenseID = licenseID;
		mLicenseFileName = licenseFileName;
	}

	public FaceTracker getFaceTracker(Context context) {
		return mFaceTracker;
	}
}
