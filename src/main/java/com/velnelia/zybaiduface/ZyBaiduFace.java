/*
 * Exposes face registration, login, liveness and capture features to a script host through the
 * jsmethod_ entry points, and replies to each call with a JSON object of status and result. Some
 * entry points store the call's options and module context in public static fields and then start
 * an activity. register and login post an image file through APIService and reply from its
 * callbacks. openRectface instead puts a camera preview inside the current window. There, surface
 * callbacks restart the preview, each frame goes to a detection or liveness strategy chosen by
 * rectType, and the completion callbacks save or encode the face crops. Camera, strategy and
 * completion state are shared fields, so close or stopPreview must run before another preview is
 * opened.
 */
package com.velnelia.zybaiduface;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.util.Base64;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.aip.FaceSDKManager;
import com.baidu.aip.face.stat.Ast;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceEnvironment;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.IDetectStrategy;
import com.baidu.idl.face.platform.IDetectStrategyCallback;
import com.baidu.idl.face.platform.ILivenessStrategy;
import com.baidu.idl.face.platform.ILivenessStrategyCallback;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.ui.FaceSDKResSettings;
import com.baidu.idl.face.platform.ui.utils.CameraUtils;
import com.baidu.idl.face.platform.ui.utils.VolumeUtils;
import com.baidu.idl.face.platform.utils.APIUtils;
import com.baidu.idl.face.platform.utils.Base64Utils;
import com.baidu.idl.face.platform.utils.CameraPreviewUtils;
import com.baidu.idl.facesdk.FaceTracker;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.velnelia.aip.fl.APIService;
import com.velnelia.aip.fl.DetectLoginActivity;
import com.velnelia.aip.fl.FaceDetectActivity;
import com.velnelia.aip.fl.exception.FaceError;
import com.velnelia.aip.fl.model.AccessToken;
import com.velnelia.aip.fl.model.RegResult;
import com.velnelia.aip.fl.utils.Base64RequestBody;
import com.velnelia.aip.fl.utils.ImageSaveUtil;
import com.velnelia.aip.fl.utils.OnResultListener;
import com.velnelia.idl.face.FaceDetectExpActivity;
import com.velnelia.idl.face.FaceLivenessExpActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZyBaiduFace extends UZModule implements SurfaceHolder.Callback, Camera.PreviewCallback, Camera.ErrorCallback, VolumeUtils.VolumeCallback, IDetectStrategyCallback, ILivenessStrategyCallback {
	
	
	/**
	 * These static options belong to no single instance; every open, login or register call
	 * overwrites them, so the values of the latest call are the ones in effect.
	 */
	public static String group_id_list = "";
    public static String user_id = "";
    public static String action_type;
    public static String quality_control = "";
    public static String liveness_control = "";
    /**
     * Set from max_user_num in open and login, with 1 when the caller omits it.
     */
    public static int max_user_num;
    
    /**
     * Each entry point overwrites its own slot with its calling context. getPicModuleContext is
     * read later by onActivityResult, and rectFaceModuleContext by every embedded-preview
     * callback.
     */
    public static UZModuleContext openModuleContext;
    public static UZModuleContext initModuleContext;
    public static UZModuleContext faceDetectModuleContext;
    public static UZModuleContext faceLiveModuleContext;
    public static UZModuleContext getPicModuleContext;
    public static UZModuleContext registerModuleContext;
    public static UZModuleContext loginModuleContext;
	/**
	 * Ties the startActivityForResult call in getPic to the one branch of onActivityResult that
	 * replies.
	 */
	private static final int REQUEST_CODE_DETECT_FACE = 1000;
	
	//zy相关配置
	public static boolean base64;
	/**
	 * Holds either an empty string or a real path from makeRealPath; empty means images go under
	 * default names through ImageSaveUtil.saveCameraBitmap.
	 */
	public static String filePath;
	
	//离线sdk相关
	/** 视频采集实现类 */
    protected Camera mCamera;
    /** 开启哪个摄像头， 默认是前置摄像头； 用户通过jsmethod_openRectface方法的DesignationCamera参数设置 */
    protected int mCameraId;
    /** 相机参数 */
    protected Camera.Parameters mCameraParam;
    /** SurfaceHolder 用于视频展示 */
    protected SurfaceHolder mSurfaceHolder;
    /** SurfaceView 用于视频展示 */
    protected SurfaceView mSurfaceView;
    /** 音量广播接收 */
    protected BroadcastReceiver mVolumeReceiver;
    /** 是否开启声音提示 */
    protected volatile boolean mIsEnableSound = true;
    /** Surface是否已创建 */
    protected boolean mIsCreateSurface = false;
    /** 预览orientation */
    protected int mPreviewDegree;
    /** SurfaceView view 的宽 */
    protected int mSurfaceWidth = 0;
    /** SurfaceView view 的高 */
    protected int mSurfaceHeight = 0;
    /** 预览宽 */
    protected int mPreviewWidth;
    /** 预览高 */
    protected int mPreviewHight;
    /**
     * startPreview sets this to (0, 0, previewWidth, previewHeight), and it is passed as both
     * rectangles when a strategy is configured.
     */
    private Rect mPreviewRect = new Rect();
    /** 人脸检测 */
    protected IDetectStrategy mIDetectStrategy;
    /** 活体检测 */
    protected ILivenessStrategy mILivenessStrategy;
    /** 标记是否检测完成 */
    protected volatile boolean mIsCompletion = false;
    /** 局部人脸视图 */
    View faceView;
    /** 设置矩形人脸尺寸参数 */
	public int x= 0; //X坐标
	public int y= 0; //Y坐标
	public int w= 0; //宽度
	public int h= 0; //高度
	/**
	 * The value "faceDetect" routes frames to the detection strategy; any other value routes them
	 * to the liveness strategy.
	 */
	public String rectType= ""; //检测类型
	
	/** 人脸活体集合 */
    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();
    /** 是否随机活体动作顺序 */
    public static boolean isLivenessRandom = false;
    /** 是否开启声音提示 */
    public static boolean isSound = true;
    /** 局部视频是否已打开 */
    protected boolean isRectFace = false;
    /** 帧布局 */
    FrameLayout mSurfaceLayout;
    /** 图像顺时针旋转的角度 */
    int mDegree;
    /** 打开指定的摄像头ID */
    String mDesignationCamera;
    /**
     * Every embedded-preview message goes here with false as the delete flag; true is passed only
     * with the final image result or a save failure.
     */
    public static UZModuleContext rectFaceModuleContext;
    
    
	public ZyBaiduFace(UZWebView webView) {
		super(webView);
	}
	/**
	 * Builds {status, result} and passes it to success with true as the second argument. A JSON
	 * exception is printed and swallowed, so in that case the caller gets no reply.
	 */
	public static void returnMsg(UZModuleContext moduleContext,boolean status,Object result) {
		try {
			JSONObject msg = new JSONObject();
			msg.put("status", status);
			msg.put("result", result);
			moduleContext.success(msg, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same as the overload above, except that the caller picks the second argument of success; the
	 * embedded-preview flow passes false for its progress messages.
	 */
	public static void returnMsg(UZModuleContext moduleContext,boolean status,Object result,boolean delete) {
		try {
			JSONObject msg = new JSONObject();
			msg.put("status", status);
			msg.put("result", result);
			moduleContext.success(msg, delete);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public boolean checkPermission(UZModuleContext moduleContext,String type){
		return true;
	}
	/**
	 * Decodes NO_WRAP Base64 text into bytes and then into a Bitmap; BitmapFactory returns null
	 * when the bytes are not a decodable image.
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64Utils.decode(base64Data, Base64.NO_WRAP);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
	/**
	 * Returns a new array one element longer with str in the last slot, leaving arr unchanged; for
	 * example ["a"] plus "b" gives ["a","b"].
	 */
	private static String[] strInsert(String[] arr, String str){
	      int arrlength = arr.length;
	      String[] objarray = new String[arrlength+1];//新建数组，比原数组多一位
	      System.arraycopy(arr, 0, objarray, 0, arrlength);//复制原数组内容
	      objarray[objarray.length-1] = str;
	      return objarray;
	  }
	
	
	//init初始化授权
	public void jsmethod_init(final UZModuleContext moduleContext){
		// The context is stored, but this method replies only through the moduleContext captured
		// by the token callback below, or directly on a validation failure.
		initModuleContext = moduleContext;	
		String licenseID = moduleContext.optString("licenseID");
		String licenseFileName = moduleContext.optString("licenseFileName");	
		String groupID = moduleContext.optString("groupID");
		String local_apiKey = this.getFeatureValue("zyBaiduFace", "apiKey");
		String local_secretKey = this.getFeatureValue("zyBaiduFace", "secretKey");
		// The three required fields are checked in order. The first empty one ends the call with
		// its message before any SDK is initialised.
		if(licenseID.equals("")) {
			returnMsg(moduleContext,false,"licenseID不能为空");
			return;
		}
		if(licenseFileName.equals("")) {
			returnMsg(moduleContext,false,"licenseFileName不能为空");
			return;
		}
		if(groupID.equals("")) {
			returnMsg(moduleContext,false,"groupID不能为空");
			return;
		}
		// An empty apiKey or secretKey argument falls back to the value configured for the module
		// under the "zyBaiduFace" feature.
		String apiKey = moduleContext.optString("apiKey").equals("") ? local_apiKey : moduleContext.optString("apiKey");		
		String secretKey = moduleContext.optString("secretKey").equals("") ? local_secretKey : moduleContext.optString("secretKey");
		
		//在线sdk初始化
		FaceSDKManager.getInstance().init(moduleContext.getContext(), licenseID, licenseFileName);
		
		//离线sdk初始化
		float VALUE_BLURNESS = (float) moduleContext.optDouble("VALUE_BLURNESS",0.5);//模糊度阈值，默认0.5
		float VALUE_BRIGHTNESS = (float) moduleContext.optDouble("VALUE_BRIGHTNESS",40);//光照阈值，默认40
		int VALUE_CROP_FACE_SIZE = moduleContext.optInt("VALUE_CROP_FACE_SIZE",400);//截取人脸大小，默认400
		int VALUE_HEAD_PITCH = moduleContext.optInt("VALUE_HEAD_PITCH",10);//俯仰角度 默认10
		int VALUE_HEAD_ROLL = moduleContext.optInt("VALUE_HEAD_ROLL",10);//左右偏头角度，默认10
		int VALUE_HEAD_YAW = moduleContext.optInt("VALUE_HEAD_YAW",10);//左右转头角度，默认10
		int VALUE_MIN_FACE_SIZE = moduleContext.optInt("VALUE_MIN_FACE_SIZE",200);//最小检测人脸，默认200
		float VALUE_NOT_FACE_THRESHOLD = (float) moduleContext.optDouble("VALUE_NOT_FACE_THRESHOLD",0.6);//非人脸阈值，默认0.6
		float VALUE_OCCLUSION = (float) moduleContext.optDouble("VALUE_OCCLUSION",0.5);//人脸遮挡阈值，默认0.5
		boolean isCheckQuality = moduleContext.optBoolean("isCheckQuality",true);
		boolean isVerifyLive = moduleContext.optBoolean("isVerifyLive",true);
        // The thresholds must be set on this tracker before the offline initialize call at the end
        // of the method receives it.
        FaceTracker faceTracker = FaceSDKManager.getInstance().getFaceTracker(moduleContext.getContext());
        faceTracker.set_blur_thr(VALUE_BLURNESS);
        faceTracker.set_illum_thr(VALUE_BRIGHTNESS);
        faceTracker.set_cropFaceSize(VALUE_CROP_FACE_SIZE);
        // Argument order is pitch, yaw, roll, so the caller's VALUE_HEAD_ROLL goes in the last
        // position.
        faceTracker.set_eulur_angle_thr(VALUE_HEAD_PITCH,VALUE_HEAD_YAW,VALUE_HEAD_ROLL);
        faceTracker.set_min_face_size(VALUE_MIN_FACE_SIZE); //最小人脸
        faceTracker.set_notFace_thr(VALUE_NOT_FACE_THRESHOLD); //非人脸阈值
        faceTracker.set_occlu_thr(VALUE_OCCLUSION);
        faceTracker.set_isCheckQuality(isCheckQuality); //质量检测
        faceTracker.set_isVerifyLive(isVerifyLive); //活体
        
        
        APIService.getInstance().init(moduleContext.getContext());
        APIService.getInstance().setGroupId(groupID);
        // 用ak，sk获取token
        APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
            	returnMsg(moduleContext,true,result.getAccessToken());
            }

            @Override
            public void onError(FaceError error) {
            	returnMsg(moduleContext,false,error.getErrorCode());
            }
        }, moduleContext.getContext(), apiKey, secretKey);
        
        //离线检测初始化
        com.baidu.idl.face.platform.FaceSDKManager.getInstance().initialize(moduleContext.getContext(),faceTracker);
	}
	
	//open人员注册比对
	public void jsmethod_open(final UZModuleContext moduleContext){
		// Stores the caller's options in the statics and starts DetectLoginActivity without a
		// request code; this method sends no reply itself.
		openModuleContext = moduleContext;	
		//先判断有无权限，比如读写内存卡需要check
        if(!checkPermission(moduleContext,"open")){
        	return;
        }
		group_id_list = moduleContext.optString("group_id_list");
		quality_control = moduleContext.optString("quality_control");
		liveness_control = moduleContext.optString("liveness_control");
		user_id = moduleContext.optString("user_id");
		max_user_num =  moduleContext.optInt("max_user_num",1);
		// An empty liveness_control or quality_control becomes "NORMAL", so the statics never keep
		// an empty value from this call.
		if (liveness_control.equals("")) {
            liveness_control = "NORMAL";
        }
		if (quality_control.equals("")) {
			quality_control = "NORMAL";
		}
		startActivity(new Intent(moduleContext.getContext(), DetectLoginActivity.class));
	}
	//人像提取
	public void jsmethod_getPic(final UZModuleContext moduleContext){
		// The reply for this call is sent from onActivityResult once the activity returns
		// RESULT_OK.
		getPicModuleContext = moduleContext;
        //先判断有无权限，比如读写内存卡需要check
        if(!checkPermission(moduleContext,"open")){
        	return;
        }
        // An empty filePath stays empty, which makes onActivityResult reply with the default
        // head_tmp.jpg path instead.
        filePath = moduleContext.optString("filePath", "");
        if(!filePath.equals("")){
        	filePath = moduleContext.makeRealPath(filePath);
        }
        Intent intent = new Intent(moduleContext.getContext(), FaceDetectActivity.class);
        startActivityForResult(intent, REQUEST_CODE_DETECT_FACE);
	}
	//图片转base64
	public void jsmethod_pictureToBase64(final UZModuleContext moduleContext){
		// This local variable hides the static filePath, so converting a picture leaves the
		// capture settings unchanged.
		String filePath = moduleContext.optString("filePath", "");
		if(!filePath.equals("")){
			File file = new File(moduleContext.makeRealPath(filePath));
			if(!file.exists()) {
				returnMsg(moduleContext,false,"filePath文件不存在");
				return;
			}
			try {
				// Reads the whole file into memory and encodes it to Base64; an exception from
				// reading or encoding ends the call with the read-failure message.
				byte[] data  = Base64RequestBody.readFile(file);
				// NO_WRAP keeps the result on one line.
				String base64 = new String(android.util.Base64.encode(data, android.util.Base64.NO_WRAP));
				returnMsg(moduleContext,true,base64);
			} catch (Exception e) {
				e.printStackTrace();
				returnMsg(moduleContext,false,"filePath文件读取失败");
			}
		}
		else {
			returnMsg(moduleContext,false,"图片地址不能为空");
		}
	}
	
	//注册图片
	public void jsmethod_register(final UZModuleContext moduleContext){
		// uid, name and filePath are validated in that order. The static options are written
		// before the file existence check, so a missing file still leaves them changed.
		registerModuleContext = moduleContext;	
		//提取参数
		String uid = moduleContext.optString("user_id");
		String name = moduleContext.optString("name");
		String filePath = moduleContext.optString("filePath", "");
		
		if(uid.equals("")) {
			returnMsg(moduleContext,false,"uid不能为空");
			return;
		}
		if(name.equals("")) {
			returnMsg(moduleContext,false,"name不能为空");
			return;
		}
		if(filePath.equals("")) {
			returnMsg(moduleContext,false,"filePath不能为空");
			return;
		}
		// The singular "group_id" key is stored into group_id_list, the same static that open and
		// login fill from "group_id_list".
		group_id_list = moduleContext.optString("group_id");
		quality_control = moduleContext.optString("quality_control");
		liveness_control = moduleContext.optString("liveness_control");
		action_type = moduleContext.optString("action_type");
		// Defaults: action_type "APPEND", and liveness_control and quality_control "NORMAL".
		if (action_type.equals("")) {
            action_type = "APPEND";
        }
		if (liveness_control.equals("")) {
            liveness_control = "NORMAL";
        }
		if (quality_control.equals("")) {
			quality_control = "NORMAL";
		}
		File file = new File(moduleContext.makeRealPath(filePath));
		if(!file.exists()) {
			returnMsg(moduleContext,false,"filePath文件不存在");
			return;
		}
		// Each reply goes to the call that asked for it, even when a later register call has started.
		APIService.getInstance().reg(new OnResultListener<RegResult>() {
            @Override
            public void onResult(RegResult result) {
            	returnMsg(moduleContext,true,result.getJsonRes());
            }

            @Override
            public void onError(FaceError error) {
            	returnMsg(moduleContext,false,error.getErrorCode());
            }
        }, file, uid, name);
	}
	
	//人员登陆对比图片
	public void jsmethod_login(final UZModuleContext moduleContext){
		// Updates the same statics as open, then checks the image file and sends it to
		// APIService.identify.
		loginModuleContext = moduleContext;	
		if(!checkPermission(moduleContext,"open")){
        	return;
        }	
		group_id_list = moduleContext.optString("group_id_list");
		quality_control = moduleContext.optString("quality_control");
		liveness_control = moduleContext.optString("liveness_control");
		user_id = moduleContext.optString("user_id");
		max_user_num =  moduleContext.optInt("max_user_num",1);
		if (liveness_control.equals("")) {
            liveness_control = "NORMAL";
        }
		if (quality_control.equals("")) {
			quality_control = "NORMAL";
		}
		String filePath = moduleContext.optString("filePath", "");
		if(filePath.equals("")) {
			returnMsg(moduleContext,false,"filePath不能为空");
			return;
		}
		File file = new File(moduleContext.makeRealPath(filePath));
		if(!file.exists()) {
			returnMsg(moduleContext,false,"filePath文件不存在");
			return;
		}
		// Each reply goes to the call that asked for it, even when a later login call has started.
		APIService.getInstance().identify(new OnResultListener<RegResult>() {
            @Override
            public void onResult(RegResult result) {
            	// A null result gets the same failure message as a low score.
            	if(result == null) {
            		returnMsg(moduleContext,false,"人脸校验不通过,请确认是否已注册");
            		return;
            	}
            	String res = result.getJsonRes();
            	String uid = "";
            	String info = "";
            	double score = 0.0;
            	try {
					// Keeps the user_list entry with the highest score. Because score starts at
					// 0.0, an entry scoring 0 or less is never chosen. Example: scores 65, 92 and
					// 88 give the uid and info of the 92 entry.
					JSONObject obj = new JSONObject(res).optJSONObject("result");
					if(obj != null) {
						JSONArray user_list = obj.optJSONArray("user_list");
						int length = user_list.length();
						for (int i = 0; i < length; i++) {
							try {
								JSONObject tmpObj = (JSONObject) user_list.get(i);
								if(tmpObj == null) continue;
								double tmpScore = tmpObj.getDouble("score");
								if(tmpScore > score) {
									try {
										uid = tmpObj.getString("user_id");
										// An entry without user_info has an empty info rather than another entry's.
										info = tmpObj.optString("user_info");
									} finally {
										//分数在取用户信息失败时也会更新
										score = tmpScore;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed entry stops the scan and keeps what was found so
								// far. If user_id is missing, the finally block has
								// already raised score, so the higher score stays paired with the
								// earlier entry's uid and info.
								break;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	// The comparison is strict: a best score of 92 succeeds, while a best score of
            	// exactly 80 or of 75 gets the failure message.
            	if(score > 80) {
	            	try {
	            		// The success result is an object with login_success, user_info, uid and
	            		// score; a failure to build it is printed and no reply is sent.
	            		JSONObject obj = new JSONObject();
	            		obj.put("login_success", true);
	            		obj.put("user_info", info);
	            		obj.put("uid", uid);
	            		obj.put("score", score);
	            		returnMsg(moduleContext,true,obj);
	            	}catch (Exception e){
	        			e.printStackTrace();
	        		}
            	}else {
            		returnMsg(moduleContext,false,"人脸校验不通过,请确认是否已注册");
            	}
            }

            @Override
            public void onError(FaceError error) {
            	returnMsg(moduleContext,false,error.getErrorCode());
            }
        }, file);
	}
	
	//活体检测
	public void jsmethod_faceLive(final UZModuleContext moduleContext){
		// Gathers the liveness options into livenessList and the shared FaceConfig, then starts
		// FaceLivenessExpActivity; this method sends no reply itself.
		faceLiveModuleContext = moduleContext;	
		if(!checkPermission(moduleContext,"open")){
        	return;
        }
		//自定义参数相关
		isLivenessRandom = moduleContext.optBoolean("isLivenessRandom",false);//活体动作顺序开关
		isSound =  moduleContext.optBoolean("isSound",true);//语音开关
		base64 =  moduleContext.optBoolean("base64",false);//base64开关
		// 获取FaceConfig实例
        FaceConfig config = com.baidu.idl.face.platform.FaceSDKManager.getInstance().getFaceConfig();
        // Cleared first so that actions chosen in an earlier call do not carry over; with no flags
        // set the list stays empty here, unlike in openRectface.
        livenessList.clear();
        // Actions are appended in this fixed order: eye, mouth, head_up, head_down, head_left,
        // head_right, left_right.
        if (moduleContext.optBoolean("eye",false)) {
            livenessList.add(LivenessTypeEnum.Eye);
        }
        if (moduleContext.optBoolean("mouth",false)) {
            livenessList.add(LivenessTypeEnum.Mouth);
        }
        if (moduleContext.optBoolean("head_up",false)) {
            livenessList.add(LivenessTypeEnum.HeadUp);
        }
        if (moduleContext.optBoolean("head_down",false)) {
            livenessList.add(LivenessTypeEnum.HeadDown);
        }
        if (moduleContext.optBoolean("head_left",false)) {
            livenessList.add(LivenessTypeEnum.HeadLeft);
        }
        if (moduleContext.optBoolean("head_right",false)) {
            livenessList.add(LivenessTypeEnum.HeadRight);
        }
        if (moduleContext.optBoolean("left_right",false)) {
            livenessList.add(LivenessTypeEnum.HeadLeftOrRight);
        }
        //动作活体
        config.setLivenessTypeList(livenessList);
        //动作活体的顺序，true为随机顺序
        config.setLivenessRandom(isLivenessRandom);
        //设置开启提示音
        config.setSound(isSound);
        //设置相机竖屏
        config.setVerticalScreen(moduleContext.optBoolean("isVerticalScreen", true));
        //指定摄像头
        config.setDesignationCamera(moduleContext.optString("DesignationCamera", ""));
        //设置打开摄像头时，图片顺时针旋转的角度
        config.setDegree(moduleContext.optInt("degree",-1));
        filePath = moduleContext.optString("filePath", "");
        if(!filePath.equals("")){
        	filePath = moduleContext.makeRealPath(filePath);
        }
        startActivity(new Intent(moduleContext.getContext(), FaceLivenessExpActivity.class));
	}
	//人脸采集
	public void jsmethod_faceDetect(final UZModuleContext moduleContext){
		// Sets the capture options on the shared FaceConfig and starts FaceDetectExpActivity; this
		// method sends no reply itself.
		faceDetectModuleContext = moduleContext;	
		if(!checkPermission(moduleContext,"open")){
        	return;
        }
		// 获取FaceConfig实例
	    FaceConfig config = com.baidu.idl.face.platform.FaceSDKManager.getInstance().getFaceConfig();
	    base64 =  moduleContext.optBoolean("base64",false);//base64开关
	    filePath = moduleContext.optString("filePath", "");
	    if(!filePath.equals("")){
        	filePath = moduleContext.makeRealPath(filePath);
        }
	    isSound =  moduleContext.optBoolean("isSound",true);//语音开关
	    // The static isSound and the config are given the same caller value, with true as the
	    // default for both.
	    config.setSound(moduleContext.optBoolean("isSound", true));//是否开启声音提示
	    //设置相机竖屏
        config.setVerticalScreen(moduleContext.optBoolean("isVerticalScreen", true));
        //指定摄像头
        config.setDesignationCamera(moduleContext.optString("DesignationCamera", ""));
        //设置打开摄像头时，图片顺时针旋转的角度
        config.setDegree(moduleContext.optInt("degree",-1));
		Intent faceDetectIntent = new Intent(moduleContext.getContext(), FaceDetectExpActivity.class);
		startActivity(faceDetectIntent);
	}
	
	//获得上传图片
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the getPic request with RESULT_OK replies; a cancelled or different result sends
		// nothing to getPicModuleContext.
		if(requestCode == REQUEST_CODE_DETECT_FACE && resultCode == Activity.RESULT_OK){
			String path = ImageSaveUtil.loadCameraBitmapPath(
					getPicModuleContext.getContext(), "head_tmp.jpg");
			// When getPic was given a filePath, that path replaces the default head_tmp.jpg
			// location in the reply.
			if(!filePath.equals("")){
				path = filePath;
			}
			returnMsg(getPicModuleContext,true,path);
		}
		
	}
	
	
	//离线sdk相关
	
		//打开局部视频
		public void jsmethod_openRectface(final UZModuleContext moduleContext) {
			// Order matters: the old session is closed, state is reset, the view is inserted,
			// options are read, and the preview is set up last. The final result and progress
			// messages all go to rectFaceModuleContext.
			rectFaceModuleContext = moduleContext;
			//先判断有无权限，比如读写内存卡需要check
	        if(!checkPermission(moduleContext,"open")){
	        	return;
	        }
	        //先关闭已打开的视图
			jsmethod_close(moduleContext);
	        isRectFace = true;
	        // Without this reset, a session after a successful one would ignore every frame and
	        // completion callback.
	        mIsCompletion = false;
	        JSONObject rect = moduleContext.optJSONObject("rect");
			if(rect!=null){
				x= rect.optInt("x",0);
				y= rect.optInt("y",0);
				w= rect.optInt("w",0);
				h= rect.optInt("h",0);
			}
			// Example: rect {x:10, y:20} with no w or h gives a view that fills its parent,
			// shifted by a left margin of 10 and a top margin of 20.
			if(w == 0) w = RelativeLayout.LayoutParams.MATCH_PARENT;
			if(h == 0) h = RelativeLayout.LayoutParams.MATCH_PARENT;
			String fixedOn = moduleContext.optString("fixedOn");
			boolean fixed = moduleContext.optBoolean("fixed", true);
			rectType = moduleContext.optString("type", "faceDetect");//非faceDetect时为活体检测
			faceView = View.inflate(moduleContext.getContext(), R.layout.mo_zybaiduface_activity_face_rect, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,h);
			params.leftMargin = x;
			params.topMargin = y;
			insertViewToCurWindow(faceView, params,fixedOn, fixed);
			//通知已打开
			returnMsg(rectFaceModuleContext,false,"open,已打开",false);
			//自定义参数相关
			isLivenessRandom = moduleContext.optBoolean("isLivenessRandom",false);//活体动作顺序开关
			isSound =  moduleContext.optBoolean("isSound",true);//语音开关
			base64 =  moduleContext.optBoolean("base64",false);//base64开关
	        livenessList.clear();
	        if (moduleContext.optBoolean("eye",false)) {
	            livenessList.add(LivenessTypeEnum.Eye);
	        }
	        if (moduleContext.optBoolean("mouth",false)) {
	            livenessList.add(LivenessTypeEnum.Mouth);
	        }
	        if (moduleContext.optBoolean("head_up",false)) {
	            livenessList.add(LivenessTypeEnum.HeadUp);
	        }
	        if (moduleContext.optBoolean("head_down",false)) {
	            livenessList.add(LivenessTypeEnum.HeadDown);
	        }
	        if (moduleContext.optBoolean("head_left",false)) {
	            livenessList.add(LivenessTypeEnum.HeadLeft);
	        }
	        if (moduleContext.optBoolean("head_right",false)) {
	            livenessList.add(LivenessTypeEnum.HeadRight);
	        }
	        if (moduleContext.optBoolean("left_right",false)) {
	            livenessList.add(LivenessTypeEnum.HeadLeftOrRight);
	        }
	        // If no action flag was set, the library's default action list is used, so the
	        // liveness strategy never receives an empty list from here.
	        if (livenessList.size() == 0) {
	            livenessList.addAll(FaceEnvironment.livenessTypeDefaultList);
	        }
	        //随机动作顺序
	        if(isLivenessRandom){
	        	 Collections.shuffle(livenessList);
	        }
	        mDesignationCamera = moduleContext.optString("DesignationCamera", "");
	        mDegree = moduleContext.optInt("degree",-1);
	        filePath = moduleContext.optString("filePath", "");
	        if(!filePath.equals("")){
	        	filePath = moduleContext.makeRealPath(filePath);
	        }
	        
	        //注册音量广播
			mVolumeReceiver = VolumeUtils.registerVolumeReceiver(moduleContext.getContext(), this);
			FaceSDKResSettings.initializeResId();
			AudioManager audioManager = (AudioManager) moduleContext.getContext().getSystemService(Context.AUDIO_SERVICE);
	        // Prompts are enabled only when the caller asked for sound and the music volume is
	        // above 0.
	        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
	            mIsEnableSound = isSound;
	        } else {
	            mIsEnableSound = false;
	        }
	        mSurfaceLayout = faceView.findViewById(R.id.surface_layout);
	        mSurfaceView = new SurfaceView(moduleContext.getContext());
	        mSurfaceHolder = mSurfaceView.getHolder();
	        // The SurfaceView is built in code and fills the inflated surface_layout; registering
	        // this class as callback makes the surface events drive the preview.
	        mSurfaceHolder.setSizeFromLayout();
	        mSurfaceHolder.addCallback(this);
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			mSurfaceView.setLayoutParams(surfaceParams);
	        mSurfaceLayout.addView(mSurfaceView);
			// This call can run before the surface reports a size; surfaceChanged calls
			// startPreview again once width and height are known.
			startPreview();
		}
		
		//关闭局部视频
		public void jsmethod_close(final UZModuleContext moduleContext) {
			// Can also be called when nothing is open, because each step checks for null first; it
			// stops the camera, unregisters the volume receiver and removes the view.
			stopPreview();
			if (mVolumeReceiver != null) {
	            VolumeUtils.unRegisterVolumeReceiver(moduleContext.getContext(), mVolumeReceiver);
	            mVolumeReceiver = null;
	        }
			if(faceView!=null){
				removeViewFromCurWindow(faceView);
				faceView = null;
			}
			isRectFace = false;
		}
		
		//暂停检测
		public void jsmethod_pause(final UZModuleContext moduleContext) {
			// Pausing releases the camera and strategies but keeps the view, the receiver and
			// isRectFace, so resume can start the camera again.
			if(isRectFace){
				stopPreview();
			}
			
		}
		
		//恢复检测
		public void jsmethod_resume(final UZModuleContext moduleContext) {
			if(isRectFace){
				// Points the device volume keys at the music stream, the stream whose level
				// volumeChanged reads.
				activity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
				// pause keeps the receiver that openRectface registered; a second one would double every volume reply.
				if (mVolumeReceiver == null) mVolumeReceiver = VolumeUtils.registerVolumeReceiver(moduleContext.getContext(), this);
				startPreview();
			}
			
		}
		
		//开启/关闭语音播报
		public void jsmethod_setSound(final UZModuleContext moduleContext) {
			// A missing isSound argument turns prompts off, and only the strategy for the current
			// rectType is updated.
			mIsEnableSound = moduleContext.optBoolean("isSound",false);
			if(isRectFace){
				if(rectType.equals("faceDetect")){
					if (mIDetectStrategy != null) {
			            mIDetectStrategy.setDetectStrategySoundEnable(mIsEnableSound);
			        }
				}else{
					if (mILivenessStrategy != null) {
			            mILivenessStrategy.setLivenessStrategySoundEnable(mIsEnableSound);
			        }
				}
			}
		}
		
		//人脸局部视频之间的集中回调
		
		/**
	     * 停止预览
	     */
	    protected void stopPreview() {
	        // The callbacks are cleared before stopping so that no frame or error reaches this
	        // object after release. The finally block releases the camera even when stopping
	        // throws.
	        if (null != mCamera) {
	            try {
	            	mCamera.setErrorCallback(null);
	            	mCamera.setPreviewCallback(null);
	            	mCamera.stopPreview();
	    			if(null != mission)   mission.cancel(true);
	            } catch (RuntimeException e) {
	                e.printStackTrace();
	            } catch (Exception e) {
	                e.printStackTrace();
	            } finally {
	                CameraUtils.releaseCamera(mCamera);
	                mCamera = null;
	            }
	        }
	        if (null != mSurfaceHolder) {
	            // Without this, a later surfaceChanged would call startPreview and reopen the
	            // camera after a stop; startPreview adds the callback again.
	            mSurfaceHolder.removeCallback(this);
	        }
	        // Strategies are reset and dropped so the next frame builds new ones with the current
	        // degree, rectangle and sound setting.
	        if (mIDetectStrategy != null) {
	            mIDetectStrategy.reset();
	            mIDetectStrategy = null;
	        }
	        if (mILivenessStrategy != null) {
	            mILivenessStrategy.reset();
	            mILivenessStrategy = null;
	        }
	    }
	    /**
	     * 相机预览帧回调
	     */
	    @Override
	    public void onPreviewFrame(byte[] imageData, Camera camera) {
	        // Once a result has been accepted, frames are ignored until openRectface starts a new
	        // session.
	        if(mIsCompletion) {
	            return ;
	        }
	        if(rectType.equals("faceDetect")){
	        	// The strategy is created lazily on the first frame, after startPreview has set
	        	// mPreviewDegree and mPreviewRect.
	        	if (mIDetectStrategy == null) {
	        		mIDetectStrategy = com.baidu.idl.face.platform.FaceSDKManager.getInstance().getDetectStrategyModule();
	                mIDetectStrategy.setPreviewDegree(mPreviewDegree);
	                mIDetectStrategy.setDetectStrategySoundEnable(mIsEnableSound);
	                mIDetectStrategy.setDetectStrategyConfig(mPreviewRect, mPreviewRect, this);
	        	}
	        	if(mIDetectStrategy != null){
	        		mIDetectStrategy.detectStrategy(imageData);
	        	}
	        }else{
	        	if(mILivenessStrategy == null) {
	        		mILivenessStrategy = com.baidu.idl.face.platform.FaceSDKManager.getInstance().getLivenessStrategyModule();
	                mILivenessStrategy.setPreviewDegree(mPreviewDegree);
	                mILivenessStrategy.setLivenessStrategySoundEnable(mIsEnableSound);
	                // The liveness strategy receives livenessList here, already filled and, if
	                // requested, shuffled by openRectface.
	                mILivenessStrategy.setLivenessStrategyConfig(livenessList, mPreviewRect, mPreviewRect, this);
	            }
	        	mILivenessStrategy.livenessStrategy(imageData);
	        }
	    }
	    /**
	     * surface生命周期回调
	     * @param holder
	     */
	    @Override
	    public void surfaceCreated(SurfaceHolder holder) {
	        mIsCreateSurface = true;
	    }

	    @Override
	    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	        // The size is stored before the null-surface check, and startPreview uses it to pick
	        // the preview size.
	        mSurfaceWidth = width;
	        mSurfaceHeight = height;
	        if (holder.getSurface() == null) {
	            return;
	        }
	        //重新设置surface 启动 camera
	        startPreview();
	    }

	    @Override
	    public void surfaceDestroyed(SurfaceHolder holder) {
	        mIsCreateSurface = false;
	    }
	    /**
	     * 音量广播回调
	     */
	    @Override
	    public void volumeChanged() {
	    	// Sound is set from the volume alone, so a session opened with isSound false turns
	    	// sound on once the volume is above 0. The reply has the form "volume,true" or
	    	// "volume,false"; any exception, such as a missing context, is printed and swallowed.
	    	try{
	    		 AudioManager audioManager = (AudioManager) rectFaceModuleContext.getContext().getSystemService(Context.AUDIO_SERVICE);
		         if (audioManager != null) {
		             mIsEnableSound = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
		             if(rectType.equals("faceDetect")){
		            	 if (mIDetectStrategy != null) {
		                     mIDetectStrategy.setDetectStrategySoundEnable(mIsEnableSound);
		                 }
		             }else{
		            	 if (mILivenessStrategy != null) {
		                     mILivenessStrategy.setLivenessStrategySoundEnable(mIsEnableSound);
		                 }
		             }
		             returnMsg(rectFaceModuleContext,false,"volume,"+mIsEnableSound,false);
		        }
	    	}catch (Exception e){
				e.printStackTrace();
			}
	       
	    }
	    @Override
	    public void onError(int i, Camera camera) {
	    }
	    
	    
	    /**
	     * 人脸检测结果监听
	     *
	     * @param status   人脸检测状态码
	     */
	    @Override
	    public void onDetectCompletion(FaceStatusEnum status, String message,HashMap<String, String> base64ImageCropMap) {
	        // Each accepted callback first sends "rect," plus the message as progress. An OK
	        // status then ends the session with a path or a Base64 string; when the map has
	        // several entries, obj keeps the value from the last one the loop visits.
	        if(mIsCompletion) {
	            return ;
	        }
	        returnMsg(rectFaceModuleContext,false,"rect,"+message,false);
	        if(status == FaceStatusEnum.OK) {
	            mIsCompletion = true;//检测成功
	        	
	        	String obj = "";
	        	for(Map.Entry<String, String> entry : base64ImageCropMap.entrySet()){
    				if(!base64) {
    					Bitmap bitmap = ZyBaiduFace.base64ToBitmap(entry.getValue());
    					// Without filePath the crop is saved under the map key plus ".jpg"; with
    					// one, it is written to filePath itself.
    					obj =  ZyBaiduFace.filePath.equals("") ? ImageSaveUtil.saveCameraBitmap(
    							rectFaceModuleContext.getContext(), bitmap, entry.getKey()+".jpg") : 
    								ImageSaveUtil.saveCameraBitmap2(
    										rectFaceModuleContext.getContext(), bitmap,ZyBaiduFace.filePath);
    				}else {
    					obj = entry.getValue();
    				}
    			}
	        	returnMsg(rectFaceModuleContext,true,obj,true);
	        }
	        // Called for every callback that passes the completion check, whether or not the
	        // status is OK.
	        Ast.getInstance().faceHit("detect");
	    }
	    /**
	     * 活体检测结果回调
	     */
	    @Override
	    public void onLivenessCompletion(FaceStatusEnum status, String message,
	                                     HashMap<String, String> base64ImageCropMap) {
	        // Replies on OK with a JSON object that maps each lowercased crop key to a file path,
	        // or to the Base64 string when base64 is set.
	        if (mIsCompletion) {
	            return;
	        }
	        returnMsg(rectFaceModuleContext,false,"rect,"+message,false);
	        if (status == FaceStatusEnum.OK) {
	            mIsCompletion = true;//检测成功
	            Set<Map.Entry<String, String>> entrySet = base64ImageCropMap.entrySet();
				
				JSONObject obj = new JSONObject();
				try{
					for (Map.Entry<String, String> entry : entrySet) {
						String tmpKey = entry.getKey().toLowerCase();
						
						String tmpValue = "";
						if(!base64) {
							//转bitmap
							Bitmap bitmap =  ZyBaiduFace.base64ToBitmap(entry.getValue());	
							
							//bitmap写到本地
							if(ZyBaiduFace.filePath.equals("")) {
								tmpValue = ImageSaveUtil.saveCameraBitmap(
										rectFaceModuleContext.getContext(), bitmap, tmpKey+".jpg");
							}else {
								// The folder is created first because the file name is formed by
								// joining strings: filePath "/data/f/" and key "k" give
								// "/data/f/k.jpg", while a path without a trailing slash merges
								// into the file name.
								File folder = new File(ZyBaiduFace.filePath);
								if(!folder.exists()){
									folder.mkdirs();
								}
								tmpValue = ImageSaveUtil.saveCameraBitmap2(
										rectFaceModuleContext.getContext(), bitmap, ZyBaiduFace.filePath+tmpKey+".jpg");
							}
						}else {
							tmpValue = entry.getValue();
						}
						
						obj.put(tmpKey, tmpValue);
					}
					returnMsg(rectFaceModuleContext,true,obj,true);
				}catch (Exception e) {
					e.printStackTrace();
					// A failure while decoding, saving or putting any entry replaces the whole
					// result with one failure message, sent with true as the delete flag.
					returnMsg(rectFaceModuleContext,false,"图片保存失败",true);
				}
	        }
	        Ast.getInstance().faceHit("liveness");
	    }
	    /**
	     * 定时自动对焦任务
	     */
	    private ScheduledFuture<?> mission;
	    /**
	     * mission is the periodic autofocus task on this single-thread executor; stopPreview and
	     * each restart cancel it.
	     */
	    private ScheduledExecutorService service;
	    protected void startPreview() {
	        // Adds this class as holder callback again, undoing the removal done by stopPreview.
	        if (mSurfaceView != null && mSurfaceView.getHolder() != null) {
	            mSurfaceHolder = mSurfaceView.getHolder();
	            mSurfaceHolder.addCallback(this);
	        }
	        //打开摄像头
	        if (mCamera == null) {
	            try {
	                // If open throws or returns null, the method returns without a reply and no
	                // frames arrive.
	                mCamera = open();
	                // A newly opened camera, perhaps another one, takes its own parameters.
	                mCameraParam = null;
	            } catch (RuntimeException e) {
	                e.printStackTrace();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	        if (mCamera == null) {
	            return;
	        }
	        //如果未初始化参数，设置相机参数
	        if (mCameraParam == null) {
	            // Parameters are read once per opened camera and reused when the preview restarts,
	            // for example from surfaceChanged.
	            mCameraParam = mCamera.getParameters();
	        }
	        //设置拍照图像格式
	        mCameraParam.setPictureFormat(ImageFormat.JPEG);
	        //设置预览显示方向
	        int degree = displayOrientation(rectFaceModuleContext.getContext());
	        mCamera.setDisplayOrientation(degree);
	        mCameraParam.set("rotation", degree);
	        //设置人脸检测预览旋转角度
	        if (mDegree != -1) {
	            mPreviewDegree = mDegree;
	        } else {
	            mPreviewDegree = degree;
	        }
	        // Only an existing detection strategy gets the new degree; a liveness strategy keeps
	        // the degree it was created with.
	        if (mIDetectStrategy != null) {
	            mIDetectStrategy.setPreviewDegree(mPreviewDegree);
	        }
	        //计算最佳预览尺寸
	        Point point = CameraPreviewUtils.getBestPreview(mCameraParam,
	                new Point(mSurfaceWidth, mSurfaceHeight));
	        mPreviewWidth = point.x;
	        mPreviewHight = point.y;
	        mPreviewRect.set(0, 0, mPreviewWidth, mPreviewHight);
	        mCameraParam.setPreviewSize(mPreviewWidth, mPreviewHight);
	        mCamera.setParameters(mCameraParam);
	        try {
	            mCamera.setPreviewDisplay(mSurfaceHolder);
	            // The preview is stopped before callbacks are set and it is started again, so a
	            // restart on an open camera picks up the new size and display.
	            mCamera.stopPreview();
	            mCamera.setErrorCallback(this);
	            mCamera.setPreviewCallback(this);
	            mCamera.startPreview();
	            if(null != mission)   mission.cancel(true);
				// One focus thread serves every restart; only the task is replaced.
				if (service == null) service = Executors.newSingleThreadScheduledExecutor();
				// The first autofocus runs 2 seconds after start and then every 2 seconds; a start
				// failure releases the camera so the next call opens a new one.
				mission = service.scheduleAtFixedRate(autoFocusRunnable, 2, 2, TimeUnit.SECONDS);
	        } catch (RuntimeException e) {
	            e.printStackTrace();
	            CameraUtils.releaseCamera(mCamera);
	            mCamera = null;
	        } catch (Exception e) {
	            e.printStackTrace();
	            CameraUtils.releaseCamera(mCamera);
	            mCamera = null;
	        }
	    }
	    //自动对焦-聚焦
		Runnable autoFocusRunnable = new Runnable() {    
		    // Runs on the executor thread and asks for focus only while a camera is held; the
		    // focus result is ignored.
		    @Override    
		    public void run() {
		    	if (null != mCamera) {
		    		mCamera.autoFocus(new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
						}
					});
		    	}
		    }    
		};
	    /**
	     * Turns the display rotation into the camera display angle. Front camera with orientation
	     * 270 and rotation 0: (270 + 0) % 360 = 270, then (360 − 270) % 360 = 90. Back camera with
	     * orientation 90 and rotation 90: (90 − 90 + 360) % 360 = 0.
	     */
	    private int displayOrientation(Context context) {
	        int rotation = ((WindowManager) context.getSystemService(
	                Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
	        int degrees = 0;
	        switch (rotation) {
	            case Surface.ROTATION_0:
	                degrees = 0;
	                break;

	            case Surface.ROTATION_90:
	                degrees = 90;
	                break;

	            case Surface.ROTATION_180:
	                degrees = 180;
	                break;

	            case Surface.ROTATION_270:
	                degrees = 270;
	                break;

	            default:
	                break;
	        }
	        // Value used only when the APIUtils.hasGingerbread check fails and no camera info is
	        // read: rotation 90 gives 270.
	        int result = (0 - degrees + 360) % 360;
	        if (APIUtils.hasGingerbread()) {
	            Camera.CameraInfo info = new Camera.CameraInfo();
	            // mCameraId comes from open, so this reflects the camera that is actually in use.
	            Camera.getCameraInfo(mCameraId, info);
	            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
	                result = (info.orientation + degrees) % 360;
	                result = (360 - result) % 360;
	            } else {
	                result = (info.orientation - degrees + 360) % 360;
	            }
	        }
	        return result;
	    }
	    /**
	     * 打开相机
	     *
	     * @return Camera
	     */
	    private Camera open() {
	        // With no designated camera, the first front-facing index is opened, or index 0 if
	        // none faces front. Example: back camera at 0 and front at 1 gives 1.
	        Camera camera = null;
	        int numCameras = Camera.getNumberOfCameras();
	        if (numCameras == 0) {
	            return null;
	        }
	        int index = 0;
	        while (index < numCameras) {
	            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
	            Camera.getCameraInfo(index, cameraInfo);
	            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
	                break;
	            }
	            index++;
	        }
	        if (mDesignationCamera.equals("")) {
	            if (index < numCameras) {
	                camera = Camera.open(index);
	                mCameraId = index;
	            } else {
	                camera = Camera.open(0);
	                mCameraId = 0;
	            }
	        } else {
	            // A non-numeric DesignationCamera throws NumberFormatException, which startPreview
	            // catches as a RuntimeException, leaving mCamera null.
	            camera = Camera.open(Integer.parseInt(mDesignationCamera));
	            mCameraId = Integer.parseInt(mDesignationCamera);
	        }
	        return camera;
	    }
}
