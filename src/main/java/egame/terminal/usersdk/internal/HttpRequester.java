/*
 * Routes GET and POST calls either through a shared HttpQueue, created on first use, or through
 * the HttpClient singleton, chosen on each call by the public useSdkQueue flag. Both paths take
 * the URL, a request config and an ApiCallback. The preset GET and POST configs turn retries off.
 */
package egame.terminal.usersdk.internal;

import java.util.HashMap;

public class HttpRequester
{

    /**
     * Created by the first getQueue call and reused for every later queued request.
     */
    private static HttpQueue requestQueue = null;

    private static HashMap headers = new HashMap();

    private static HttpRequest getRequestConfig = new HttpRequestBuilder().setMethod(HttpRequest.GET).setRetryCount(0).build();

    private static HttpRequest postRequestConfig = new HttpRequestBuilder().setMethod(HttpRequest.POST).setRetryCount(0).build();

    /**
     * Read on every call, so changing it affects later requests but not ones already sent.
     */
    public static boolean useSdkQueue = true;

    public static HttpQueue getQueue()
    {
        if (null == requestQueue)
        {
            requestQueue = new HttpQueue();
            // The queue's default config carries only the shared headers map, and this class adds
            // no entries to it.
            requestQueue.setConfig(new HttpRequestBuilder().setHeaders(headers).build());
        }
        return requestQueue;
    }

    public static void get(String url, ApiCallback callback)
    {
        if (useSdkQueue)
        {
            getQueue().send(url, getRequestConfig, callback);
        }
        else
        {
            HttpClient.getInstance().get(url, callback);
        }
    }

    /**
     * Goes through send so the flag check sits in one place; get repeats the check itself and
     * calls HttpClient.get without a config.
     */
    public static void post(String url, ApiCallback callback)
    {
        HttpRequester.send(url, postRequestConfig, callback);
    }

    public static void send(String url, HttpRequest config, ApiCallback callback)
    {
        if (useSdkQueue)
        {
            getQueue().send(url, config, callback);
        }
        else
        {
            HttpClient.getInstance().send(url, config, callback);
        }
    }

}
