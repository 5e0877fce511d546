/*
 * Starts login through the ElraVik user plugin and turns each callback code into a Lua outcome:
 * report, relogin request, app relaunch or process exit. Success and failure both build the device
 * and channel JSON from getLoginInfo and add a UID (0 on failure; the plugin user id plus EXT on
 * success). loginCallback then hands that string to Lua through Towerdefence.runLoginOver.
 * Towerdefence.firstlogin is shared state read and set here.
 */
package com.galvafen.td;

import android.content.Intent;
import android.util.Log;

import com.elravik.framework.java.ElraVik;
import com.elravik.framework.java.ElraVikAnalytics;
import com.elravik.framework.java.ElraVikListener;
import com.elravik.framework.java.ElraVikParam;
import com.elravik.framework.java.ElraVikUser;
import com.elravik.framework.java.ToolBarPlaceEnum;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.Function;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the ElraVik user plugin to Lua; every login outcome that ends the attempt reports one
 * JSON string to the Lua callback, which is then released.
 */
public class Login {
	
	/**
	 * Login fail.
	 * @param loginCallback Lua callback function.
	 */
	private static void failureCallback(int loginCallback) {
		// Unlike successCallback, UID is 0 here and no EXT key is added.
		JSONObject json = getLoginInfo();
		try {
			json.put("UID", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("login failure",json.toString());
		loginCallback(loginCallback, json.toString());
	}

	/**
	 * If put throws a JSONException, filling stops at that key and the partly filled object is
	 * still returned.
	 */
	private static JSONObject getLoginInfo() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("CHANNEL", ElraVik.getInstance().getChannelId());
			jsonObject.put("BRAND", Function.getPhoneBrand());
			jsonObject.put("VERSION", Function.getOsVersion());
			jsonObject.put("MODEL",Function.getPhoneModel());
			// This line and the next two dereference Towerdefence.getActivity(), so the game
			// activity must already be set when a login result arrives.
			jsonObject.put("NETWORK", Function.getNetwrokType(Towerdefence.getActivity()));
			jsonObject.put("WIDTH", Function.getPhoneWidth(Towerdefence.getActivity().getWindowManager()));
			jsonObject.put("HEIGHT", Function.getPhoneHeight(Towerdefence.getActivity().getWindowManager()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Init login call back listener.
	 * @param loginCallback Lua callback function.
	 */
	public static void initLogin(final int loginCallback) {
		// The listener is set before login() below, so the plugin's result codes reach it.
		ElraVikUser.getInstance().setListener(new ElraVikListener() {
			@Override
			public void onCallBack(int code, String msg) {
				Log.d("cocos2d-x", "login status = " + code);
				Log.d("cocos2d-x", "login status arg1 = " + msg);
				// Codes 1, 3 and 6 report failure, and 3 and 6 also log an analytics error. Code 2
				// reports success with msg as EXT. Codes not handled here are only logged.
				switch(code) {
				case 1:
					failureCallback(loginCallback);
					break;
				case 2:
					Log.d("cocos2d login loginCallback", "bb");
					successCallback(loginCallback, msg);
					break;
				case 3:
					ElraVikAnalytics.getInstance().logError("login", "fail");
					failureCallback(loginCallback);
					break;
				case 6:
					ElraVikAnalytics.getInstance().logError("login", "fail");
					failureCallback(loginCallback);
					break;
				case 7:
					// Code 7 asks Lua to relogin only for these four channel ids; for any other
					// channel it does nothing.
					if (ElraVik.getInstance().getChannelId().equals("000020") ||
						ElraVik.getInstance().getChannelId().equals("000005") ||
						ElraVik.getInstance().getChannelId().equals("000255") ||
						ElraVik.getInstance().getChannelId().equals("110000")) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(Towerdefence.relogin_func_id, "relogin");
					}
					break;
				case 12:
					// Code 12 finishes the activity, kills the process and exits, except on
					// channel 000116, where it is ignored.
					if (ElraVik.getInstance().getChannelId().equals("000116"))
						break;
					Towerdefence.td_activity.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
					break;
				case 4:
				case 5:
					// The flag lives in Towerdefence and is not reset in this class, so only the
					// first code 4 or 5 seen while it is false is swallowed.
					if (Towerdefence.firstlogin == false) { //跳过第一次的登陆错误回调。
						Towerdefence.firstlogin = true;
						break;
					}
					// On channel 110000, a later 4 or 5 requests relogin and relaunches the launch
					// activity with CLEAR_TOP instead of reporting failure. loginCallback is not
					// called, so the Lua function is not released on this path.
					if (ElraVik.getInstance().getChannelId().equals("110000")) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(Towerdefence.relogin_func_id, "relogin");
						
						Intent launchIntent = MyApplication.getAppContext().getPackageManager()
								.getLaunchIntentForPackage(MyApplication.getAppContext().getPackageName());
						launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Towerdefence.td_activity.startActivity(launchIntent);
					} else {
						failureCallback(loginCallback);
						ElraVikAnalytics.getInstance().logError("login", "fail");
					}
					break;
				case 15:
					// Code 15 requests relogin on every channel.
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(Towerdefence.relogin_func_id, "relogin");
					break;
				}
			}
		});

		ElraVikUser.getInstance().login();
	}

	/**
	 * Passes the login info string back to Lua and releases the callback.
	 * @param loginCallback Lua callback function.
	 * @param ext Login info string.
	 */
	private static void loginCallback(final int loginCallback, final String ext) {
		Log.d("cocos2d login loginCallback", "aa");
		// The release must come after the call, because the function id cannot be called once it
		// has been released.
		Towerdefence.runLoginOver(new Runnable() {
			@Override  
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCallback, ext);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(loginCallback);
			}
		});
	}
	
	/**
	 * Success Callback. 
	 * @param loginCallback Lua callback function.
	 * @param ext Extension string from the login result.
	 */
	private static void successCallback(int loginCallback, String ext) {
		
		JSONObject json = getLoginInfo();
		try {
			// UID comes from the plugin; EXT is the raw msg that came with code 2.
			json.put("UID", ElraVikUser.getInstance().getUserID());
			json.put("EXT", ext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("cocos2d login success",json.toString());
		loginCallback(loginCallback, json.toString());

		// On channel 000255, the plugin toolbar is shown at the top left after the result has been
		// queued for Lua.
		String channelId = ElraVik.getInstance().getChannelId();
		if (channelId.equals("000255"))
		{
			ElraVikParam toolBarPlaceP = new ElraVikParam(ToolBarPlaceEnum.kToolBarTopLeft.getPlace());
			ElraVikUser.getInstance().callFunction("showToolBar", toolBarPlaceP);
		}
	}
}
