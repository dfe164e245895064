// Stand-in for the vendor face SDK's liveness strategy: fed camera frames (NV21).
package com.baidu.idl.face.platform;

import android.graphics.Rect;

import java.util.List;

public interface ILivenessStrategy {
	void setPreviewDegree(int degree);
	void setLivenessStrategySoundEnable(boolean enable);
	void setLivenessStrategyConfig(List<LivenessTypeEnum> livenessList, Rect previewRect, Rect detectRect, ILivenessStrategyCallback callback);
	void livenessStrategy(byte[] imageData);
	void reset();
}
