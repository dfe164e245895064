/*
 * Login capture screen. When capture completes, it saves the best image to head_tmp.jpg in the
 * files folder and runs APIService.identify on it. It replies on ZyBaiduFace.openModuleContext
 * with the raw search answer or the error code, then finishes. On a timeout it replies a fixed
 * failure message and finishes. Every reply goes to the context stored in ZyBaiduFace, so that
 * context must be set before this screen starts.
 */
package com.velnelia.aip.fl;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.velnelia.aip.fl.exception.FaceError;
import com.velnelia.aip.fl.model.RegResult;
import com.velnelia.aip.fl.utils.ImageSaveUtil;
import com.velnelia.aip.fl.utils.OnResultListener;
import com.velnelia.zybaiduface.ZyBaiduFace;

import java.io.File;
import java.util.HashMap;

/**
 * open's capture screen: searches the captured face with the settings open keeps in ZyBaiduFace and
 * replies the search result on ZyBaiduFace.openModuleContext.
 */
public class DetectLoginActivity extends com.baidu.idl.face.platform.ui.FaceDetectActivity {
    @Override
    public void onDetectCompletion(FaceStatusEnum status, String msg, HashMap<String, String> base64ImageMap) {
        // The superclass handles the completion before this screen acts on it.
        super.onDetectCompletion(status, msg, base64ImageMap);
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            String path = ImageSaveUtil.saveCameraBitmap(this,
                    ZyBaiduFace.base64ToBitmap(base64ImageMap.get("bestImage0")), "head_tmp.jpg");
            APIService.getInstance().identify(new OnResultListener<RegResult>() {
                @Override
                public void onResult(RegResult result) {
                    ZyBaiduFace.returnMsg(ZyBaiduFace.openModuleContext, true, result.getJsonRes());
                    // finish waits for the search answer, so the screen stays open while the
                    // request is in flight.
                    finish();
                }

                @Override
                public void onError(FaceError error) {
                    ZyBaiduFace.returnMsg(ZyBaiduFace.openModuleContext, false, error.getErrorCode());
                    finish();
                }
            }, new File(path));
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            // Any of the three timeout statuses replies failure with this message; other statuses
            // leave the screen open.
            ZyBaiduFace.returnMsg(ZyBaiduFace.openModuleContext, false, "采集超时");
            finish();
        }
    }
}
