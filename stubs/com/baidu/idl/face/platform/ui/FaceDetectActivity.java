// Stand-in for the vendor face SDK's face capture screen.
package com.baidu.idl.face.platform.ui;

public class FaceDetectActivity extends FaceCaptureActivity {
	public FaceDetectActivity() {
		super(false);
	}
}
