/*
 * Main Cocos2dx activity: onCreate stores the instance in the static td_activity and starts
 * ElraVik with it. The static run helpers post a runnable through that instance, to the UI thread
 * for login and pay or to the GL thread for login over and pay over. They need onCreate to have
 * run first or they throw NullPointerException. Lifecycle events are forwarded to PluginWrapper
 * after the engine's own handling.
 */
package com.galvafen.td;

import android.content.Intent;
import android.os.Bundle;

import com.elravik.framework.PluginWrapper;
import com.elravik.framework.java.ElraVik;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main activity: the engine draws the game, the Lua scripts call Function; login and
 * pay requests start on the UI thread and their results go back to the GL thread.
 */
public class Towerdefence extends Cocos2dxActivity {
	/**
	 * Set in onCreate and not cleared in the shown code; a later onCreate replaces it with the new
	 * activity.
	 */
	public static Towerdefence td_activity = null;
	public static boolean pauseStatus = false;
	public static int relogin_func_id = 0;
	// 第一次登陆错误回调是否已跳过
	public static boolean firstlogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		td_activity = this;
		ElraVik.getInstance().init(this);
	}

	public static Towerdefence getActivity() {
		return td_activity;
	}

	public static void setPause(boolean pause) {
		pauseStatus = pause;
	}

	public static void runLogin(Runnable runnable) {
		td_activity.runOnUiThread(runnable);
	}

	public static void runPay(Runnable runnable) {
		td_activity.runOnUiThread(runnable);
	}

	public static void runLoginOver(Runnable runnable) {
		td_activity.runOnGLThread(runnable);
	}

	public static void runPayOver(Runnable runnable) {
		td_activity.runOnGLThread(runnable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PluginWrapper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PluginWrapper.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		PluginWrapper.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PluginWrapper.onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PluginWrapper.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PluginWrapper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Plugins are told before the activity tears itself down, the reverse of the order in the
		// other callbacks.
		PluginWrapper.onDestroy();
		super.onDestroy();
	}
}
