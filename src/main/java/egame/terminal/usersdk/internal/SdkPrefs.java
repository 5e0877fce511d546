/*
 * Reads and writes values in the shared preferences file "cn_egame_openapi_opt", committing each
 * write synchronously before returning. It also sets up SDK-wide services and keeps their results
 * in static fields: the image loader and its display options, the message database, the server
 * host list and the login window. The option fields and dbConfig stay null until initImageLoader
 * and initDb have run. The login entry points delegate to LoginWindowManager.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;

import egame.terminal.usersdk.CallBackListener;

import java.util.concurrent.Executor;

public class SdkPrefs {

	/**
	 * Filled in by initImageLoader; null before that call.
	 */
	public static DisplayOptions avatarOptions;
	public static DisplayOptions adOptions;
	public static DisplayOptions gameIconOptions;
	public static DisplayOptions gameIconFallbackOptions;
	public static DbConfig dbConfig;

	public static String getLastTimeStamp(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_APPEND);
		// Returns "0" when no timestamp has been stored.
		return prefs.getString("lastTimeStamp", "0");
	}        

	public static void setLastTimeStamp(Context context, String timeStamp) {
		SharedPreferences prefs = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_APPEND);
		prefs.edit().putString("lastTimeStamp", timeStamp).commit();
	}

	/**
	 * Keys get a per-axis prefix, so key "main" is stored as "LASTYmain" here and as "LASTXmain"
	 * by putLastX.
	 */
	public static void putLastY(Context context, String key, float y) {
		SharedPreferences prefs = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_APPEND);
		prefs.edit().putFloat("LASTY" + key, y).commit();
	}

	public static Float getLastY(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_APPEND);
		// Returns 0 when nothing was stored, boxed into a Float.
		return prefs.getFloat("LASTY" + key, 0);
	}

	public static void putLastX(Context context, String key, float x) {
		SharedPreferences prefs = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_APPEND);
		prefs.edit().putFloat("LASTX" + key, x).commit();
	}

	public static Float getLastX(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_APPEND);
		return prefs.getFloat("LASTX" + key, 0);
	}

	public static void initImageLoader(Context context) {
		// The same executor serves both uncached and cached image tasks, so both kinds share its
		// thread and queue limits.
		Executor taskExecutor = ImageLoaderFactory.createExecutor(10, 10, QueueType.FIFO);
		
		DiskLruCache diskCache = ImageLoaderFactory.createDiskCache(context, 
				new FileNameGenerator(), 0L, 0);

		// The limit passed is 5 * 1024 * 1024 = 5242880.
		MemoryCache memoryCache = ImageLoaderFactory.createMemoryCache(5 * 1024 * 1024);

		ImageLoaderConfig config = new ImageLoaderConfigBuilder(context)
		.setMemoryCache(memoryCache)
		.setMaxImageSize(1980, 1080)
		.setTaskExecutor(taskExecutor)
		.setTaskExecutorForCachedImages(taskExecutor)
		.setDefaults()
		.setDiskCache(diskCache)
		.enableLogging()
		.build();

		ImageLoader.getInstance().init(config);

		// Avatars use one default drawable for the loading, empty and failed states, decode as
		// RGB_565 and apply a mask drawable.
		avatarOptions = new DisplayOptionsBuilder()
		.setBitmapConfig(Bitmap.Config.RGB_565)
		.setCacheInMemory(true)
		.setImageOnLoading(context.getResources().getDrawable(ResourceUtil.getDrawableId("avatar_user_default", context)))
		.setImageOnEmpty(context.getResources().getDrawable(ResourceUtil.getDrawableId("avatar_user_default", context)))
		.setImageOnFail(context.getResources().getDrawable(ResourceUtil.getDrawableId("avatar_user_default", context)))
		.setCacheOnDisk(true)
		.setDisplayMask(ResourceUtil.getDrawableId("egame_user_sdk_mask", context))
		.build();

		adOptions = new DisplayOptionsBuilder()
		.setBitmapConfig(Bitmap.Config.RGB_565)
		.setImageOnLoading(context.getResources().getDrawable(ResourceUtil.getDrawableId("egame_advertising_default2", context)))
		.setImageOnEmpty(context.getResources().getDrawable(ResourceUtil.getDrawableId("egame_advertising_default2", context)))
		.setImageOnFail(context.getResources().getDrawable(ResourceUtil.getDrawableId("egame_advertising_default2", context)))
		.setCacheInMemory(true)
		.setCacheOnDisk(true)
		.setCacheInMemory(true)
		.build();

		// Unlike the two option sets above, the icon placeholders are passed as resource ids
		// rather than Drawable objects.
		gameIconOptions = new DisplayOptionsBuilder()
		.setCacheInMemory(true)
		.setCacheOnDisk(true)
		.setImageOnFail(ResourceUtil.getDrawableId("ico_game_icon_default", context))
		.setImageOnLoading(ResourceUtil.getDrawableId("ico_game_icon_default", context))
		.setImageOnEmpty(ResourceUtil.getDrawableId("ico_game_icon_default", context))
		.build();        

		gameIconFallbackOptions = new DisplayOptionsBuilder().setImageOnFail(ResourceUtil.getDrawableId("ico_game_icon_default", context))
		.setImageOnLoading(ResourceUtil.getDrawableId("ico_game_icon_default", context))
		.setImageOnEmpty(ResourceUtil.getDrawableId("ico_game_icon_default", context))
		.setCacheInMemory(true)
		.setCacheOnDisk(true)
		.build();
	}

	public static DbManager initDb(Context context) {
		DbManager dbInstance = null;
		// dbConfig is assigned even when opening the database fails below.
		dbConfig = new DbConfig(context, "Message");
		dbConfig.version = 0;
		dbConfig.setDebugMode(false);
		try {
			// On DbException the stack trace is printed and null is returned, so callers must
			// check the result.
			dbInstance = DbManager.getInstance(dbConfig);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return dbInstance;
	}

	public static void putValue(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_APPEND);
		prefs.edit().putString(key, value).commit();
	}

	public static String getValue(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_APPEND);
		// Returns an empty string when the key is absent; putString and getString below use the
		// same file and the same default.
		return prefs.getString(key, "");

	}

	public static void setAutoLogin(Context context, boolean autoLogin, String user) {
		SharedPreferences prefs = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_APPEND);
		prefs.edit().putBoolean("AUTOLOGIN", autoLogin).commit();
	}

	public static boolean isAutoLogin(Context context, String user) {
		SharedPreferences prefs = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_APPEND);
		// Defaults to true, so auto-login is on until setAutoLogin stores false.
		return prefs.getBoolean("AUTOLOGIN", true);
	}

	public static void setFirstLoginDone(Context context, String user) {
		SharedPreferences prefs = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_APPEND);
		// Stored per user under "FIRSTLOGIN" + user, for example "FIRSTLOGINu1". isFirstLogin
		// defaults to true and returns false for that user after this call.
		prefs.edit().putBoolean("FIRSTLOGIN" + user, false).commit();
	}

	public static boolean isFirstLogin(Context context, String user) {
		SharedPreferences prefs = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_APPEND);
		return prefs.getBoolean("FIRSTLOGIN" + user, true);
	}

	public static void putString(Context context, String tag, String value) {
		SharedPreferences prefs = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_APPEND);
		prefs.edit().putString(tag, value).commit();

	}
	
	public static String getString(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_APPEND);
		return prefs.getString(key, "");
	}

	public static void requestHosts() {
		// Sends no retries. The reply goes to HostUrlCallback, which calls HttpClient.setHosts
		// only on success. The URL is AppConfig.hostUrl as it was fixed at class initialization.
		HttpRequest req = new HttpRequestBuilder().setMethod(0).setTimeout(2000).setRetryCount(0).build();
		HttpClient.getInstance().request(AppConfig.hostUrl, req, new HostUrlCallback());
	}

	public static void attachLogin(Activity activity) {
		LoginWindowManager.showFloat(activity);
	}
	
	public static void startLogin(Activity activity,String s, CallBackListener callBackListener) {
		// The callback reaches LoginWindowManager only through init, which runs here before start.
		LoginWindowManager.init(activity, callBackListener);
		LoginWindowManager.getInstance().start(activity,s);
	}
	
	public static void dismissLogin(Activity activity,CallBackListener callBackListener) {
		// Only hides the floating login view, through detachLogin.
		detachLogin(activity,callBackListener);
	}

	public static void onLoginSuccess(Activity activity, String token) {
		// 取用户信息：保存头像地址并预先下载头像
		LoginWindowManager.getInstance().requestUserInfo();
		LoginWindowManager.getInstance().dismissProgressDialog();
		LoginWindowManager.getInstance().showProgressDialog(10002, UserCache.readUserName(activity), "登录成功");
		LoginWindowManager.getInstance().dismissProgressDialog();
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, normally the main thread. LoginSuccessRunnable runs 2000 ms later with this
		// token.
		new Handler().postDelayed(new LoginSuccessRunnable(activity, token), 2000);
	}
	
	public static void detachLogin(Activity activity , CallBackListener callBackListener) {
		LoginWindowManager.hideFloat(activity);
	}

}
