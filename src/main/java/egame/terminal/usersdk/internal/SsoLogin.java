/*
 * Single sign-on entry point whose tryLogin ignores its arguments and callback and returns false
 * on every call.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;

/**
 * 单点登录入口：本机没有其他登录方可接管时返回 false，由调用方用保存的令牌登录。
 */
public class SsoLogin {

    public static boolean tryLogin(Activity activity, String clientId, String clientSecret,
            String fromer, SsoCallback callback) {
        return false;
    }
}
