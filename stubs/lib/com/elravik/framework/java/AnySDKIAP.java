// Replacement for the aggregator framework's Java API (the framework itself is not to be had):
// the game's calls to the IAP plug-ins, one payment at a time, and their results to its listener.
package com.elravik.framework.java;

import com.elravik.framework.InterfaceIAP;
import com.elravik.framework.PluginHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

public class AnySDKIAP {
    private static final AnySDKIAP instance = new AnySDKIAP();
    private final Map<String, InterfaceIAP> plugins = new LinkedHashMap<String, InterfaceIAP>();
    private ElraVikListener listener;
    private boolean paying = false;

    public static AnySDKIAP getInstance() {
        return instance;
    }

    void clearPlugins() {
        plugins.clear();
        paying = false;
    }

    void addPlugin(InterfaceIAP plugin) {
        plugins.put(plugin.getPluginId(), plugin);
    }

    public void setListener(ElraVikListener listener) {
        this.listener = listener;
    }

    public ArrayList<String> getPluginId() {
        return new ArrayList<String>(plugins.keySet());
    }

    public void payForProduct(String pluginId, Map<String, String> productInfo) {
        InterfaceIAP plugin = plugins.get(pluginId);
        if (plugin == null) {
            PluginHelper.LogE("AnySDKIAP", "no IAP plug-in " + pluginId);
            return;
        }
        if (paying) {
            PluginHelper.LogE("AnySDKIAP", "a payment is running");
            return;
        }
        paying = true;
        plugin.payForProduct(new Hashtable<String, String>(productInfo));
    }

    public String getOrderId(String pluginId) {
        InterfaceIAP plugin = plugins.get(pluginId);
        return plugin == null ? "" : plugin.getOrderId();
    }

    public void resetPayState() {
        paying = false;
    }

    public void onPayResult(int code, String msg) {
        if (listener != null) {
            listener.onCallBack(code, msg);
        }
    }
}
