// Replacement for the aggregator framework's Java API (the framework itself is not to be had):
// the user plug-ins' results to the game's listener, and the access-token request.
package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.elravik.framework.java.ElraVikUser;

import java.util.Hashtable;

public class UserWrapper {
    /** A user plug-in's result, with the plug-in's code, to the game's listener. */
    public static void onActionResult(InterfaceUser plugin, int code, String msg) {
        PluginHelper.LogD("UserWrapper", "user result " + code + " " + msg);
        ElraVikUser.getInstance().onActionResult(code, msg);
    }

    /** Swaps a login code for the account's uid on the framework's login server. */
    public static void getAccessToken(Context context, Hashtable<String, String> codeInfo, SdkHttpListener listener) {
        Hashtable<String, String> params = new Hashtable<String, String>(codeInfo);
        params.put("channel_id", com.elravik.framework.java.ElraVik.getInstance().getChannelId());
        PluginHelper.post("login_url", params, listener);
    }
}
