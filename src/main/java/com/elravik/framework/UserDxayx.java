/*
 * Adapts the plugin framework's user interface to the DxayxWrapper singleton. The constructor
 * stores the context, makes this object the reporting adapter and schedules SDK init on the main
 * thread with the developer parameters and the shared login listener; login() hands that same
 * listener to the wrapper. Both listener branches send the code and message unchanged to
 * actionResult, which logs them and reports them through UserWrapper with this object as adapter.
 * The query methods read straight from the wrapper, and setDebugMode only logs.
 */
package com.elravik.framework;

import android.content.Context;

/**
 * User plugin that signs in through the egame user SDK; every result is reported with this object.
 */
public class UserDxayx implements InterfaceUser {
    private Context mContext = null;
    private InterfaceUser mAdapter = null;
    
    private final static String LOG_TAG = "UserDxayx";
    
    /**
     * Building the plugin starts SDK init and registers this object as the user adapter.
     */
    public UserDxayx(Context context) {
        mContext = context;
        mAdapter = this;
        // Field initializers run before this body, so listener is already set when
        // configDeveloperInfo captures it.
        configDeveloperInfo(PluginHelper.getParamsInfo());
    }
    
    private ILoginCallback listener = new ILoginCallback() {
        
        @Override
        public void onSuccessed(int code, String msg) {
            actionResult(code, msg);
        }
        
        @Override
        public void onFailed(int code, String msg) {
            actionResult(code, msg);
        }
    };
    
    private void configDeveloperInfo(final java.util.Hashtable<String, String> curCPInfo) {
        // toString() is called directly, so a null parameter table throws NullPointerException
        // here before any init is scheduled.
        LogD("configDeveloperInfo(" + curCPInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable(){
            @Override
            public void run() {
                DxayxWrapper.getInstance().initSDK(mContext, curCPInfo, mAdapter, listener);
            }
        });
    }
    
    @Override
    public void login() {
        LogD("login() invoked!");
        DxayxWrapper.getInstance().userLogin(listener);
    }

    @Override
    public boolean isLogined() {
        return DxayxWrapper.getInstance().isLogined();
    }

    @Override
    public String getUserID() {
        return DxayxWrapper.getInstance().getUserID();
    }

    @Override
    public String getPluginId() {
        return DxayxWrapper.getInstance().getPluginId();
    }

    @Override
    public String getPluginVersion() {
        return DxayxWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        return DxayxWrapper.getInstance().getSDKVersion();
    }

    @Override
    public void setDebugMode(boolean bDebug) {
        LogD("setDebugMode(" + bDebug + ") invoked! it is not used.");
    }
    
    protected void LogD(String msg) {
        PluginHelper.LogD(LOG_TAG, msg);
    }
    
    public void actionResult(int ret, String msg) {
        LogD("actionResult( " + ret + ", " + msg + ") invoked!");
        UserWrapper.onActionResult(mAdapter, ret, msg);
    }
}
