// Stand-in for the cocos2d-x engine helper: the writable path is the app's own files folder.
package org.cocos2dx.lib;

import com.galvafen.td.MyApplication;

public class Cocos2dxHelper {
	public static String getCocos2dxWritablePath() {
		return MyApplication.getAppContext().getFilesDir().getAbsolutePath();
	}
}
