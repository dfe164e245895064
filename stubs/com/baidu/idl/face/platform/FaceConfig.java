// Stand-in for the vendor face SDK's capture settings, read by the capture screens.
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.List;

public class FaceConfig {
	private List<LivenessTypeEnum> mLivenessTypeList = new ArrayList<>(FaceEnvironment.livenessTypeDefaultList);
	private boolean mLivenessRandom;
	private boolean mSound = true;
	private boolean mVerticalScreen = true;
	private String mDesignationCamera = "";
	private int mDegree = -1;

	public List<LivenessTypeEnum> getLivenessTypeList() { return mLivenessTypeList; }
	public void setLivenessTypeList(List<LivenessTypeEnum> list) { mLivenessTypeList = list; }
	public boolean isLivenessRandom() { return mLivenessRandom; }
	public void setLivenessRandom(boolean random) { mLivenessRandom = random; }
	public boolean isSound() { return mSound; }
	public void setSound(boolean sound) { mSound = sound; }
	public void setVerticalScreen(boolean vertical) { mVerticalScreen = vertical; }
	public String getDesignationCamera() { return mDesignationCamera; }
	public void setDesignationCamera(String camera) { mDesignationCamera = camera; }
	public int getDegree() { return mDegree; }
	public void setDegree(int degree) { mDegree = degree; }
}
