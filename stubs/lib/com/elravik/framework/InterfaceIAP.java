// Replacement for the aggregator framework's Java API (the framework itself is not to be had):
// what the framework calls of an IAP plug-in.
package com.elravik.framework;

import java.util.Hashtable;

public interface InterfaceIAP {
    String getOrderId();

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    void payForProduct(Hashtable<String, String> productInfo);

    void setDebugMode(boolean debug);
}
