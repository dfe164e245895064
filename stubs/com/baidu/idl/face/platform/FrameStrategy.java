// Stand-in for the vendor face SDK's detect and liveness strategies: camera frames to JPEGs and statuses.
package com.baidu.idl.face.platform;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Base64;

import com.baidu.idl.facesdk.FaceTracker;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Recognises no face: each frame (NV21) becomes a JPEG (base64); statuses come from its brightness and timing. */
class FrameStrategy implements IDetectStrategy, ILivenessStrategy {
	private final FaceTracker mTracker;
	private final boolean mLiveness;
	private final HashMap<String, String> mImages = new HashMap<>();
	private List<LivenessTypeEnum> mActions = new ArrayList<>();
	private IDetectStrategyCallback mDetectCallback;
	private ILivenessStrategyCallback mLivenessCallback;
	private Rect mPreviewRect;
	private int mDegree;
	private boolean mSound;
	private int mDone;
	private long mStart = -1;

	FrameStrategy(FaceTracker tracker, boolean liveness) {
		mTracker = tracker;
		mLiveness = liveness;
	}

	/**
	 * The degree and sound flags are only stored in this stub, so frames are never rotated and no
	 * prompts play. The real strategies rotate by the preview degree and voice their tips.
	 */
	public void setPreviewDegree(int degree) { mDegree = degree; }
	public void setDetectStrategySoundEnable(boolean enable) { mSound = enable; }
	public void setLivenessStrategySoundEnable(boolean enable) { mSound = enable; }

	/**
	 * detectRect is ignored here and the whole preview is used, whereas the real strategy checks
	 * the face against that area.
	 */
	public void setDetectStrategyConfig(Rect previewRect, Rect detectRect, IDetectStrategyCallback callback) {
		mPreviewRect = previewRect;
		mDetectCallback = callback;
	}

	public void setLivenessStrategyConfig(List<LivenessTypeEnum> livenessList, Rect previewRect, Rect detectRect, ILivenessStrategyCallback callback) {
		mActions = new ArrayList<>(livenessList);
		mPreviewRect = previewRect;
		mLivenessCallback = callback;
	}

	public void detectStrategy(byte[] imageData) { onFrame(imageData); }
	public void livenessStrategy(byte[] imageData) { onFrame(imageData); }

	public void reset() {
		mStart = -1;
		mDone = 0;
		mImages.clear();
	}

	private void onFrame(byte[] nv21) {
		long now = SystemClock.uptimeMillis();
		if (mStart < 0) {
			mStart = now;
		}
		if (now - mStart > (mLiveness ? FaceEnvironment.TIME_LIVENESS_MODULE : FaceEnvironment.TIME_DETECT_MODULE)) {
			report(mLiveness ? FaceStatusEnum.Error_LivenessTimeout : FaceStatusEnum.Error_DetectTimeout, "检测超时");
			return;
		}
		int width = mPreviewRect.width(), height = mPreviewRect.height();
		long luma = 0;
		for (int i = 0; i < width * height; i++) {
			luma += nv21[i] & 0xff;
		}
		if (luma < mTracker.get_illum_thr() * width * height) {
			report(FaceStatusEnum.Detect_PoorIllumination, "光线太暗，请到明亮的地方");
			return;
		}
		String jpeg = toJpeg(nv21, width, height);
		if (mLiveness && mDone < mActions.size()) {
			LivenessTypeEnum action = mActions.get(mDone++);
			mImages.put(action.name(), jpeg);
			report(FaceStatusEnum.Liveness_Action, action.name() + "动作完成");
		}
		if (mDone == mActions.size() || !mLiveness) {
			mImages.put("bestImage0", jpeg);
			report(FaceStatusEnum.OK, "采集成功");
		}
	}

	private void report(FaceStatusEnum status, String message) {
		HashMap<String, String> images = status == FaceStatusEnum.OK ? new HashMap<>(mImages) : new HashMap<String, String>();
		if (mLiveness) {
			mLivenessCallback.onLivenessCompletion(status, message, images);
		} else {
			mDetectCallback.onDetectCompletion(status, message, images);
		}
	}

	private static String toJpeg(byte[] nv21, int width, int height) {
		int[] argb = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int luma = nv21[y * width + x] & 0xff;
				int uv = width * height + (y >> 1) * width + (x & ~1);
				int v = (nv21[uv] & 0xff) - 128, u = (nv21[uv + 1] & 0xff) - 128;
				argb[y * width + x] = 0xff000000 | clamp(luma + 1.402f * v) << 16
						| clamp(luma - 0.344f * u - 0.714f * v) << 8 | clamp(luma + 1.772f * u);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	private static int clamp(float value) {
		return Math.max(0, Math.min(255, Math.round(value)));
	}
}
