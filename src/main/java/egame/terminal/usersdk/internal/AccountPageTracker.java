/*
 * Reports account-screen analytics events through EventTracker.trackEvent. The three page views
 * send no parameters, and the auto-login toggle sends its new state. Each method is a stateless
 * static call, so call order does not matter.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;

import java.util.HashMap;

public class AccountPageTracker {
    /*~~~~~~~~~~~~~~~~~~~~~~~~~~~ Account Tracking ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~*/
    // page_account
    // auto_login_status_change 事件： 用户修改自动登录状态
    // page_account_info_edit
    // page_account_inbox
    public static void trackAccountPage(Context context) {
        EventTracker.trackEvent(context, "page_account", null);
    }

    /**
     * Encodes the new state as "1" for on and "0" for off under the "status" key, so turning
     * auto-login off sends status=0.
     */
    public static void trackAutoLoginStatusChange(Context context, boolean isAutoLogin) {
        HashMap params = new HashMap();
        params.put("status", isAutoLogin ? "1" : "0");
        EventTracker.trackEvent(context, "auto_login_status_change", params);
    }

    public static void trackAccountInfoEdit(Context context) {
        EventTracker.trackEvent(context, "page_account_info_edit", null);
    }

    public static void trackAccountInbox(Context context) {
        EventTracker.trackEvent(context, "page_account_inbox", null);
    }

    /*~~~~~~~~~~~~~~~~~~~~~~~~ End Account ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~*/
}
