// Stand-in for the vendor face SDK's detect strategy: fed camera frames (NV21).
package com.baidu.idl.face.platform;

import android.graphics.Rect;

public interface IDetectStrategy {
	void setPreviewDegree(int degree);
	void setDetectStrategySoundEnable(boolean enable);
	void setDetectStrategyConfig(Rect previewRect, Rect detectRect, IDetectStrategyCallback callback);
	void detectStrategy(byte[] imageData);
	void reset();
}
