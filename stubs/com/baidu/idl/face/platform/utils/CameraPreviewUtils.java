// Stand-in for the vendor face SDK's preview size helper.
package com.baidu.idl.face.platform.utils;

import android.graphics.Point;
import android.hardware.Camera;

public class CameraPreviewUtils {
	/** The largest supported preview size that fits the surface, or the largest of all when none fits. */
	public static Point getBestPreview(Camera.Parameters parameters, Point surface) {
		Point best = null, largest = null;
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			Point point = new Point(size.width, size.height);
			if (largest == null || size.width * size.height > largest.x * largest.y) {
				largest = point;
			}
			if (size.width <= Math.max(surface.x, surface.y) && size.height <= Math.min(surface.x, surface.y)
					&& (best == null || size.width * size.height > best.x * best.y)) {
				best = point;
			}
		}
		return best != null ? best : largest;
	}
}
