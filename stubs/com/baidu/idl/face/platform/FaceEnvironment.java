// Stand-in for the vendor face SDK's fixed settings: the default actions and the time limits.
package com.baidu.idl.face.platform;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FaceEnvironment {
	public static final List<LivenessTypeEnum> livenessTypeDefaultList =
			Collections.unmodifiableList(Arrays.asList(LivenessTypeEnum.Eye, LivenessTypeEnum.Mouth));
	/** Milliseconds from the first frame until detection gives up. */
	public static final long TIME_DETECT_MODULE = 10000;
	/** Milliseconds from the first frame until liveness gives up. */
	public static final long TIME_LIVENESS_MODULE = 10000;
}
