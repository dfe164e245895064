// Stand-in for the vendor face SDK's tracker: keeps the thresholds; the strategies read the brightness one.
package com.baidu.idl.facesdk;

public class FaceTracker {
	private float mBlur = 0.5f;
	private float mIllum = 40;
	private int mCropFaceSize = 400;
	private int mPitch = 10, mYaw = 10, mRoll = 10;
	private int mMinFaceSize = 200;
	private float mNotFace = 0.6f;
	private float mOcclusion = 0.5f;
	private boolean mCheckQuality = true;
	private boolean mVerifyLive = true;

	public void set_blur_thr(float value) { mBlur = value; }
	/**
	 * Only get_illum_thr is ever read, so the other thresholds have no effect here, unlike in the
	 * real tracker's detection.
	 */
	public void set_illum_thr(float value) { mIllum = value; }
	public float get_illum_thr() { return mIllum; }
	public void set_cropFaceSize(int value) { mCropFaceSize = value; }
	public void set_eulur_angle_thr(int pitch, int yaw, int roll) { mPitch = pitch; mYaw = yaw; mRoll = roll; }
	public void set_min_face_size(int value) { mMinFaceSize = value; }
	public void set_notFace_thr(float value) { mNotFace = value; }
	public void set_occlu_thr(float value) { mOcclusion = value; }
	public void set_isCheckQuality(boolean value) { mCheckQuality = value; }
	public void set_isVerifyLive(boolean value) { mVerifyLive = value; }
}
