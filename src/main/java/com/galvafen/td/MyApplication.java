/*
 * Stores the application Context in a static field during onCreate so other classes can get it
 * through getAppContext, for example Login's relaunch and Pay's dialog.
 */
package com.galvafen.td;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

/*
 *Application class.
 */
public class MyApplication extends Application {
	private static Context context;
	public static int envType = 0;  // 运行环境类型

	@Override
	public void onCreate() {
		super.onCreate();

		// getAppContext returns null until this line has run.
		context = getApplicationContext();

		try{
			getApplicationContext().getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("BILL_MODE");	
		} catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}	
		
	}

	public static Context getAppContext() {
		return MyApplication.context;
	}
}
