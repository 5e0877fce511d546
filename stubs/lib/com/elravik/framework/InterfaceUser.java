// Replacement for the aggregator framework's Java API (the framework itself is not to be had):
// what the framework calls of a user plug-in.
package com.elravik.framework;

public interface InterfaceUser {
    void login();

    boolean isLogined();

    String getUserID();

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    void setDebugMode(boolean debug);
}
