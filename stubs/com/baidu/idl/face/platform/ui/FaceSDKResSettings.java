// Stand-in for the vendor face SDK's resource map: the stand-in has no sounds or tips to map.
package com.baidu.idl.face.platform.ui;

public class FaceSDKResSettings {
	public static void initializeResId() {
	}
}
