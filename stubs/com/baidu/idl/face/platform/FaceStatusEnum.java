// Stand-in for the vendor face SDK's capture statuses.
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
	OK, Detect_PoorIllumination, Liveness_Action, Error_DetectTimeout, Error_LivenessTimeout, Error_Timeout
}
