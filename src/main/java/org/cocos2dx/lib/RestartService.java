/*
 * A started service that relaunches the Towerdefence activity: the default onStartCommand passes
 * the intent to onStart, which posts the relaunch and then stops the service. Binding is not
 * supported.
 */
package org.cocos2dx.lib;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.galvafen.td.Towerdefence;

public class RestartService extends Service {

	public static final String ACTION = "com.mobi2us.td.service.Restart";
	private static final String TAG = "RestartService";

	 @Override
	 public IBinder onBind(Intent intent) {
	  return null;
	 }
	     
	 @Override
	 public void onCreate() {
	  Log.v(TAG, "ServiceDemo onCreate");
	  super.onCreate();
	 }
	     
	 @Override
	 public void onStart(Intent intent, int startId) {
	  Log.v(TAG, "ServiceDemo onStart");
	  Handler handler = new Handler();
 	  // A delay of 0 runs the relaunch after onStart returns; FLAG_ACTIVITY_NEW_TASK lets the
 	  // activity start from a service context.
 	  handler.postDelayed(new Runnable() {
 	   public void run() {		  
 	    Intent i = new Intent();
 	    i.putExtra("restart", 1);
 	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 	    i.setClass(getApplicationContext(), Towerdefence.class);
 	    startActivity(i);
 	    stopSelf();
 	   }
 	  }, 0);
	 }

	 @Override
	 public int onStartCommand(Intent intent, int flags, int startId) {
	  Log.v(TAG, "ServiceDemo onStartCommand");
	  return super.onStartCommand(intent, flags, startId);
	 }

}
