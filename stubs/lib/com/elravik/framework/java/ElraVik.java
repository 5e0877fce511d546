// Replacement for the aggregator framework's Java API (the framework itself is not to be had):
// the framework's start: it reads the settings file and creates the plug-ins it names.
package com.elravik.framework.java;

import android.app.Activity;

import com.elravik.framework.InterfaceIAP;
import com.elravik.framework.InterfaceUser;
import com.elravik.framework.PluginHelper;
import com.elravik.framework.PluginWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElraVik {
    private static final ElraVik instance = new ElraVik();
    private String channelId = "";

    public static ElraVik getInstance() {
        return instance;
    }

    /** Called by the game's activity once it is created. */
    public void init(Activity activity) {
        PluginWrapper.init(activity);
        JSONObject settings = PluginHelper.getSettings();
        channelId = settings.optString("channel_id");
        Object user = settings.has("user_plugin") ? PluginWrapper.createPlugin(settings.optString("user_plugin")) : null;
        ElraVikUser.getInstance().setPlugin(user instanceof InterfaceUser ? (InterfaceUser) user : null);
        AnySDKIAP.getInstance().clearPlugins();
        JSONArray iap = settings.optJSONArray("iap_plugins");
        for (int i = 0; iap != null && i < iap.length(); i++) {
            Object plugin = PluginWrapper.createPlugin(iap.optString(i));
            if (plugin instanceof InterfaceIAP) {
                AnySDKIAP.getInstance().addPlugin((InterfaceIAP) plugin);
            }
        }
    }

    public String getChannelId() {
        return channelId;
    }
}
