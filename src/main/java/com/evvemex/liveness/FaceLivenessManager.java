/*
 * Drives one liveness session from init to result through a process-wide singleton. init validates
 * the callbacks, context and config (public FaceLivenessConfig or private
 * FaceLivenessPrivateConfig), loads the native libraries, checks the model, camera and permission,
 * and resets event logging. It then starts InitRunnable and either requests license and config
 * through requestLicenseAndConfig or, in public mode 3, walks a host list through grantAccess.
 * Replies pass through handleLicenseResponse and parseLivenessConfig, which store settings via
 * FileCleaner, set the native license and end in startUpload. The static running flag rejects a
 * second init with REQUEST_FREQUENTLY until onInitResult with a code other than 1000 or 1006, or
 * notifyResult with a listener, clears it.
 */
package com.evvemex.liveness;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.evvemex.lv5.lib.jni.FaceAuth;
import com.evvemex.lv5.lib.jni.FaceDelta;
import com.evvemex.lv5.sdk.manager.bean.FaceLivenessTypeE;
import com.evvemex.lv5.sdk.manager.bean.FacelivenessLocalFileInfo;
import com.evvemex.lv5.sdk.manager.config.BaseFaceLivenessConfig;
import com.evvemex.lv5.sdk.manager.config.FaceLivenessConfig;
import com.evvemex.lv5.sdk.manager.config.FaceLivenessConfigItem;
import com.evvemex.lv5.sdk.manager.config.FaceLivenessPrivateConfig;
import com.evvemex.lv5.sdk.manager.listener.FaceLivenessDataSyncCallback;
import com.evvemex.lv5.sdk.manager.listener.FaceLivenessDataSyncResponse;
import com.evvemex.lv5.sdk.manager.listener.FaceLivenessDetectListener;
import com.evvemex.lv5.sdk.manager.listener.FaceLivenessInitFailedCallback;
import com.evvemex.lv5.sdk.manager.listener.FaceLivenessInitSuccessCallback;
import com.evvemex.lv5.sdk.manager.listener.FaceLivenessRequestConfigCallback;
import com.evvemex.lv5.sdk.manager.listener.FaceLivenessRequestConfigFinishCallback;
import com.evvemex.lv5.sdk.safe.NativeSafeDataUtil;
import com.evvemex.lv5.sdk.safe.SafeConfigBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceLivenessManager{

	/**
	 * Set under runningLock in init. It is cleared without the lock by onInitResult on any code
	 * other than 1000 and 1006, and by the four-argument notifyResult once a detect listener has
	 * been told the result.
	 */
	public static volatile boolean running = false;
	/**
	 * Monitor for the test-and-set of running in init.
	 */
	public static volatile Object runningLock = new Object();

	public String bizToken;
	/**
	 * Created anew by each startUpload, which gives it dataSyncCallback before starting it.
	 */
	public DetectSession uploader = null;
	/**
	 * The same instance serves every session. startUpload overwrites the key, video key, audio
	 * time and video flag each time, but overwrites host, mode and upload timeout only in public
	 * mode.
	 */
	public DetectSessionState uploadParams = new DetectSessionState();
	/**
	 * Counts failed license requests. init resets it to 0, and handleLicenseRequestFailure
	 * compares it against config_re_request.
	 */
	public int retryCount = 0;
	public BaseFaceLivenessConfig baseConfig;
	public FaceLivenessConfig config;
	public FaceLivenessPrivateConfig privateConfig;
	/**
	 * True when init received a FaceLivenessPrivateConfig. It decides whether config or
	 * privateConfig is read for the session.
	 */
	public boolean isPrivateMode;
	public Context context;
	
	/**
	 * Set from liveness_config.liveness_type in parseLivenessConfig and used as the type in
	 * detect-phase events.
	 */
	public int livenessType = 0;
	/**
	 * Long-lived timer. The mode 5 timeout task is scheduled on it, while private mode 2 uses the
	 * per-request timeoutTimer.
	 */
	public Timer timer = new Timer();
	/**
	 * Seconds before a pending mode 5 or private mode 2 request ends in NETWORK_TIME_OUT. It is
	 * overwritten from the active config's custom timeout on each requestLicenseAndConfig.
	 */
	public int timeoutSeconds = 30;
	public Timer timeoutTimer = null;
	/**
	 * Taken from liveness_config.encrypt_liveness_video_key, or empty when absent, and copied into
	 * uploadParams.
	 */
	public String encryptVideoKey = "";
	
	public FaceLivenessInitSuccessCallback initSuccessCallback;
	public FaceLivenessDetectListener detectListener;
	public FaceLivenessInitFailedCallback initFailedCallback;
	public FaceLivenessRequestConfigCallback requestConfigCallback;
	public FaceLivenessDataSyncCallback dataSyncCallback;

	/**
	 * Ordered hosts for public mode 3: the config host first, then getHostList. Each failed
	 * grant_access moves on to the next host.
	 */
	public HostRetryTask hostRetryTask;
	/**
	 * Taken from the decrypted reply's api_key field and handed to startUpload.
	 */
	public String apiKey;
	
	// ==================== Utility Methods ====================

	public static String formatJson(JSONObject jsonObj) {
		// Null input gives null, and an exception during serialisation gives an empty string. The
		// replaces undo JSON escaping, so a value x"y serialised as "x\"y" comes back as "x"y",
		// and the output may no longer parse as JSON.
		if (jsonObj == null) {
			return null;
		}
		try {
			String s = jsonObj.toString()
					.replace("\\\"", "\"")
					.replace("\\n", "\n")
					.replace("\\t", "\t");
			return s;
		} catch (Throwable e) {
			return "";
		}
	}

	/**
	 * Lazy holder idiom: the instance is created when SingletonHolder is first loaded, which the
	 * JVM does once and thread-safely.
	 */
	public static FaceLivenessManager getInstance(){
	return SingletonHolder.instance;
	}

	public static final class SingletonHolder{
	public static final FaceLivenessManager instance = new FaceLivenessManager();
	}

	/**
	 * Maps native license error codes, such as those from nativeSetLicence, to names used in
	 * AUTHENTICATION_FAIL messages. Unknown codes give an empty string, so code 7 yields
	 * AUTHENTICATION_FAIL{}.
	 */
	public final String getErrorMessage(int errCode){
		switch(errCode) {
			case 1:
				return "illegal_param";
			case 2:
				return "illegal_handle";
			case 3:
				return "illegal_index";
			case 101:
				return "expire";
			case 102:
				return "bundleid_error";
			case 103:
				return "license_error";
			case 104:
				return "model_error";
			case -1:
				return "algo_error";
			case 201:
				return "opengl_context_error";
			default:
				return "";
		}
	}
	
	// ==================== Initialization ====================

	/**
	 * 初始化活体检测资源
	 * @param context Context
	 * @param configs 活体配置信息
	 */
	public void init(Context context, BaseFaceLivenessConfig configs, FaceLivenessInitSuccessCallback initSuccessCallback,FaceLivenessInitFailedCallback initFailedCallback,FaceLivenessRequestConfigCallback requestConfigCallback){

		// Without both init callbacks no result could be delivered. The call therefore returns
		// silently, touching neither state nor running.
		if(initSuccessCallback == null || initFailedCallback == null){
			return;
		}

		// The previous callbacks are kept so a rejected reentrant call can restore them. The
		// REQUEST_FREQUENTLY report goes to the new caller's callbacks, and afterwards the running
		// session's callbacks are put back.
		FaceLivenessInitSuccessCallback prevSuccessCallback = this.initSuccessCallback;
		FaceLivenessInitFailedCallback prevFailedCallback = this.initFailedCallback;
		this.initSuccessCallback = initSuccessCallback;
		this.initFailedCallback = initFailedCallback;

		// A null context or config fails with 1002 before running is claimed, so such a call never
		// blocks a later init.
		if(context == null){
			onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "Context"));
			return ;
		}
		this.context = context;

		if(configs == null){
			onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "FaceLivenessPrivateConfig"));
			return ;
		}

		// The test-and-set under runningLock lets only one init pass. A concurrent or repeated
		// call is reported through checkRequestFrequency instead.
		synchronized (runningLock){
			if(running){

				checkRequestFrequency(configs);
				this.initSuccessCallback = prevSuccessCallback;
				this.initFailedCallback = prevFailedCallback;
				return ;
			}
			running = true;
		}

		// The config's runtime class selects public or private mode. Any other
		// BaseFaceLivenessConfig subclass leaves isPrivateMode and both typed fields as they were.
		if(configs instanceof FaceLivenessConfig){
			isPrivateMode = false;
			config = (FaceLivenessConfig)configs;

			
		}else if(configs instanceof FaceLivenessPrivateConfig){
			isPrivateMode = true;
			privateConfig = (FaceLivenessPrivateConfig)configs;

		}

		baseConfig = configs;
		// Both native libraries must be loaded before any FaceAuth or FaceDelta call. If loading
		// by name fails, private mode stops with LOAD_LIB_FAILED, while public mode retries with
		// the two absolute paths from the config.
		try{
			System.loadLibrary("csgface"); /* 加载依赖库， 不可删除*/
			System.loadLibrary("finauthlivenessv5"); /* 加载依赖库， 不可删除*/
			
		}catch(Throwable e){
			if(isPrivateMode){
				notifyResult(DetectStopReason.LOAD_LIB_FAILED);
				return;
			}

			try{
				if(TextUtils.isEmpty(config.getPath1())|| TextUtils.isEmpty(config.getPath2())){
					notifyResult(DetectStopReason.LOAD_LIB_FAILED);
					return;
				}else{

					// Whichever path contains csgface is loaded first, matching the order of the
					// loadLibrary calls above.
					if(config.getPath1().contains("csgface")){
						System.load(config.getPath1());
						System.load(config.getPath2());
					}else{
						System.load(config.getPath2());
						System.load(config.getPath1());
					}
				}

			}catch (Throwable e2){
				notifyResult(DetectStopReason.LOAD_LIB_FAILED);
				return;
			}

		}

		retryCount = 0;

		// Private mode checks its action settings against each other. A non-empty type list must
		// pass isValidActionTypes and match any non-zero count. An empty list keeps a count the
		// caller set, or else defaults it to 1 for Initiative_Flash and 3 for Active. Example:
		// Active with two valid types and a null count stores 2, while the same list with count 3
		// fails with configItem.
		if(isPrivateMode){

			FaceLivenessConfigItem configItem = privateConfig.getLivenessConfig();

			if(privateConfig.getLivenessType() == FaceLivenessTypeE.Initiative_Flash){

				Integer initiativeLivenessActionCount = configItem.getInitiativeLivenessActionCount();
				int[] livenessActiveTypes = configItem.getLivenessActiveTypes();

				if(livenessActiveTypes != null && livenessActiveTypes.length > 0){

					if(!AudioTimeCalculator.isValidActionTypes(livenessActiveTypes)){
						onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "configItem"));
						return ;
					}

					if(initiativeLivenessActionCount != null && initiativeLivenessActionCount != 0){
						if(initiativeLivenessActionCount != livenessActiveTypes.length){
							onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "configItem"));
							return ;
						}
					}else{
						initiativeLivenessActionCount = livenessActiveTypes.length;
						configItem.setInitiativeLivenessActionCount(initiativeLivenessActionCount);
					}
				}else{
					// A non-zero count set by the caller is kept unchanged.
					if(initiativeLivenessActionCount != null && initiativeLivenessActionCount != 0){

					}else{
						initiativeLivenessActionCount = 1;
						configItem.setInitiativeLivenessActionCount(initiativeLivenessActionCount);
					}
				}

			}else if(privateConfig.getLivenessType() == FaceLivenessTypeE.Active){

				Integer livenessActionCount = configItem.getLivenessActionCount();
				int[] actionLiveTypeList = configItem.getActionLiveTypeList();

				if(actionLiveTypeList != null && actionLiveTypeList.length > 0){

					if(!AudioTimeCalculator.isValidActionTypes(actionLiveTypeList)){
						onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "configItem"));
						return ;
					}

					if(livenessActionCount != null && livenessActionCount != 0){
						if(livenessActionCount!= actionLiveTypeList.length){
							onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "configItem"));
							return ;
						}
					}else{
						livenessActionCount = actionLiveTypeList.length;
						configItem.setLivenessActionCount(livenessActionCount);
					}
				}else{
					if(livenessActionCount != null && livenessActionCount != 0){

					}else{
						livenessActionCount = 3;
						configItem.setLivenessActionCount(livenessActionCount);
					}
				}
			}

			// Private mode 1 posts to the caller's URL, and mode 2 hands the request to
			// requestConfigCallback, which therefore must be non-null. Any other mode fails with
			// FaceLivenessPrivateConfig:mode.
			if(privateConfig.getMode() == 1){
				if(TextUtils.isEmpty(privateConfig.getUrl())){
					onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "FaceLivenessPrivateConfig:url"));
					return ;
				}
			}else if(privateConfig.getMode() == 2){
				if(requestConfigCallback == null){
					onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "getConfigCallback"));
					return ;
				}
				this.requestConfigCallback = requestConfigCallback;
			}else{
				onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "FaceLivenessPrivateConfig:mode"));
				return ;
			}

		}else{

			// Public mode needs a bizToken. It also needs a host starting with http, except in
			// mode 5, which syncs through dataSyncCallback. Only modes 0, 3 and 5 pass, and mode 3
			// also requires configData.
			if(TextUtils.isEmpty(config.getBizToken())){
				onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "FaceLivenessConfig:bizToken"));
				return ;
			}

			if(config.getMode() != 5 && (TextUtils.isEmpty(config.getHost()) || !config.getHost().startsWith("http"))){
				onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "FaceLivenessConfig:host"));
				return ;
			}

			if(!(config.getMode() == 0 || config.getMode() == 3 || config.getMode() == 5)){
				onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "FaceLivenessConfig:mode"));
				return ;
			}

			if(config.getMode() == 3){
				if(TextUtils.isEmpty(config.getConfigData())){
					onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "FaceLivenessConfig:configData"));
					return ;
				}
			}

		}

		// A caller-supplied model path is checked as a file. Otherwise the raw resource
		// facelivemodel is read fully into memory and checked as bytes; if reading fails, by stays
		// null and the check runs on null.
		if(!TextUtils.isEmpty(baseConfig.getModelPath())){
			boolean isValidFile = AudioTimeCalculator.checkModel(context,baseConfig.getModelPath(),null);
			if(!isValidFile){
				onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "FaceLivenessConfig:modelPath"));
				return ;
			}
		}else{

			int resId = ResourceHelper.getInstance(context).context.getResources().getIdentifier("facelivemodel", "raw", ResourceHelper.packageName);

			byte[] by = null;
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			InputStream is = null;
			try {
				is = context.getResources().openRawResource(resId);

				while ((len = is.read(buffer)) != -1) {
					bout.write(buffer, 0, len);
				}
				bout.close();//这里加不加都行
				by = bout.toByteArray();
			} catch (Throwable e) {
				e.printStackTrace();
			}finally {
				if(is != null){
					try {
						is.close();
						is = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			boolean isValidFile = AudioTimeCalculator.checkModel(context,null,by);
			if(!isValidFile){
				onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "facelivemodel"));
				return ;
			}
		}

		// verticalDetection must lie strictly between 0 and 4, and suggestVolume between 0 and 100
		// inclusive.
		if(baseConfig.getVerticalDetection() <= 0||baseConfig.getVerticalDetection() >= 4){
			onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "FaceLivenessConfig:verticalDetection"));
			return ;
		}

		if(baseConfig.getSuggestVolume() < 0 || baseConfig.getSuggestVolume() > 100){
			onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "FaceLivenessConfig:suggestVolume"));
			return ;
		}

		// The device must report both a camera and a front camera, and must also pass
		// isCameraSupported; otherwise the result is DEVICE_NOT_SUPPORT.
		if(!(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)&&context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT))){
			notifyResult(DetectStopReason.DEVICE_NOT_SUPPORT);
			return ;
		}

		int osVersion = Build.VERSION.SDK_INT;

		if(!AudioTimeCalculator.isCameraSupported()){
			notifyResult(DetectStopReason.DEVICE_NOT_SUPPORT);
			return ;
		}

		boolean hasPermission = false;
		Context checkContext = context;

		// From API 23 the runtime grant is checked with checkSelfPermission. Older versions check
		// the install-time grant through PackageManager.
		if (osVersion>=23){
			hasPermission = checkContext.checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
		} else {
			hasPermission = checkContext.getPackageManager().checkPermission(android.Manifest.permission.CAMERA, checkContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		}
		if(!hasPermission){
			notifyResult(DetectStopReason.NO_CAMERA_PERMISSION);
			return;
		}

		// bizToken is assigned only after all checks pass. Earlier failures are therefore reported
		// with whatever bizToken a previous session left.
		bizToken = baseConfig.getBizToken();

		// Clears the session key and the log buffer before the new session's first events are
		// queued.
		EventReporter.sessionKey = "";
		synchronized (EventReporter.class) {
			EventReporter.logs = new JSONArray();
		}

		// Resets the event counter, then records a params event with index 1 (0 + 1), followed by
		// start_init and start_get_license_and_config.
		EventTracker.sdkName = "liveness-sdk";
		EventTracker tracker = EventTracker.Holder.instance;
		EventTracker.indexWrapped = false;
		EventTracker.index = 0;

		Map<String,Object> map = new ComponentFactory(context).createParams(bizToken);
		EventTracker.sdkName = "liveness-sdk";
		int index = EventTracker.index + 1;
		map.put("index",index);
		EventTracker.sdkName = "liveness-sdk";
		// 计数回绕到 0 时重置标志
		if (index == 0) {
			EventTracker.indexWrapped = false;
		}
		EventTracker.index = index;

		EventReporter.report(tracker.track(map));
		EventTracker.sdkName = "liveness-sdk";
		EventReporter.report(tracker.track("start_init", bizToken, 4));
		EventTracker.sdkName = "liveness-sdk";
		EventReporter.report(tracker.track("start_get_license_and_config", configs.getBizToken(), 4));


		// Native license files are placed under the app's files/tmp_data directory.
		String rootDir;
		if (context == null) {
			rootDir = "";
		} else {
			rootDir = new File(context.getFilesDir(), "tmp_data").getAbsolutePath();
		}
		FaceAuth.nativeSetLicencePath(rootDir);


		// ItemPanel.privateFlag mirrors the session mode for other classes. The same flag is
		// passed to nativeSetCloudPubkey as 1 for public and 0 for private.
		if(baseConfig instanceof FaceLivenessConfig){
			ItemPanel.privateFlag = false;
		}else if(baseConfig instanceof FaceLivenessPrivateConfig){
			ItemPanel.privateFlag = true;
		}
		FaceAuth.nativeSetCloudPubkey(ItemPanel.privateFlag?0:1);


		// InitRunnable starts on a new thread, running alongside the license request issued next.
		new Thread(new InitRunnable(this)).start();

		// Public mode 3 tries grant_access on each host in turn; every other mode goes through
		// requestLicenseAndConfig.
		if(!isPrivateMode && config.getMode() == 3){


			ArrayList<String> list = new ArrayList<String>();
			list.add(config.getHost());

			if (config.getHostList() != null && config.getHostList().size() > 0){
				list.addAll(config.getHostList());
			}

			hostRetryTask = new HostRetryTask(list);

			if (hostRetryTask.hasNextHost()) {
				grantAccess(config, hostRetryTask.nextHost());
			}

		}else {
			requestLicenseAndConfig();
		}

		return ;
	}
	
	/**
	 * Builds the encrypted request payload and sends it by one of four routes. Public mode 5 uses
	 * dataSyncCallback, private mode 1 sends a JSON POST to the caller's URL, private mode 2 uses
	 * requestConfigCallback, and other public modes post a form to
	 * host/finauth/v5/sdk/internal/get_license_and_config. Every successful reply reaches
	 * handleLicenseResponse together with this call's token.
	 */
	public final void requestLicenseAndConfig(){


		// Selects the preferences store FileCleaner uses: facelive_data_pe for private sessions
		// and facelive_data for public ones.
		LivenessConfigFactory.privateMode = ItemPanel.privateFlag;
		FileCleaner.prefsName = LivenessConfigFactory.privateMode?"facelive_data_pe":"facelive_data";

		
		String data = null;

		
		// onceflag is 1 when getAudioTime returns 0 or less, else 0, and it is built into the
		// payload.
		int onceflag = AudioTimeCalculator.getAudioTime(context) > 0 ? 0 : 1;
		String iv = FaceAuth.nativeGetContext(UUID.randomUUID().toString(),"FaceliveStill 3.0.0A");
		// Each call, retries included, builds a new token, iv and payload. The reply to this
		// request is decoded with this token only.
		final String token = AudioTimeCalculator.generateToken();
		data = DeltaPayloadBuilder.build(context,baseConfig,privateConfig,token, onceflag, iv);
		
		// The timeout comes from whichever config is active. It is in seconds and is multiplied by
		// 1000 when scheduled.
		timeoutSeconds = isPrivateMode?privateConfig.getCustomTimeout():config.getCustomTimeout();


		// Mode 5 needs dataSyncCallback set on this instance before init. Without it the session
		// ends with ILLEGAL_PARAMETER.
		if (!isPrivateMode && config != null && config.getMode() == 5) {
			if (dataSyncCallback == null) {
				notifyResult(DetectStopReason.ILLEGAL_PARAMETER);
				return;
			}

			cancelTimeout();

			timeoutTimer = new Timer();
			// The timeout task and the reply race through TimerTask.cancel. cancel returns false
			// once the task has run, so a late reply is dropped after NETWORK_TIME_OUT, and a
			// reply in time stops the timeout from firing.
			final TimerTask timeoutTask = new TimerTask() {
				@Override
				public void run() {
					cancelTimeout();
					notifyResult(DetectStopReason.NETWORK_TIME_OUT);
				}
			};
			timer.schedule(timeoutTask, timeoutSeconds * 1000L);

			dataSyncCallback.performDataSync(bizToken, 1, data, new FaceLivenessDataSyncResponse() {
				@Override
				public void onResponse(int status, String jsonString) {
					if (!timeoutTask.cancel()) {
						return;
					}
					cancelTimeout();
					try {
						JSONObject json = new JSONObject(jsonString);
						// A non-empty result field holds the encrypted license and config; any
						// other body is read as an error by handleConfigError.
						String encryptedData = json.optString("result");
						if (!TextUtils.isEmpty(encryptedData)) {
							handleLicenseResponse(encryptedData, token);
						} else {
							handleConfigError(jsonString);
						}
					} catch (Throwable ex) {
						onInitResult(1005, String.format("{%s}", LivenessConfigFactory.getStackString(ex)));
					}
				}
			});
			return;
		}

		// With no payload nothing is sent and init ends with request_data_is_null.
		if(data == null){
			onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "request_data_is_null"));
			return;
		}
		

		if(ItemPanel.privateFlag){
			
			// Private mode 1 sends a JSON body through the shared request queue. Its success and
			// failure land in the same two handlers as the public form post.
			if(privateConfig.getMode() == 1){
				LicenseRequester requester = LicenseRequester.getInstance();
				String url = privateConfig.getUrl();
				String privateBizToken = privateConfig.getBizToken();
				AiMaterialTracker callback = new AiMaterialTracker() {
					
					@Override
					public void onFailure(int statusCode, byte[] errorResponse) {
						handleLicenseRequestFailure(statusCode, errorResponse);
					}
					
					@Override
					public void onSuccess(String responseString) {
						handleLicenseRequestSuccess(responseString, token);
					}
				};

				JSONObject body = new JSONObject();
				try {
					// An empty private bizToken is sent as default-token.
					body.put("biz_token", FileCleaner.isEmpty(privateBizToken) ? "default-token" : privateBizToken);
					body.put("data", data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HashMap<String, String> headers = new HashMap<>();
				headers.put("User-Agent", new ComponentFactory(context).getUserAgent());
				LicenseJsonRequest request = new LicenseJsonRequest(requester, url, body,
						new LicenseResponseListener(requester, callback), new LicenseErrorListener(requester, callback), headers);
				// Sets the shared queue timeout to 2000 ms before this request is added.
				RequestQueueManager.getInstance(context).timeoutMs = 2000;
				RequestQueueManager.getInstance(context).add(request);
			}else if(privateConfig.getMode() == 2){

				// Private mode 2 arms its own timer, and onFinish calls cancelTimeout before it
				// parses the reply.
				timeoutTimer = new Timer();
				final TimerTask timeoutTask = new TimerTask() {
					@Override
					public void run() {
						cancelTimeout();
						notifyResult(DetectStopReason.NETWORK_TIME_OUT);
					}
				};
				timeoutTimer.schedule(timeoutTask, timeoutSeconds * 1000L);

				requestConfigCallback.onRequest(data, new FaceLivenessRequestConfigFinishCallback() {
					@Override
					public void onFinish(String jsonString) {
						try {

							FaceLivenessManager.this.cancelTimeout();

							// The encrypted result is looked up first at data.result and then at
							// the top level. For example, {"data":{"result":"X"}} and
							// {"result":"X"} both yield X.
							JSONObject json = new JSONObject(jsonString);
							String encryptedData = null;
							if (json.has("data")) {
								JSONObject dataJson = json.optJSONObject("data");
								if (dataJson != null) {
									encryptedData = dataJson.optString("result", null);
								}
							}
							if (TextUtils.isEmpty(encryptedData)) {
								encryptedData = json.optString("result", null);
							}
							
							if (!TextUtils.isEmpty(encryptedData)) {
								handleLicenseResponse(encryptedData, token);
							} else{
								handleConfigError(jsonString);
							}

						}catch (Throwable ex){
							
							onInitResult(1005, String.format("{%s}", LivenessConfigFactory.getStackString(ex)));
						}
					}
				});
			}else{
				onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "request_data_is_null"));
			}
			
			
		}else{
			// Public modes other than 5 post biz_token (only when non-null) and data as form
			// fields. config_max_time is given in seconds and passed as a millisecond timeout.
			LicenseRequester requester = LicenseRequester.getInstance();
			String host = config.getHost();
			String publicBizToken = config.getBizToken();
			int configMaxTime = config.getConfig_max_time();
			AiMaterialTracker callback = new AiMaterialTracker() {
				
				@Override
				public void onFailure(int statusCode, byte[] errorResponse) {
					handleLicenseRequestFailure(statusCode, errorResponse);
				}
				
				@Override
				public void onSuccess(String responseString) {
					handleLicenseRequestSuccess(responseString, token);
				}
			};

			HashMap<String, String> params = new HashMap<>();
			if (publicBizToken != null) {
				params.put("biz_token", publicBizToken);
			}
			params.put("data", data);
			HashMap<String, String> headers = new HashMap<>();
			headers.put("User-Agent", new ComponentFactory(context).getUserAgent());
			requester.sendRequest(context, host + "/finauth/v5/sdk/internal/get_license_and_config", configMaxTime * 1000, params, headers, callback);
		}
		

	}


	/**
	 * Records success, then decodes the result field with the request's token. A malformed body
	 * ends in 1005 with the stack trace text.
	 */
	public void handleLicenseRequestSuccess(String responseString, String token) {
		EventTracker.sdkName = "liveness-sdk";
		EventReporter.report(EventTracker.Holder.instance.track("success_get_license_and_config", bizToken, 4));
		try {
			JSONObject json = new JSONObject(responseString);
			String encryptedData = json.optString("result");
			handleLicenseResponse(encryptedData, token);

		} catch (Throwable ex) {
			onInitResult(1005, String.format("{%s}", LivenessConfigFactory.getStackString(ex)));
		} 
	}
	
	/**
	 * Private sessions fail at once through handleLicenseError. Public ones resend the whole
	 * request until retryCount reaches config_re_request. With a limit of 3 the request is sent
	 * three times, and the third failure goes to handleLicenseError; with a limit of 0 or 1 the
	 * first failure does.
	 */
	public void handleLicenseRequestFailure(int statusCode, byte[] errorResponse) {

		try{

			if(ItemPanel.privateFlag){
				handleLicenseError(statusCode, errorResponse);
			}else{
				retryCount ++;
				if(retryCount < config.getConfig_re_request()){
					requestLicenseAndConfig();
				}else{
					handleLicenseError(statusCode, errorResponse);
				}
			}
		}catch (Throwable ex){
			if(ItemPanel.privateFlag){
				retryCount ++;
				if(retryCount < config.getConfig_re_request()){
					requestLicenseAndConfig();
				}else {
					ex.printStackTrace();
					onInitResult(1005, String.format("{%s}", LivenessConfigFactory.getStackString(ex)));
				}
			}else {
				ex.printStackTrace();
				onInitResult(1005, String.format("{%s}", LivenessConfigFactory.getStackString(ex)));
			}
		}

	}

	/**
	 * A 400 whose error names biz_token, bundle_id or auth_msg stops with BIZ_TOKEN_DENIED or
	 * INVALID_BUNDLE_ID, and any other 400 ends in request_data_error. Other statuses map -1001 to
	 * NETWORK_TIME_OUT, -1003 to NETWORK_ERROR and the rest to INTERNAL_ERROR, then pass through
	 * handleResult with onceflag. Thus onceflag 0 starts the upload anyway, and only onceflag 1
	 * reports the failure.
	 */
	public void handleGrantAccessFailure(int statusCode, byte[] errorResponse, int onceflag) {
		if (statusCode == 400) {
			try {
				JSONObject json = new JSONObject(new String(errorResponse));
				String error = json.optString("error", "");

				DetectStopReason stopReason = null;
				if ("BAD_ARGUMENTS: biz_token".equals(error)) {
					stopReason = DetectStopReason.BIZ_TOKEN_DENIED;
				} else if( "BAD_ARGUMENTS: bundle_id".equals(error) || "BAD_ARGUMENTS: auth_msg".equals(error)){
					stopReason = DetectStopReason.INVALID_BUNDLE_ID;
				} else {
					onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "request_data_error"));
					return ;
				}
				notifyResult(stopReason);
			} catch (Throwable e) {
				onInitResult(1005, String.format("{%s}", LivenessConfigFactory.getStackString(e)));
			}
		} else {
			DetectStopReason stopReason;
			if (statusCode < 0) {
				if (statusCode == -1001) {
					stopReason = DetectStopReason.NETWORK_TIME_OUT;
				} else if (statusCode == -1003) {
					stopReason = DetectStopReason.NETWORK_ERROR;
				} else {
					stopReason = DetectStopReason.INTERNAL_ERROR;
				}
			} else {
				stopReason = DetectStopReason.INTERNAL_ERROR;
			}
			handleResult(onceflag, stopReason);
		}
	}

	/**
	 * Reads the error field from the reply body and reports it as an init failure. For
	 * BAD_ARGUMENTS and MISSING_ARGUMENTS the text after the first colon is used: "BAD_ARGUMENTS:
	 * bundle_id" gives ILLEGAL_PARAMETER:{ bundle_id}, leading space included. Such an error
	 * without a colon throws on [1], as does a non-JSON body, and both end in 1005.
	 */
	public final void handleConfigError(String jsonString){
		try {
			JSONObject obj = new JSONObject(new String(jsonString));
			String error = obj.optString("error", "");

			EventTracker.sdkName = "liveness-sdk";
			EventReporter.report(EventTracker.Holder.instance.track("fail_get_license_and_config:" + error, bizToken, 4));

			if (error.contains("BAD_ARGUMENTS")) {
				onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", error.split(":")[1]));
			} else if (error.contains("MISSING_ARGUMENTS")) {
				onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", error.split(":")[1]));
			} else if (error.equals("API_NOT_FOUND")) {
				onInitResult(1002, "API_NOT_FOUND");
			} else if (error.equals("INTERNAL_ERROR")) {
				onInitResult(1002, "INTERNAL_ERROR");
			} else {
				onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "request_data_error"));
			}

		} catch (Throwable e) {
			e.printStackTrace();
			onInitResult(1005, String.format("{%s}", LivenessConfigFactory.getStackString(e)));
		}

	}

	//============== process license respond ======================
	public final boolean handleLicenseResponse(String encryptedData, String token){
		
		// Decodes the Base64 result, decrypts it natively, stores the bundle id, option code and
		// liveness config, then sets the license and starts the upload. It returns true once it
		// hands off to startUpload, or, in public modes other than 0 and 5, right after the config
		// is stored. Every failure is reported through onInitResult before false is returned, with
		// exceptions ending in 1005.
		try {
			if (encryptedData == null || "".equals(encryptedData)) {
				String data = String.format("ILLEGAL_PARAMETER:{%s}", "response_result_is_null");
				onInitResult(1002, data);
				return false;
			}
			
			byte[] encrypted = Base64.decode(encryptedData, Base64.DEFAULT);

			// Public mode 3 ignores the token and derives the key from the first 32 characters of
			// bizToken. Each character is XORed with 1 and its code taken mod 62 as an index into
			// the 62-character table, so 'a' (97) becomes 96, 96 % 62 = 34, which is 'y'. A
			// bizToken shorter than 32 characters makes substring throw, ending in 1005.
			String decodeKey = token;
			if(!ItemPanel.privateFlag){
				if(config.getMode() == 3){

					String prefix = bizToken.substring(0, 32);
					final StringBuilder sb = new StringBuilder(prefix);
					final String key = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNWPQRSTUVWXYZ";

					for (int i = 0; i < 32; i++) {
						sb.setCharAt(i, key.charAt((sb.charAt(i) ^ 1) % 62));
					}
					decodeKey = sb.toString();
				}
			}

			byte[] decrypted = FaceDelta.decodeParameter(ItemPanel.privateFlag, decodeKey, encrypted);
			String body = new String(decrypted);
			JSONObject json = new JSONObject(body);
			String licence = json.optString("license");
			
			// Private replies always set the license. Public replies skip it when
			// is_update_license is anything but 1, which is the default when the field is absent.
			int isUpdateLiceence = ItemPanel.privateFlag ? 1 : json.optInt("is_update_license", 1);


			String bundle = json.optString("bundle_id", "");

			apiKey = json.optString("api_key", "");

			// The bundle id is stored twice: as a value under a fixed key, and as a key that maps
			// to the current time in milliseconds.
			FileCleaner.put(context, "face_liveness_bundle_id", bundle);
			FileCleaner.put(context, bundle, System.currentTimeMillis());
			FileCleaner.put(context, "face_liveness_option_code", json.has("option_code") ? json.optInt("option_code", 0) : 0);


			// parseLivenessConfig reports its own failures, so a false result here needs no
			// further report.
			if (!parseLivenessConfig(json)) {
				return false;
			}


			// bizToken is saved only after the config has parsed.
			FileCleaner.put(context, "face_liveness_bizToken", bizToken);

			
			EventTracker.sdkName = "liveness-sdk";
			EventTracker tracker = EventTracker.Holder.instance;
			EventReporter.report(tracker.track("start_detect", bizToken, livenessType));

			// 授权模式(3)与其它模式不在此处设置 license
			if (!ItemPanel.privateFlag) {
				if (config.getMode() != 0 && config.getMode() != 5) {
					return true;
				}
			}

			if(isUpdateLiceence == 1){
				int errorCode = FaceAuth.nativeSetLicence(licence);
				if(errorCode != 0){
					onInitResult(1003, String.format("AUTHENTICATION_FAIL{%s}", getErrorMessage(errorCode)));
					return false;
				}
			}

			// The native expire time is stored multiplied by 1000. Then getAudioTime is checked,
			// and a result of 0 or less fails as expire.
			long expireTime = FaceAuth.nativeGetExpireTime("FaceliveStill 3.0.0A");
			
			
			FileCleaner.put(context, "face_liveness_expiretime", expireTime * 1000);

			int onceflag = AudioTimeCalculator.getAudioTime(context)>0?0:1;
			if(onceflag == 1){
				
				onInitResult(1003, String.format("AUTHENTICATION_FAIL{%s}", "expire"));
				
				return false;
				
			}else{
				
				startUpload(apiKey);
			}
			
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			onInitResult(1005, String.format("{%s}", LivenessConfigFactory.getStackString(e)));
			return false;
		}
	}

	/**
	 * Requires liveness_config in the reply, else it fails with configData. In private mode the
	 * server's action count must equal the caller's: for liveness_type 2 it compares
	 * liveness_action_count with getLivenessActionCount, for type 5 the length of
	 * liveness_action_queue with getInitiativeLivenessActionCount. It then starts the safe-data
	 * thread and stores camera settings and the whole config through FileCleaner.
	 */
	public final boolean parseLivenessConfig(JSONObject json) throws JSONException{

		if (!json.has("liveness_config")) {
			String data = String.format("ILLEGAL_PARAMETER:{%s}", "configData");
			onInitResult(1002, data);
			return false;
		}

		JSONObject livenessConfig = json.getJSONObject("liveness_config");
		
		livenessConfig.toString();

		if(ItemPanel.privateFlag){

			FaceLivenessPrivateConfig privateConfig = this.privateConfig;
			int livenessType = livenessConfig.optInt("liveness_type");
			boolean isError = false;

			if(livenessType == 2){
				int count = livenessConfig.optInt("liveness_action_count");
				Integer countConfig = privateConfig.getLivenessConfig().getLivenessActionCount();
				if(countConfig != count){
					isError = true;
				}
			}else if(livenessType == 5){
				JSONArray actionsArray = livenessConfig.optJSONArray("liveness_action_queue");
				int count = actionsArray != null ? actionsArray.length():0;
				if(privateConfig.getLivenessConfig().getInitiativeLivenessActionCount() != count){
					isError = true;
				}
			}

			if(isError){
				onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "INCORRECT_ACTION_SEQUENCE"));
				return false;
			}
		}

		// device_risk_config is optional and is null when absent.
		final JSONObject deviceRiskConfig = livenessConfig.has("device_risk_config") ? livenessConfig.optJSONObject("device_risk_config") : null;

		// 安全防护
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

						JSONObject config = null;
						// Public sessions decode an embedded constant with the non-private decoder
						// and parse it as JSON; private sessions leave config null.
						if(!ItemPanel.privateFlag){
							byte[] byte_decode_data = FaceDelta.decodeParameter(false, "", Base64.decode(("Cz6Q+VKmVu9eLSNoiRb+J6gBTzEG9XSsjlrYaexySVd1kC39QtPPTKLagRCvOySrmwvaPW5UAkfq\n" +
									"T7fJoehzKQEMPOjGbZDkUBLflL0sEw9qiE/ekE/2C/s9RLeJHCDuLKwsRYQYCNDRT7WRk5V51O93\n" +
									"Ywu/k7YzQnv3DxH3h6gHTU8Crxw6h6e6WcPxeCOk8Zz8K7n4rJcVZ2b9I6ldkes+jjwn8f8REzvR\n" +
									"mfAMpLx0t2iQqOrpktQk5j3Nn9cAhuEWvFJq1A8uApICCblvUNv8Ri46kgeN1VaWAQYTAvIlUVYP\n" +
									"OJXDQOuqmbQj68WgdiiEznMDVNrM68H+0VjR98tUUiqO42b7TTAep6VoAb0wTRNG87TAqVp2xODZ\n" +
									"WPKlhyc0ngh2230ACPkUIhzLRHLcJMo67TVDjb/YJ+lsUZ8p4pSNhEXYiO7Z3hEro3x5YCWn0dR0\n" +
									"kg699+3b9CzAHj1y4gRwOjeggNSrSNCrpNKvmZAEa1erMkwuLk0esxupA1O8gVDrWNRvPh873mEY\n" +
									"0xAI8eXyINd5/ZGzcqZqmvVQIPHx3MwsdCW8nUPrQiOFHmpUYdW8UeCGoq2+KmbvaANP+CkxUvvi\n" +
									"yQ+VpZ4JjkTK89X/L39SRkoVdYHFJkO7NxwIxy/+vAnzPe3gYoEwFplA+y0Rx4xAxWtm8yVKv6Je\n" +
									"NLtUxFk5Om1PvFNK+B1+uRyqLpxHLLqWsegknbs2XKrjpb4725PpV7F7lrfzOUXShpw30ThLPIgH\n" +
									"u9gNo9vWb3TRuDcauej7/gIYLX0dxQaRPH+lCXJ15fOsvFfL9gVp21soLIZ2Uxz+I1PBFQns4SBH\n" +
									"u0/hXvG/+o8dc4tqfqqkpMFGaj8ldeTw88vpv22uREmNhq5IQwSU3T+X/oqKs/ZaxuuyqVLhiDf3\n" +
									"rXvSWp+aMygscH3LsjcXgdtJpookUciEtMDAF4NSXNsHhz+vC/QpYwNCP2qHWyhhIiRRCw9hxwo3\n" +
									"hnTCvocZJMdcnpqVbyrDev8bDaQVNGNGggB01tgIk+HV5zmnMqZ8xhqDzs8zmnqFWE3af51wwabH\n" +
									"gVUX/E4e91yuHDs1L952aNcXzz6XZXiPEcwmwXfk3p0xziXHjgQ1rQzmLzNmr1b0rYPHW1+lik4Q\n" +
									"BIr07o7LhAmdxoSlgB74NY+YyDaCyIwkgCvz0aSrlz674lSZMNdyxmb9c3rdDGnCmdFwXzK9JgyN\n" +
									"W4gpiWtz500fpF0f1eVxSVBLTVKl2qDU9TjsQ3lk5W/M6asloY8EulJfGi3LNgCFVh8RpQgOydHj\n" +
									"spdPKnIVZqRMLz9Z0omvNnP4eDMK+MEUoLuoU8Zq0eMWwA+Dm0rQlAdNhLoZ4nI+6zc3l5Azru0f\n" +
									"WjSUQJAywrVFTjFoX1QXd2EUBwYtWbMS+/ZAEIrWkcmkJO3BzNf9qvzYvLstRTxtZAKrN/+YpUmP\n" +
									"8w4rkVHaJAKW+XlypX+iyN3mt25d8gWSTJkoQN/78laJqjZeZfeWUiSbc1NltJfitdifl0+sAz3z\n" +
									"7MZXwJazJ6H+eQJmCCryZ4x3G965jVLvVW0qQ1lpZvEs/U+04IEH/o+sCZEn1uE1xM6cJg5lDH/a\n" +
									"UOlj39Z2pUopQ37M4jheypoLtwQ4QQF0Dv+MvFH4a5LUGZVzD7K573rhzGm+pM1VWg49cEbhGlVN\n" +
									"eUi3dcTAtYLvaNf5Y7MxCge5Bz6BSpCqE8LCWKSaYcpr7GTstk9G1tFJoyyQrp1zz6CV9/MO9Ppq\n" +
									"OxReHIr3pCKO4K9rQCA2p4s8Rcg5sy4IH5et2fXKfAlr7y1kqng4Y86d6ZtI74GOz72yV9c9OwOL\n" +
									"f1tCbivbCjJ5Am2QqXidGi2X+l51LOGtsUM0YrE8Dy9JxxvIHH5AUXWUVDpjYiEq6MzmglCY5dXz\n" +
									"OX3q7DpH/TwPl5AtQVsefcmt0fF8/6okDbQQV65aj0/lZAKD1wIPm81vBtlnekmW9dW90bsVdnn3\n" +
									"zwywyWq2iwVNGBVzxkpDhJaGSolg/7i6T8FFsn1V+7FcZ32cZ3UPVAentwehH0LeHuPjHrnKfCwl\n" +
									"IVf3mMt8JKrlhZUY6HyNyULam4RFzZmQZA9sxQHAi+maRzGXSfSi29sfRp5D0unir3mfGTPTAGsM\n" +
									"dDJP9FADG711VHMyEGCt9JiYqcj2ZMxQA1FwOK0BdNJgSszvkIPbTac4NgVJilVtIsplSd68PMsX\n" +
									"yaJmenkCS1YVigUjvfvQ1nVMoIXlQ7mBgvpCLh9Ht1bfrKeXriauqcNNFMNoN/Ury5PA7W+11+qp\n" +
									"9nhc0uh3piHbO4hLl4GKZfGLVBUpuLU2FBzd8dB1RZWyo+9zzJ/02BNzKwpp8EnlB1xkZz+9yw6r\n" +
									"+ra32dwrW2Eg91544HBmOo26VU8ROyBQbxolBKOitf0IU5SmXRAiR8a7cwW9ERb6pHQ+h4Z4ve6Y\n" +
									"JUbqg+xVzDondDfunqmb27s0nUBaREIH3+UAZsecIixZ23UJ1TRAwfwCjiGae+USEWFd+Lyq/CGH\n" +
									"yL4ph/cljdOTDU+NX9g0OPO1ODZdcSn++YAutD/2/QlAcE2sYWDCtKtOTVFLMmPNENgM1RXLJQsq\n" +
									"DzRZ9PVqSmrFxocDrFgb9CBODmn9bbivQKpsPOFnJbc4NJZG6F5zX8279WoTKXIbLwuXKh4fQdhS\n" +
									"v3q+yy/VTl/53cT7JzhERRgy0JQbS72OMAoFp60Be6cdiEaIKQyrIJX6VZHDL4MENjROWmsFIGQF\n" +
									"lagjU9AV3sng6V68A+Z/dcpzxNUPpKdNVoG5GIMIOX2KSX7LNoe7rGt5o8CtG4PFLq9lN/NCWrgB\n" +
									"XqphoLwqDj6nSXa2Qh8+hmK1qPBFZHaXaZmsKOCu9HjH61Ass9PJqp6ySkyg6CbG8dHLvUAXpouW\n" +
									"ExSkD4CbzlXuKzwA1KaYUcrKkuv/3kQmLL5oDUZCo3E00ruzx1aTN0Y7i1HLpSBo2dZkioOKg/ei\n" +
									"zNWeB3vdcV/259qbYgnrdY/vuZEFJTUYcoikdE9o+Ne5r7NKiOGxP9XEw31PCKZQdVY3YTV2RtlC\n" +
									"9qzy3f2zm1AbGV7n/Imbc3WqSMox6htXBILUBwjux1RHy7NtaVy4dCrvH2qXUUs+/7rqtPivCXj/\n" +
									"XKgEvV07xUPZ8VJFUhTteEEUmjUqAV36uFdkBWxk4rCbOXkyh1UFQVl9m4CXG+5JyycjlxLxoHpT\n" +
									"V9HAGrTOuzUN3nIVaZvFSvFJrxYMWEuNQddI4rRVGHkRat3Is7bL/ADAI7pSheF2DoOBooAg4R3S\n" +
									"3DKNH20Ds+T1hHjmBQC+x/CJMHckDJaSi1IGD4RwP5XUiSGHxQypnE0eWJovRIsWj/ZfTB+x/n3B\n" +
									"Cg6YJ8WSyzzNxHGKYWEPHk4/a+54GSeZnQvpRtqNzgrgw+727Xx0JfseUwTTE0YUCAvWW+x5Jebk\n" +
									"162KS0iMjpj1JypgtAQti8E6F8Sbcl3VnJgi0jQ7e0QBol4pk6Gjg7IlJrXTB4lrRXtIt2oHng+3\n" +
									"Gtp3Uyh1MXrRuKRO/Xi46Ou6dCYH/LHSt+Q0a6PIBlymZQeqJH6SVSJc5sjIl8jGjSVtHAj89dUt\n" +
									"4aNpX/zM9sIlaiv9Dsb7Wl3JGxu6H5yXs1VVGeg30lNm+uryt6VqBleU+c2v6UH81nDTj3S3RtWN\n" +
									"8MrgZ3jV7M/pZm5W8TD/Zz4WdIEGVz/bQbD7/b5kt/dtjuDghqgHQp6YvD+e94QjWMsoTjIi0q8b\n" +
									"Psfu3j179YAXeUhgoCSDVM1yHs/QfGoK/TUrrcMZVusk08FjOqA2f02LRsslbO3IZLjXvJsLy5Yw\n" +
									"4spUj1veJLWV+JO4AkucXRqDyQIZTp8pKuKyYS5zeb29YJKG2qpp+6JVPXmJESUPMb27E7QHH15C\n" +
									"Kep4/Gf8Hp+9Eda272OqX+aZdINxWVxh/zlD7u4WQDzohbNxziFWRZoEK5om+u9kvueHmXhZ+2wz\n" +
									"2qszql95e+hOoB21Vu4XIQEuN3VYdYUqFpAUbANYwk674AdBBdriDuxlbDK3zQimdI3vjo83Kpl8\n" +
									"gYhbXE8hXQwd0jVmScl4gr1gjVPXaedNHnq4H7Vzr4nP/6STes9eh6DGxk3t4877DR0W7ywI2OoW\n" +
									"821mnbv67sZfsCEIPr2Qdet1WKnVv9mhJ+FuSF2CEl9CHS3Jh/toRaKAQjLurIJArm8zrKsmTcjZ\n" +
									"aA84KVL+0ZhVj1+9HdzoIoz4doome/zinDiaeKo6OsFLDrQLaCiiFAekYSiDp7MhXGxvbsCl7Eyl\n" +
									"WwDFapGk1an0QhAjo7WKcPYDeYRgNcg+wgVCcaaQdRVlIuTNZ54Edw==\n").getBytes(), 0));
							config = new JSONObject(new String(byte_decode_data));
						}

						String str_config = formatJson(config);
						String str_danger = formatJson(deviceRiskConfig);

						// Each JSON text is passed as null when its source object is absent.
						SafeConfigBean decodedSafeData = NativeSafeDataUtil.decodeNative(config==null?null:str_config, deviceRiskConfig != null ?str_danger:null, false);

						// An entry named CHECK_USB_CONNECT turns on NativeSafeDataUtil.enabled;
						// this method never turns it off.
						for(SafeConfigBean.ExecBean bean:decodedSafeData.getExec()){
							if("CHECK_USB_CONNECT".equals(bean.getName())){
								NativeSafeDataUtil.enabled = true;
							}
						}

						SafeDataProvider.provider = SafeDataProvider.create(context, decodedSafeData);
				}catch (Throwable e){
					e.printStackTrace();
				}
			}
		}).start();

		// livenessType keeps its previous value when the field is absent.
		if (livenessConfig.has("liveness_type")) {
			this.livenessType = livenessConfig.optInt("liveness_type");
		}
		
		// Each camera flag is stored as true only when its field equals 1, and as false when the
		// field is absent. The matching info is stored as JSON text or an empty string. A
		// white_balance or exposure value that is not an object makes optJSONObject return null
		// and toString throw, which the caller turns into 1005.
		int es = 0;
		if (livenessConfig.has("new_whitebalance_open")) {
			es = livenessConfig.optInt("new_whitebalance_open", 0);
			FileCleaner.put(context, "white_balance_status", es == 1);
		} else {
			FileCleaner.put(context, "white_balance_status", false);
		}
		FileCleaner.put(context, "white_balance_info", livenessConfig.has("white_balance") ? livenessConfig.optJSONObject("white_balance").toString() : "");


		if (livenessConfig.has("new_exposure_open")) {
			es = livenessConfig.optInt("new_exposure_open", 0);
			FileCleaner.put(context, "exposure_status", es == 1);
		} else {
			FileCleaner.put(context, "exposure_status", false);
		}
		FileCleaner.put(context, "exposure_info", livenessConfig.has("exposure") ? livenessConfig.optJSONObject("exposure").toString() : "");

		if (livenessConfig.has("native_camera_open")) {
			FileCleaner.put(context, "native_camera_open", livenessConfig.optInt("native_camera_open", 0) == 1);
		} else {
			FileCleaner.put(context, "native_camera_open", false);
		}

		// The key is kept on this instance until startUpload copies it into uploadParams.
		encryptVideoKey = livenessConfig.optString("encrypt_liveness_video_key","");

		Thread.currentThread().getId();

		// The whole config is stored only after every earlier step in this method has succeeded.
		FileCleaner.put(context,"face_liveness_config",livenessConfig.toString());

		return true;
	}
	/**
	 * Reports a get_license_and_config failure. A 400 with a known error maps to BIZ_TOKEN_DENIED
	 * or INVALID_BUNDLE_ID and other 400s to request_data_error, while -1001 and -1003 end as
	 * NETWORK_TIME_OUT and NETWORK_ERROR. Only those two network branches return early; every
	 * other path, a handled 400 included, reaches the closing onInitResult(1008).
	 */
	public final void handleLicenseError(int statusCode, byte[] errorResponse) {
		if (statusCode == 400) {
			try {
				JSONObject json = new JSONObject(new String(errorResponse));
				String error = json.optString("error", "");

				EventTracker.sdkName = "liveness-sdk";
				EventTracker tracker = EventTracker.Holder.instance;
				EventReporter.report(tracker.track("fail_get_license_and_config:" + error, bizToken, 4));

				DetectStopReason stopReason = null;
				if ("BAD_ARGUMENTS: biz_token".equals(error)) {
					stopReason = DetectStopReason.BIZ_TOKEN_DENIED;
				} else if( "BAD_ARGUMENTS: bundle_id".equals(error) || "BAD_ARGUMENTS: auth_msg".equals(error)){
					stopReason = DetectStopReason.INVALID_BUNDLE_ID;
				} else {
					String data = String.format("ILLEGAL_PARAMETER:{%s}", "request_data_error");
					onInitResult(1002, data);
					return ;
				}
				notifyResult(stopReason);


			} catch (Throwable e) {
				e.printStackTrace();
				onInitResult(1005, String.format("{%s}", LivenessConfigFactory.getStackString(e)));
			}
		} else if (statusCode < 0) {
			if (statusCode == -1001) {
				EventTracker.sdkName = "liveness-sdk";
				EventTracker tracker = EventTracker.Holder.instance;
				EventReporter.report(tracker.track("fail_get_license_and_config:" + "NETWORK_TIME_OUT", bizToken, 4));
				notifyResult(DetectStopReason.NETWORK_TIME_OUT);
				return;
			} else if (statusCode == -1003) {
				EventTracker.sdkName = "liveness-sdk";
				EventTracker tracker = EventTracker.Holder.instance;
				EventReporter.report(tracker.track("fail_get_license_and_config:" + "NETWORK_ERROR", bizToken, 4));
				notifyResult(DetectStopReason.NETWORK_ERROR);
				return;
			} else {
				EventTracker.sdkName = "liveness-sdk";
				EventTracker tracker = EventTracker.Holder.instance;
				EventReporter.report(tracker.track("fail_get_license_and_config:" + "INTERNAL_ERROR", bizToken, 4));
			}
		} else {
			EventTracker.sdkName = "liveness-sdk";
			EventTracker tracker = EventTracker.Holder.instance;
			EventReporter.report(tracker.track("fail_get_license_and_config:" + "INTERNAL_ERROR", bizToken, 4));
		}

		onInitResult(1008, "INTERNAL_ERROR");
	}

	/**
	 * Status 0 starts the upload with the stored apiKey; any other value reports stopReason's code
	 * and message.
	 */
	public final void handleResult(int statusCode, DetectStopReason stopReason) {
		if (statusCode == 0) {
			startUpload(apiKey);
		} else{
			onInitResult(stopReason.code, stopReason.message);
		}
	}
	// ====================== Upload =========================
	
	public final void startUpload(String apiKey){

		// Copies the session settings into the shared uploadParams before a new DetectSession
		// starts.
		uploadParams.apiKey = apiKey;
		uploadParams.encryptVideoKey = encryptVideoKey;

		uploadParams.audioTime = baseConfig.getAudioTime();
		uploadParams.videoSeparate = baseConfig.isLivenessVideoSeparate();

		// Host, mode and upload timeout come only from the public config.
		if(!ItemPanel.privateFlag){
			uploadParams.uploadTimeout = config.getUploadTimeout();
			uploadParams.host = config.getHost();
			uploadParams.mode = config.getMode();

		}

		uploader = new DetectSession();
		uploader.dataSyncCallback = dataSyncCallback;
		uploader.start(context);

	}

	/**
	 * Public mode 3 path. It builds the payload for this host, resets the preferences, and applies
	 * the caller's configData through handleLicenseResponse, which in mode 3 stores the config and
	 * returns before setting the license. Only then does it ask
	 * host/finauth/v5/sdk/internal/grant_access for the license; that reply is decoded with the
	 * fresh token, its license set and expiry checked before startUpload.
	 */
	public final void grantAccess(BaseFaceLivenessConfig accessConfig, String host) {

		final int onceflag = AudioTimeCalculator.getAudioTime(context) > 0L ? 0 : 1;
		String iv = FaceAuth.nativeGetContext(UUID.randomUUID().toString(), "FaceliveStill 3.0.0A");
		final String token = AudioTimeCalculator.generateToken();
		String data = DeltaPayloadBuilder.build(context, accessConfig, privateConfig, token, onceflag, iv);

		if (data == null) {
			onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "request_data_is_null"));
			return;
		}

		if (context != null) {
			// Clears the store currently named by prefsName before the name is set to
			// facelive_data below. commit writes synchronously.
			SharedPreferences.Editor editor = context.getSharedPreferences(FileCleaner.prefsName, 0).edit();
			editor.clear();
			editor.commit();
		}
		LivenessConfigFactory.privateMode = false;
		FileCleaner.prefsName = "facelive_data";

		// Here token is null, since mode 3 decodes with the key derived from bizToken. A false
		// result has already been reported.
		if (!handleLicenseResponse(config.getConfigData(), null)) {
			return;
		}

		LicenseRequester requester = LicenseRequester.getInstance();
		String accessBizToken = accessConfig.getBizToken();
		AiMaterialTracker callback = new AiMaterialTracker() {

			@Override
			public void onSuccess(String responseString) {
				String licence;
				int isUpdateLicence;
				try {
					// JSON errors in the grant reply give jsonexception_200; other decode failures
					// give 1005.
					byte[] encrypted = Base64.decode(new JSONObject(responseString).optString("result"), Base64.DEFAULT);
					byte[] decrypted = FaceDelta.decodeParameter(false, token, encrypted);
					JSONObject json = new JSONObject(new String(decrypted));
					licence = json.optString("license");
					isUpdateLicence = json.optInt("is_update_license", 1);
				} catch (JSONException e) {
					onInitResult(1002, String.format("ILLEGAL_PARAMETER:{%s}", "jsonexception_200"));
					return;
				} catch (Throwable e) {
					onInitResult(1005, String.format("{%s}", LivenessConfigFactory.getStackString(e)));
					return;
				}
				// A license error or a getAudioTime of 0 or less stops the session before the
				// upload.
				if (isUpdateLicence == 1) {
					int errorCode = FaceAuth.nativeSetLicence(licence);
					if (errorCode != 0) {
						onInitResult(1003, String.format("AUTHENTICATION_FAIL{%s}", getErrorMessage(errorCode)));
						return;
					}
				}
				long expireTime = FaceAuth.nativeGetExpireTime("FaceliveStill 3.0.0A");
				FileCleaner.put(context, "face_liveness_expiretime", expireTime * 1000L);
				if (AudioTimeCalculator.getAudioTime(context) <= 0L) {
					onInitResult(1003, String.format("AUTHENTICATION_FAIL{%s}", "expire"));
					return;
				}
				startUpload(apiKey);
			}

			@Override
			public void onFailure(int statusCode, byte[] errorResponse) {
				try {
					// Each host gets one attempt. Moving on calls grantAccess again, which
					// rebuilds the payload and reapplies configData; after the last host the
					// failure goes to handleGrantAccessFailure.
					if (hostRetryTask.hasNextHost()) {
						grantAccess(config, hostRetryTask.nextHost());
					} else {
						handleGrantAccessFailure(statusCode, errorResponse, onceflag);
					}
				} catch (Throwable e) {
					if (hostRetryTask.hasNextHost()) {
						grantAccess(config, hostRetryTask.nextHost());
					} else {
						onInitResult(1005, String.format("{%s}", LivenessConfigFactory.getStackString(e)));
					}
				}
			}
		};

		// The bizToken is masked in the log as *** or left empty.
		DebugLogger.log("grantAccess", "bizToken = " + (TextUtils.isEmpty(accessBizToken) ? "" : "***"));
		DebugLogger.log("grantAccess", "data = " + data);
		String url = host + "/finauth/v5/sdk/internal/grant_access";
		DebugLogger.log("grantAccess", "URL = " + url);

		HashMap<String, String> params = new HashMap<>();
		params.put("biz_token", accessBizToken);
		params.put("data", data);
		HashMap<String, String> headers = new HashMap<>();
		headers.put("User-Agent", new ComponentFactory(context).getUserAgent());
		// Grant requests use a fixed 2000 ms timeout.
		requester.sendRequest(context, url, 2000, params, headers, callback);
	}


	/**
	 * Delivers the final detection result. An upload failure first records failed_upload and sends
	 * the delta without video. With a listener set, public sessions also receive the raw images,
	 * then onDetectFinish gets image_best or an empty array, and the listener is cleared and
	 * running reset so a new init can start. Without a listener nothing is delivered and running
	 * stays set.
	 */
	public void notifyResult(DetectStopReason stopReason, FacelivenessLocalFileInfo fileInfo, byte[] resultData,HashMap<String, byte[]> imageData) {

		if(stopReason == DetectStopReason.DATA_UPLOAD_FAIL){
			EventTracker.sdkName = "liveness-sdk";
			EventTracker tracker = EventTracker.Holder.instance;
			EventReporter.report(tracker.track("failed_upload", bizToken, livenessType));
			sendDeltaWithoutVideo();
		}

		if(this.detectListener != null){
			
			if (!isPrivateMode && imageData != null) {
				// Raw images go only to public-mode listeners.
				this.detectListener.onReceiveImageData(imageData);
			}
			
			if (imageData != null){
				byte[] bestData = imageData.get("image_best");
				this.detectListener.onDetectFinish(stopReason.code, stopReason.message, fileInfo, resultData,bestData);
			} else{
				byte[] bestData = "".getBytes();
				this.detectListener.onDetectFinish(stopReason.code, stopReason.message, fileInfo, resultData,bestData);
			}
			this.detectListener = null;
			running = false;
		}

	}

	/**
	 * Single exit for init results. Code 1006 only calls the failed callback and keeps it. Code
	 * 1000 records pass_init and then also calls initFailedCallback with 1000. Every other code
	 * clears running, records fail_init with the detail and, in public mode unless the code is
	 * 4200, sends the delta without video. For all codes but 1006 the callback is cleared after
	 * one call, so later reports for the same init go unseen.
	 */
	public  void onInitResult(int stopReason, String stopReasonDetail) {

		if (stopReason == 1006) {

			if (this.initFailedCallback != null) {
				this.initFailedCallback.onFailed(bizToken, stopReason, stopReasonDetail);
			}

			return;
		} else if (stopReason == 1000) {
			EventTracker.sdkName = "liveness-sdk";
			EventTracker tracker = EventTracker.Holder.instance;
			EventReporter.report(tracker.track("pass_init", bizToken, 4));
		} else {
			running = false;
			EventTracker.sdkName = "liveness-sdk";
			EventTracker tracker = EventTracker.Holder.instance;
			EventReporter.report(tracker.track("fail_init:" + stopReasonDetail, bizToken, 4));
			if(!isPrivateMode){
				if(stopReason != 4200){
					sendDeltaWithoutVideo();
				}

			}

		}

		if (this.initFailedCallback != null) {
			this.initFailedCallback.onFailed(bizToken, stopReason, stopReasonDetail);
			this.initFailedCallback = null;
		}
	}

	/**
	 * Cancels and drops only timeoutTimer; tasks on the shared timer are left alone.
	 */
	public final void cancelTimeout() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}
	/**
	 * Routes a stop reason through onInitResult using its code and message.
	 */
	public void notifyResult(DetectStopReason stopReason){
		onInitResult(stopReason.code, stopReason.message);
	}
	
	public Context getContext(){
		return context;
	}

	public FaceLivenessDetectListener getDetectListener(){
		synchronized (this) {
			Thread.currentThread().getName();
			return detectListener;
		}
	}

	/**
	 * Sends the collected event logs plus a fixed 4/3003 delta payload without video. It does
	 * nothing without a context, public config, host or bizToken, in mode 3, or when the stored
	 * FaceConfig has deltaEnabled 0. Mode 5 hands the Base64 data to dataSyncCallback as type 2
	 * and ignores the reply; other modes post it with sendDelta.
	 */
	public final void sendDeltaWithoutVideo() {
		Context context = getContext();
		if (context == null) return;

		FaceLivenessConfig configs = config;
		if (configs == null) return;

		String hostForDelta = configs.getHost();
		if (hostForDelta == null) return;

		String licenseBizToken = bizToken;
		if (licenseBizToken == null) return;

		FaceConfig faceConfig = LivenessConfigFactory.getFaceConfig(context);
		if (config.getMode() == 3) return;
		if (faceConfig.deltaEnabled == 0) return;

		String deltaPayload = DeltaPayloadBuilder.build(4, 3003, null, null, 0, 0.0F, null,0, null);
		String packed = EventReporter.getLogs();
		byte[] deltaWithoutVideoByte = FaceDelta.getDeltaWithoutVideo(isPrivateMode, packed, deltaPayload,"");

		if (config.getMode() == 5) {
			String data = Base64.encodeToString(deltaWithoutVideoByte, Base64.DEFAULT);
			if (dataSyncCallback != null) {
				dataSyncCallback.performDataSync(bizToken, 2, data,
						new FaceLivenessDataSyncResponse() {
							@Override
							public void onResponse(int errorCode, String errorMessage) {
							}
						});
			}
		} else {
			LicenseRequester.getInstance().sendDelta(context, config.getHost(), bizToken, 2, deltaWithoutVideoByte, null);
		}
	}

	/**
	 * Handles an init rejected because a session is running, and ends by reporting
	 * REQUEST_FREQUENTLY. A private config, or a public one with a different non-empty bizToken
	 * and a host, gets a separate pending log: params with index 0, start_init and
	 * fail_init:REQUEST_FREQUENTLY. For a public config with context, host and bizToken, outside
	 * mode 3 and with deltaEnabled set, those pending logs are then sent as a delta.
	 */
	public final void checkRequestFrequency(BaseFaceLivenessConfig configs){

		//判断重入接口
		FaceLivenessConfig reqCon = null;//重入对象
		boolean isPrivate = false;//重入接口是否是私有化

		if (configs instanceof FaceLivenessConfig) {
			isPrivate = false;
			reqCon = (FaceLivenessConfig) configs;
		} else if (configs instanceof FaceLivenessPrivateConfig) {
			isPrivate = true;
		}

		if (isPrivate ||
				(!isPrivate && !TextUtils.isEmpty(configs.getBizToken())&& !configs.getBizToken().equals(bizToken) && !TextUtils.isEmpty(reqCon.getHost()))) {

			synchronized (EventReporter.class) {
				EventReporter.pendingLogs = new JSONArray();
			}
			EventReporter.pendingKey = "";
			Map<String, Object> map = new ComponentFactory(context).createParams(configs.getBizToken());
			map.put("index", 0);
			EventTracker.sdkName = "liveness-sdk";
			EventTracker tracker = EventTracker.Holder.instance;

			EventReporter.reportPending(tracker.track(map));
			EventTracker.sdkName = "liveness-sdk";
			EventReporter.reportPending(tracker.track("start_init", configs.getBizToken(), 4,1));
			EventTracker.sdkName = "liveness-sdk";
			EventReporter.reportPending(tracker.track("fail_init:REQUEST_FREQUENTLY", configs.getBizToken(), 4,2));

		}

		if (!isPrivate && context != null && reqCon != null && reqCon.getHost() != null && reqCon.getBizToken() != null) {



			// This local config shadows the field. The mode checks below use the public config of
			// the session in progress, or the rejected call's own config while a private session runs.
			FaceConfig config = LivenessConfigFactory.getFaceConfig(context);
			FaceLivenessConfig modeConfig = isPrivateMode ? reqCon : this.config;

			if (modeConfig.getMode() == 3) {
			} else {
				if (config.deltaEnabled != 0) {
					String data = DeltaPayloadBuilder.build(4, 3003, null, null, 0, 0.0F, null,0, null);
					String logs;
					synchronized (EventReporter.class) {
						// Non-empty pending logs are copied into pendingKey and sent; an empty
						// buffer sends [] instead.
						if (EventReporter.pendingLogs != null && EventReporter.pendingLogs.length() > 0) {
							EventReporter.pendingKey = EventReporter.pendingLogs.toString();
							logs = EventReporter.pendingLogs.toString();
						} else {

							logs = new JSONArray().toString();
						}

					}
					byte[] deltaWithoutVideoByte = FaceDelta.getDeltaWithoutVideo(isPrivateMode, logs, data, "");
					// Mode 5 syncs under the running session's bizToken, while other modes post to
					// the rejected call's own host and bizToken.
					if (modeConfig.getMode() == 5) {
						String encryBase64 = Base64.encodeToString(deltaWithoutVideoByte, Base64.DEFAULT);
						FaceLivenessDataSyncCallback callBack = this.dataSyncCallback;
						if (callBack != null) {
							callBack.performDataSync(bizToken, 2, encryBase64, new DeltaSyncResponse(this));
						}
					} else {
						LicenseRequester.getInstance().sendDelta(context, reqCon.getHost(), reqCon.getBizToken(), 2, deltaWithoutVideoByte, null);
					}
				}

			}

		}
		// This reaches the new caller's failed callback; init then swaps back to the running
		// session's callbacks.
		notifyResult(DetectStopReason.REQUEST_FREQUENTLY);

	}
}
