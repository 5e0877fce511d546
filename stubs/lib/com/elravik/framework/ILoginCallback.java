// Replacement for the aggregator framework's Java API (the framework itself is not to be had):
// a plug-in's init or login result.
package com.elravik.framework;

public interface ILoginCallback {
    void onSuccessed(int code, String msg);

    void onFailed(int code, String msg);
}
