// Replacement for the aggregator framework's Java API (the framework itself is not to be had):
// the game's listener for user and IAP results.
package com.elravik.framework.java;

public interface ElraVikListener {
    void onCallBack(int code, String msg);
}
