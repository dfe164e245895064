// Stand-in for the vendor face SDK's offline manager: the config, the tracker and new strategies.
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.facesdk.FaceTracker;

public class FaceSDKManager {
	private static final FaceSDKManager INSTANCE = new FaceSDKManager();
	private final FaceConfig mFaceConfig = new FaceConfig();
	private FaceTracker mFaceTracker = new FaceTracker();

	public static FaceSDKManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context, FaceTracker tracker) {
		mFaceTracker = tracker;
	}

	public FaceConfig getFaceConfig() {
		return mFaceConfig;
	}

	public IDetectStrategy getDetectStrategyModule() {
		return new FrameStrategy(mFaceTracker, false);
	}

	public ILivenessStrategy getLivenessStrategyModule() {
		return new FrameStrategy(mFaceTracker, true);
	}
}
