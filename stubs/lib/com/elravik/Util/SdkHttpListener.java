// Replacement for the aggregator framework's Java API (the framework itself is not to be had):
// the answer of one of its HTTP requests.
package com.elravik.Util;

public interface SdkHttpListener {
    void onResponse(String response);

    void onError();
}
