// Replacement for the aggregator framework's Java API (the framework itself is not to be had):
// the game's calls to the user plug-in and its results to the game's listener.
package com.elravik.framework.java;

import com.elravik.framework.InterfaceUser;
import com.elravik.framework.PluginHelper;

import java.lang.reflect.Method;

public class ElraVikUser {
    private static final ElraVikUser instance = new ElraVikUser();
    private InterfaceUser plugin;
    private ElraVikListener listener;

    public static ElraVikUser getInstance() {
        return instance;
    }

    void setPlugin(InterfaceUser plugin) {
        this.plugin = plugin;
    }

    public void setListener(ElraVikListener listener) {
        this.listener = listener;
    }

    public void login() {
        if (plugin == null) {
            onActionResult(1, "no user plug-in");
        } else {
            plugin.login();
        }
    }

    public boolean isLogined() {
        return plugin != null && plugin.isLogined();
    }

    public String getUserID() {
        return plugin == null ? "" : plugin.getUserID();
    }

    /** Calls the plug-in's method of that name when it has one. */
    public void callFunction(String name, ElraVikParam param) {
        if (plugin == null) {
            return;
        }
        try {
            Method method = plugin.getClass().getMethod(name, int.class);
            method.invoke(plugin, param.getIntValue());
        } catch (NoSuchMethodException e) {
            PluginHelper.LogD("ElraVikUser", "the user plug-in has no " + name);
        } catch (Exception e) {
            PluginHelper.LogE("ElraVikUser", name + " failed", e);
        }
    }

    public void onActionResult(int code, String msg) {
        if (listener != null) {
            listener.onCallBack(code, msg);
        }
    }
}
