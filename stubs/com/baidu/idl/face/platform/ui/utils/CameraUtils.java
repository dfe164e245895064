// Stand-in for the vendor face SDK's camera helper.
package com.baidu.idl.face.platform.ui.utils;

import android.hardware.Camera;

public class CameraUtils {
	public static void releaseCamera(Camera camera) {
		if (camera != null) {
			camera.release();
		}
	}
}
