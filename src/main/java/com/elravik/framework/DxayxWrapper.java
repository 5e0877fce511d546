/*
 * Keeps the state shared by one channel's user and payment plugins: a single lazily created
 * instance, the registered adapters, the init and login flags, the logged-in uid, and the pay
 * settings taken from the developer info table. initSDK must run first with an Activity context.
 * It reads the client id, starts EgamePay on the main thread and forwards resume and pause to
 * EgameUser. userLogin opens the EgameUser login, and on success getAccessToken exchanges the
 * returned code with the server for a uid. Results go back through the ILoginCallback.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.egame.terminal.paysdk.EgamePay;

import com.elravik.Util.SdkHttpListener;

import egame.terminal.usersdk.CallBackListener;
import egame.terminal.usersdk.EgameUser;

import java.util.Hashtable;

import org.json.JSONObject;

public class DxayxWrapper {
    /**
     * Created on the first getInstance call and then reused.
     */
    private static DxayxWrapper mInstance = null;
    
    private static final String PLUGIN_VERSION = "2.0.3_2.3.0_4.1.5";
    private static final String SDK_VERSION = "2.3.0_4.1.5";
    private static final String PLUGIN_ID = "208";
    private static final String LOG_TAG = "DxayxWrapper";
    private static final String CHANNEL = "dxayx";

    private InterfaceUser mUserAdapter = null;
    private InterfaceIAP mIAPAdapter = null;
    
    private boolean mDebug = false;
    private Context mContext = null;
    
    private boolean isLogined = false;
    private boolean isInited = false;
    /**
     * Set from the access token response; it stays empty until a login succeeds.
     */
    private String sUid = "";
    private int clientId = 0;
    private String payPriority = "";
    private String useSmsPay = "";
    private String productType = "";
    
    
    public static DxayxWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new DxayxWrapper();
        }
        return mInstance;
    }
    
    /**
     * Each call stores the adapter in the slot for its interface, even after init. An adapter that
     * implements both interfaces is stored only as the user adapter. Calls made after a successful
     * init return true without reading cpInfo again.
     */
    public boolean initSDK(Context context, Hashtable<String, String> cpInfo,
            Object adapter, final ILoginCallback listener) {
        if (adapter instanceof InterfaceUser) {
            this.mUserAdapter = (InterfaceUser) adapter;
        } else if (adapter instanceof InterfaceIAP) {
            this.mIAPAdapter = (InterfaceIAP) adapter;
        }
        if (isInited) {
            return isInited;
        }
        mContext = context;
        mDebug = PluginHelper.getDebugModeStatus();
        // DXClientId must be present and numeric or Integer.valueOf throws, and isInited stays
        // false.
        clientId = Integer.valueOf(cpInfo.get("DXClientId"));
        // The flag is set before the remaining keys are read, so absent pay settings are stored as
        // null and do not fail init.
        isInited = true;
        setPayPriority(cpInfo.get("DXPayPriority"));
        setUseSmsPay(cpInfo.get("DXUseSmsPay"));
        setProductType(cpInfo.get("DXProductType"));
        setActivityCallback();
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // mContext must be an Activity here, in the login and in the lifecycle callbacks,
                // or the cast throws ClassCastException.
                EgamePay.init((Activity)mContext);
            }
        });
        return isInited ;
    }
    
    public void userLogin(final ILoginCallback listener) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A successful login code goes to getAccessToken. Failure and cancel both report
                // type 5, but only failure clears isLogined.
                EgameUser.start((Activity)mContext, clientId, new CallBackListener() {
                    
                    @Override
                    public void onSuccess(String code) {
                        getAccessToken(code, listener);
                    }
                    
                    @Override
                    public void onFailed(int code) {
                        isLogined = false;
                        listener.onFailed(5, "login fail;code=" + code);
                    }
                    
                    @Override
                    public void onCancel() {
                        listener.onFailed(5, "login cancel");
                    }
                });
            }
        });
    }
    
    public void getAccessToken(String code, final ILoginCallback listener) {
        Hashtable<String, String> codeInfo = new Hashtable<String, String> ();
        // These parameters identify this plugin and channel along with the one-time login code.
        codeInfo.put("plugin_id", getPluginId());
        codeInfo.put("channel", CHANNEL);
        codeInfo.put("code", code);
        codeInfo.put("version", "v2.3.0");
        LogD("getAccessTokenParams:" + codeInfo.toString());
        UserWrapper.getAccessToken(mContext, codeInfo, new SdkHttpListener() {
            @Override
            public void onResponse(String response) {
                LogD("getAccessToken response:" + response);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // optString gives an empty string for a missing status, so such a response
                    // takes the failure branch.
                    String status = jsonObj.optString("status");
                    if (status != null && status.equals("ok")) {
                        isLogined = true;
                        // Success requires a common object; without one, the JSONException is
                        // caught below and reported as a failure.
                        sUid=jsonObj.getJSONObject("common").optString("uid");
                        String ext=jsonObj.optString("ext");
                        if(ext==null){
                            ext="";
                        }
                        // Type 2 reports login success, and the ext text is passed through
                        // unchanged.
                        listener.onSuccessed(2, ext);
                    } else {
                        isLogined = false;
                        // This branch requires a data object; without one, the catch reports
                        // "getAccessToken error" instead of the server's error.
                        String errorCode=jsonObj.getJSONObject("data").optString("error_no");
                        String error=jsonObj.getJSONObject("data").optString("error");
                        listener.onFailed(5, "error_no=" + errorCode + "error=" + error);
                    }
                } catch (Exception e) {
                    LogE("getAccessToken response error", e);
                    isLogined = false;
                    listener.onFailed(5, "getAccessToken error");
                }
            }
            @Override
            public void onError() {
                isLogined = false;
                listener.onFailed(5, "getAccessToken onError");
            }

        });
    }
    
    
    
    public String getPluginVersion() {
        return PLUGIN_VERSION;
    }
    
    public String getSDKVersion() {
        return SDK_VERSION;
    }
    
    public String getPluginId() {
        return  PLUGIN_ID;
    }
    
    public String getUserID() {
        return sUid;
    }
    
    public boolean isLogined() {
        return isLogined;
    }
    
    public boolean isInited() {
        return isInited;
    }
    
    
    
    protected void setActivityCallback() {
        // Only resume and pause reach the user SDK; the other lifecycle events do nothing.
        PluginWrapper.setActivityCallback(new IActivityCallback() {
            @Override
            public void onStop() {
            }
            
            @Override
            public void onResume() {
                EgameUser.onResume((Activity)mContext);
            }
            
            @Override
            public void onRestart() {
            }
            
            @Override
            public void onPause() {
                EgameUser.onPause((Activity)mContext);
            }
            
            @Override
            public void onNewIntent(Intent intent) {
            }
            
            @Override
            public void onDestroy() {
            }
            
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }
        });
    }
    
    protected void LogE(String msg, Exception e) {
        // A null exception logs only the message.
        if (e == null) {
            PluginHelper.LogE(LOG_TAG, msg);
        } else {
            PluginHelper.LogE(LOG_TAG, msg, e);
        }
    }

    protected void LogD(String msg) {
        // A failure inside the debug logger is logged as an error, so the caller never sees it.
        try {
            PluginHelper.LogD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }

    public String getPayPriority() {
        return payPriority;
    }

    public void setPayPriority(String payPriority) {
        this.payPriority = payPriority;
    }

    public String getUseSmsPay() {
        return useSmsPay;
    }

    public void setUseSmsPay(String useSmsPay) {
        this.useSmsPay = useSmsPay;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
