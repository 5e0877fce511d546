/*
 * Static entry to the user SDK. Each start call rewrites the client id and turns the SDK and float
 * flags on. It then runs the one-time setup of images, database, hosts and toast helper under the
 * prepared flag, and begins login with the cached user name. onResume and onPause attach and
 * detach the login UI for the given activity.
 */
package egame.terminal.usersdk;

import android.app.Activity;

import egame.terminal.usersdk.internal.AppConfig;
import egame.terminal.usersdk.internal.SdkPrefs;
import egame.terminal.usersdk.internal.ToastUtil;
import egame.terminal.usersdk.internal.UserCache;

/**
 * 用户SDK的入口：登录，以及页面恢复和暂停时显示和隐藏浮标。
 */
public class EgameUser {

    private static boolean prepared = false;

    public static void start(Activity activity, int clientId, CallBackListener callBackListener) {
        AppConfig.clientId = clientId;
        AppConfig.sdkEnabled = true;
        AppConfig.floatEnabled = true;
        //只需初始化一次：图片加载、数据库、服务器地址
        if (!prepared) {
            prepared = true;
            SdkPrefs.initImageLoader(activity.getApplicationContext());
            SdkPrefs.initDb(activity.getApplicationContext());
            SdkPrefs.requestHosts();
            // 提示框在第一次提示前要有 Context
            ToastUtil.getInstance(activity.getApplicationContext());
        }
        SdkPrefs.startLogin(activity, UserCache.readUserName(activity), callBackListener);
    }

    public static void onResume(Activity activity) {
        SdkPrefs.attachLogin(activity);
    }

    public static void onPause(Activity activity) {
        SdkPrefs.detachLogin(activity, null);
    }
}
