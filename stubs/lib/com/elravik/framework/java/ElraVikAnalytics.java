// Replacement for the aggregator framework's Java API (the framework itself is not to be had):
// analytics; an error is logged.
package com.elravik.framework.java;

import com.elravik.framework.PluginHelper;

public class ElraVikAnalytics {
    private static final ElraVikAnalytics instance = new ElraVikAnalytics();

    public static ElraVikAnalytics getInstance() {
        return instance;
    }

    public void logError(String errorId, String message) {
        PluginHelper.LogE("ElraVikAnalytics", errorId + ": " + message);
    }
}
