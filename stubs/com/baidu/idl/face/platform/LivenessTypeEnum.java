// Stand-in for the vendor face SDK's liveness actions.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
	Eye, Mouth, HeadUp, HeadDown, HeadLeft, HeadRight, HeadLeftOrRight
}
