// Stand-in for the vendor face SDK's detect callback.
package com.baidu.idl.face.platform;

import java.util.HashMap;

public interface IDetectStrategyCallback {
	void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap);
}
