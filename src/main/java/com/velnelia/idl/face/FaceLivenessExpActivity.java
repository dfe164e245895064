/*
 * Wraps the base liveness screen and reports captured images to the module context copied from
 * ZyBaiduFace in onCreate. On success every image in the map becomes one entry of a JSON object,
 * keyed by its lowercased type. The value is either the path of a saved JPEG or the original
 * base64 text, as ZyBaiduFace.base64 selects. Timeouts, a failure while saving and the back button
 * each report failure through ZyBaiduFace.returnMsg instead.
 */
package com.velnelia.idl.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.baidu.idl.face.platform.utils.Base64Utils;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.velnelia.aip.fl.utils.ImageSaveUtil;
import com.velnelia.zybaiduface.ZyBaiduFace;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class FaceLivenessExpActivity extends FaceLivenessActivity {
    /**
     * Static and replaced by each onCreate, so results go to the context that was current when the
     * screen was last created.
     */
    public static UZModuleContext faceLiveModuleContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        faceLiveModuleContext=ZyBaiduFace.faceLiveModuleContext;
    }

    /**
     * 人脸识别采集完成回调
     *
     * @param status 成功状态，OK表示采集成功
     * @param msg    状态信息
     * @param base64ImageMap key为图片类型，value为base64字符串
     */
    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String msg,
                                     HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, msg, base64ImageMap);
        // Only OK with mIsCompletion set produces a result; any status other than that and the
        // three timeouts is ignored here and the screen stays open.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            JSONObject json =new JSONObject();
            Set set = base64ImageMap.entrySet();
            try{
                for (Iterator iter = set.iterator(); iter.hasNext();) {
                    Map.Entry<String,String> entry = (Map.Entry<String,String>) iter.next();
                    // Lowercasing means keys that differ only in case share one JSON key, and the
                    // later put replaces the earlier value.
                    String key=entry.getKey().toLowerCase();
                    if(!ZyBaiduFace.base64)
                    {
                        Bitmap cameraBitmap=base64ToBitmap(entry.getValue());
                        String path="";
                        if(ZyBaiduFace.filePath.equals(""))
                        {
                            path=ImageSaveUtil.saveCameraBitmap(this,cameraBitmap,key+".jpg");
                        }else{
                            File file=new File(ZyBaiduFace.filePath);
                            // The target directory, with any missing parents, is created before
                            // the first save into it.
                            if(!file.exists()){
                                file.mkdirs();
                            }
                            // filePath is joined directly to the key, so it needs a trailing
                            // separator: /sdcard/face/ with key abc gives /sdcard/face/abc.jpg.
                            path=ImageSaveUtil.saveCameraBitmap2(this,cameraBitmap,ZyBaiduFace.filePath+key+".jpg");
                        }
                        json.put(key,path);
                    }else{
                        json.put(key,entry.getValue());
                    }

                }
                ZyBaiduFace.returnMsg(faceLiveModuleContext,true,json);
            } catch(Exception e) {
                e.printStackTrace();
                ZyBaiduFace.returnMsg(faceLiveModuleContext,false,"图片保存失败");
            }
            finish();
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            ZyBaiduFace.returnMsg(faceLiveModuleContext,false,"采集超时");
            finish();
        }
    }

    /**
     * 点击返回退出采集，回传取消结果
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ZyBaiduFace.returnMsg(faceLiveModuleContext,false,"取消识别");
    }
    /**
     * base64转为bitmap
     */
    private static Bitmap base64ToBitmap(String base64Data) {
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
