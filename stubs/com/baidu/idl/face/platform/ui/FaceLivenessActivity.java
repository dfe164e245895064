// Stand-in for the vendor face SDK's liveness capture screen.
package com.baidu.idl.face.platform.ui;

public class FaceLivenessActivity extends FaceCaptureActivity {
	public FaceLivenessActivity() {
		super(true);
	}
}
