// Replacement for the aggregator framework's Java API (the framework itself is not to be had):
// the main thread, plug-in creation by class name and the activity's life-cycle calls.
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PluginWrapper {
    private static final List<IActivityCallback> callbacks = new ArrayList<IActivityCallback>();
    private static Handler mainHandler;
    private static Context context;

    public static void init(Activity activity) {
        context = activity;
        mainHandler = new Handler(Looper.getMainLooper());
        callbacks.clear();
        PluginHelper.loadSettings(activity);
    }

    public static Context getContext() {
        return context;
    }

    /** Creates a plug-in with the activity; a class that is not built is reported and skipped (null). */
    public static Object createPlugin(String className) {
        try {
            return Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (ClassNotFoundException e) {
            PluginHelper.LogE("PluginWrapper", "plug-in " + className + " is not built: skipped");
        } catch (Exception e) {
            PluginHelper.LogE("PluginWrapper", "plug-in " + className + " not created", e);
        }
        return null;
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void setActivityCallback(IActivityCallback callback) {
        callbacks.add(callback);
    }

    public static void onResume() {
        for (IActivityCallback callback : new ArrayList<IActivityCallback>(callbacks)) callback.onResume();
    }

    public static void onPause() {
        for (IActivityCallback callback : new ArrayList<IActivityCallback>(callbacks)) callback.onPause();
    }

    public static void onStop() {
        for (IActivityCallback callback : new ArrayList<IActivityCallback>(callbacks)) callback.onStop();
    }

    public static void onRestart() {
        for (IActivityCallback callback : new ArrayList<IActivityCallback>(callbacks)) callback.onRestart();
    }

    public static void onDestroy() {
        for (IActivityCallback callback : new ArrayList<IActivityCallback>(callbacks)) callback.onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        for (IActivityCallback callback : new ArrayList<IActivityCallback>(callbacks)) callback.onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback callback : new ArrayList<IActivityCallback>(callbacks)) callback.onActivityResult(requestCode, resultCode, data);
    }
}
