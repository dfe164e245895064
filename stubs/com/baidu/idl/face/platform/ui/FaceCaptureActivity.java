// Stand-in for what the vendor face SDK's two capture screens share: a camera preview whose frames feed a strategy.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.IDetectStrategy;
import com.baidu.idl.face.platform.IDetectStrategyCallback;
import com.baidu.idl.face.platform.ILivenessStrategy;
import com.baidu.idl.face.platform.ILivenessStrategyCallback;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.ui.utils.CameraUtils;
import com.baidu.idl.face.platform.utils.CameraPreviewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class FaceCaptureActivity extends Activity implements Camera.PreviewCallback, IDetectStrategyCallback, ILivenessStrategyCallback {
	private final boolean mLiveness;
	private final Rect mPreviewRect = new Rect();
	private SurfaceView mSurfaceView;
	private Camera mCamera;
	private IDetectStrategy mIDetectStrategy;
	private ILivenessStrategy mILivenessStrategy;
	protected volatile boolean mIsCompletion = false;

	FaceCaptureActivity(boolean liveness) {
		mLiveness = liveness;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This stub shows only the bare preview, without the face outline, tip text or volume
		// control of the real capture screens.
		mSurfaceView = new SurfaceView(this);
		setContentView(mSurfaceView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String designation = FaceSDKManager.getInstance().getFaceConfig().getDesignationCamera();
		int id = 0;
		if (!designation.equals("")) {
			id = Integer.parseInt(designation);
		} else {
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					id = i;
				}
			}
		}
		mCamera = Camera.open(id);
		Camera.Parameters params = mCamera.getParameters();
		Point size = CameraPreviewUtils.getBestPreview(params, new Point(mSurfaceView.getWidth(), mSurfaceView.getHeight()));
		params.setPreviewSize(size.x, size.y);
		mCamera.setParameters(params);
		mPreviewRect.set(0, 0, size.x, size.y);
		try {
			mCamera.setPreviewDisplay(mSurfaceView.getHolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.setPreviewCallback(this);
		mCamera.startPreview();
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			CameraUtils.releaseCamera(mCamera);
			mCamera = null;
		}
		super.onPause();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mIsCompletion) {
			return;
		}
		FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
		int degree = config.getDegree() != -1 ? config.getDegree() : getWindowManager().getDefaultDisplay().getRotation() * 90;
		if (mLiveness) {
			if (mILivenessStrategy == null) {
				List<LivenessTypeEnum> actions = new ArrayList<>(config.getLivenessTypeList());
				if (config.isLivenessRandom()) {
					Collections.shuffle(actions);
				}
				mILivenessStrategy = FaceSDKManager.getInstance().getLivenessStrategyModule();
				mILivenessStrategy.setPreviewDegree(degree);
				mILivenessStrategy.setLivenessStrategySoundEnable(config.isSound());
				mILivenessStrategy.setLivenessStrategyConfig(actions, mPreviewRect, mPreviewRect, this);
			}
			mILivenessStrategy.livenessStrategy(data);
		} else {
			if (mIDetectStrategy == null) {
				mIDetectStrategy = FaceSDKManager.getInstance().getDetectStrategyModule();
				mIDetectStrategy.setPreviewDegree(degree);
				mIDetectStrategy.setDetectStrategySoundEnable(config.isSound());
				mIDetectStrategy.setDetectStrategyConfig(mPreviewRect, mPreviewRect, this);
			}
			mIDetectStrategy.detectStrategy(data);
		}
	}

	@Override
	public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
		mIsCompletion |= status == FaceStatusEnum.OK;
	}

	@Override
	public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
		mIsCompletion |= status == FaceStatusEnum.OK;
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
