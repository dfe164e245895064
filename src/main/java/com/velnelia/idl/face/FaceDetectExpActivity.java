/*
 * Wraps the base face-detection screen and reports its outcome to a module context copied from
 * ZyBaiduFace in onCreate. On success it saves each captured image as a JPEG or passes on its
 * base64 text, as ZyBaiduFace.base64 selects, and returns the result through
 * ZyBaiduFace.returnMsg. Timeouts and the back button report failure through the same call.
 */
package com.velnelia.idl.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.baidu.idl.face.platform.utils.Base64Utils;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.velnelia.aip.fl.utils.ImageSaveUtil;
import com.velnelia.zybaiduface.ZyBaiduFace;

import java.util.HashMap;
import java.util.Map;

public class FaceDetectExpActivity extends FaceDetectActivity {
    /**
     * Static, so it holds the context from the most recently created instance and is null until
     * onCreate runs.
     */
    public static UZModuleContext faceDetectModuleContext;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        faceDetectModuleContext = ZyBaiduFace.faceDetectModuleContext;
    }

    /**
     * 人脸识别采集完成回调
     *
     * @param status 成功状态，OK表示采集成功
     * @param msg    状态信息
     * @param base64ImageMap key为图片类型，value为base64字符串
     */
    @Override
    public void onDetectCompletion(FaceStatusEnum status, String msg, HashMap<String, String> base64ImageMap) {

        super.onDetectCompletion(status, msg, base64ImageMap);
        // A result is sent only for OK with mIsCompletion set; any status other than that and the
        // three timeouts sends nothing and leaves the screen open.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            String path="";
            // path is reassigned on every pass, so the one value returned comes from the entry
            // visited last.
            for (Map.Entry<String, String> entry : base64ImageMap.entrySet()) {
                if(!ZyBaiduFace.base64)
                {
                    Bitmap cameraBitmap=base64ToBitmap(entry.getValue());
                    // An empty filePath saves under the image key, so key abc gives abc.jpg;
                    // otherwise every entry is written to the same filePath.
                    if(ZyBaiduFace.filePath.equals(""))
                    {
                        path=ImageSaveUtil.saveCameraBitmap(this,cameraBitmap,entry.getKey()+".jpg");
                    }else{
                        path=ImageSaveUtil.saveCameraBitmap2(this,cameraBitmap,ZyBaiduFace.filePath);
                    }
                }else{
                    path=entry.getValue();
                }
            }
            ZyBaiduFace.returnMsg(faceDetectModuleContext,true,path);
            finish();
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            ZyBaiduFace.returnMsg(faceDetectModuleContext,false,"采集超时");
            finish();
        }
    }
    /**
     * 点击返回退出采集，回传取消结果
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ZyBaiduFace.returnMsg(faceDetectModuleContext,false,"取消识别");
    }
    /**
     * base64转为bitmap
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        // NO_WRAP expects base64 text without line breaks; decodeByteArray returns null when the
        // bytes are not a decodable image.
        byte[] bytes = Base64Utils.decode(base64Data, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
