/*
 * Capture screen that, on a completed detection, saves the best image and finishes with RESULT_OK.
 * The image goes to head_tmp.jpg in the files folder, or to ZyBaiduFace.filePath when that is set.
 * On any of the three timeout statuses it finishes without setting a result, so the caller gets
 * the default result code. Other statuses leave it open.
 */
package com.velnelia.aip.fl;

import android.graphics.Bitmap;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.velnelia.aip.fl.utils.ImageSaveUtil;
import com.velnelia.zybaiduface.ZyBaiduFace;

import java.util.HashMap;

/**
 * getPic's capture screen: saves the face picture and returns RESULT_OK; ZyBaiduFace.onActivityResult
 * replies its path.
 */
public class FaceDetectActivity extends com.baidu.idl.face.platform.ui.FaceDetectActivity {
    @Override
    public void onDetectCompletion(FaceStatusEnum status, String msg, HashMap<String, String> base64ImageMap) {
        super.onDetectCompletion(status, msg, base64ImageMap);
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            Bitmap bitmap = ZyBaiduFace.base64ToBitmap(base64ImageMap.get("bestImage0"));
            if (ZyBaiduFace.filePath.equals("")) {
                ImageSaveUtil.saveCameraBitmap(this, bitmap, "head_tmp.jpg");
            } else {
                ImageSaveUtil.saveCameraBitmap2(this, bitmap, ZyBaiduFace.filePath);
            }
            // Only a result code is set, with no Intent data.
            setResult(RESULT_OK);
            finish();
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            finish();
        }
    }
}
