// Replacement for the aggregator framework's Java API (the framework itself is not to be had):
// logging, the settings file (assets/elravik.json: channel id, plug-in classes, plug-in parameters,
// server urls), the network check and the framework's HTTP requests.
package com.elravik.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elravik.Util.SdkHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PluginHelper {
    private static JSONObject settings = new JSONObject();

    /** Reads the settings file that ships in the assets. */
    static void loadSettings(Context context) {
        try {
            InputStream in = context.getAssets().open("elravik.json");
            settings = new JSONObject(new String(readAll(in), "UTF-8"));
            in.close();
        } catch (Exception e) {
            LogE("PluginHelper", "settings file elravik.json not read", e);
        }
    }

    public static JSONObject getSettings() {
        return settings;
    }

    public static boolean getDebugModeStatus() {
        return settings.optBoolean("debug", false);
    }

    /** The plug-in parameters of the settings file, as the plug-ins read them. */
    public static Hashtable<String, String> getParamsInfo() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        JSONObject values = settings.optJSONObject("params");
        if (values != null) {
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, values.optString(key));
            }
        }
        return params;
    }

    public static boolean networkReachable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void LogD(String tag, String msg) {
        if (getDebugModeStatus()) {
            Log.d(tag, msg);
        }
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void LogE(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }

    /** POSTs the parameters form-encoded to the settings' url under urlKey, off the main thread; the answer comes on the main thread. */
    static void post(final String urlKey, final Hashtable<String, String> params, final SdkHttpListener listener) {
        new Thread(new Runnable() {
            public void run() {
                String response = null;
                try {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(settings.getString(urlKey)).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    if (connection.getResponseCode() == 200) {
                        response = new String(readAll(connection.getInputStream()), "UTF-8");
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    LogE("PluginHelper", "request " + urlKey + " failed", e);
                }
                final String answer = response;
                PluginWrapper.runOnMainThread(new Runnable() {
                    public void run() {
                        if (answer == null) {
                            listener.onError();
                        } else {
                            listener.onResponse(answer);
                        }
                    }
                });
            }
        }, "elravik-http").start();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
