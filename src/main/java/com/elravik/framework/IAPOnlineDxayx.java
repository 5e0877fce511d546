/*
 * Payment plugin for the EgamePay channel, built on the shared DxayxWrapper state. Construction
 * queues SDK initialisation on the main thread and reports how it went through payResult. A
 * purchase runs payForProduct, then getPayOrderId, then payInSDK: it checks init and network,
 * rounds the amount to a whole number, fetches a server order id, and then opens EgamePay with
 * parameters chosen by product type. Each outcome reaches IAPWrapper.onPayResult as a code: 0
 * success, 1 failure, 2 cancel, 3 no network, 4 no order info, 5 init success, 6 init failure.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.elravik.Util.SdkHttpListener;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPOnlineDxayx implements InterfaceIAP {
    private Context mContext = null;
    /**
     * Always this instance; it is kept as a field so inner callbacks can pass the plugin itself to
     * initSDK and onPayResult.
     */
    private InterfaceIAP mAdapter = null;
    
    private final static String LOG_TAG = "IAPOnlineDxayx";
    /**
     * Order id from the latest successful server reply; EgamePay receives it as cpParams for the
     * matching product type.
     */
    private String mOrderId = "";
    
    
    public IAPOnlineDxayx(Context context) {
        mContext = context;
        mAdapter = this;
        // The params table supplies the DX keys that initSDK reads.
        configDeveloperInfo(PluginHelper.getParamsInfo());
    }
    
    @Override
    public String getOrderId() {
        return mOrderId;
    }
    

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return DxayxWrapper.getInstance().getPluginId();
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return DxayxWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return DxayxWrapper.getInstance().getSDKVersion();
    }

    @Override
    public void payForProduct(final Hashtable<String, String> productInfo) {
        LogD("payForProduct(" + productInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable(){
            @Override
            public void run() {
                // Reports code 1 if init has not succeeded and code 3 without network; otherwise
                // the order id request starts.
                if(!DxayxWrapper.getInstance().isInited()){
                    payResult(1, "init fail");
                }else{
                    if(!PluginHelper.networkReachable(mContext)){
                        payResult(3, "Network not available!");
                    }else{
                        getPayOrderId(productInfo);
                    }
                }
            }
        });
    }

    @Override
    public void setDebugMode(boolean bDebug) {
        LogD("setDebugMode(" + bDebug + ") invoked! it is not used.");
    }
    
    private void configDeveloperInfo(final Hashtable<String, String> curCPInfo) {
        LogD("configDeveloperInfo(" + curCPInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable(){
            @Override
            public void run() {
                // Login results arriving through this listener are reported as pay codes 5 and 6.
                ILoginCallback listener = new ILoginCallback() {
                    
                    @Override
                    public void onSuccessed(int type, String msg) {
                        payResult(5, msg);
                    }
                    
                    @Override
                    public void onFailed(int type, String msg) {
                        payResult(6, msg);
                    }
                };
                // initSDK registers this plugin as the payment adapter before checking whether
                // init already ran.
                if(!DxayxWrapper.getInstance().initSDK(mContext, curCPInfo, mAdapter, listener)){
                    payResult(6, "initSDK false");
                }else{
                    payResult(5, "initSDK success");
                }
            }
        });
    }
    
    private void getPayOrderId(final Hashtable<String, String> productInfo) {
        int money = 1;
        String productPrice = productInfo.get("Product_Price");
        String productCount = productInfo.get("Product_Count");
        // A missing or non-numeric price or count is reported as a failed payment.
        float price;
        int count;
        try {
            price = Float.parseFloat(productPrice);
            count = Integer.parseInt(productCount);
        } catch (Exception e) {
            LogE("getPayOrderId product error", e);
            payResult(1, "getPayOrderId product error");
            return;
        }
        // The amount is count times price, truncated to an int and at least 1. Price 0.5 and count
        // 3 give 1.5, truncated to 1. Price 0.3 and count 2 give 0, so money keeps its default of
        // 1. Price 19.99 and count 2 give 39.
        if((int)(count * price) >= 1){
            money = (int)(count * price);
        }
        // This rewrites the caller's table to the whole amount with count 1, so the order request
        // sees it and payInSDK recomputes the same amount.
        productInfo.put("Product_Price", money + "");
        productInfo.put("Product_Count", "1");
        
        Hashtable<String, String> orderInfo = IAPWrapper.getOrderInfo(productInfo, productInfo.get("Role_Id"));
        if(orderInfo == null){
            payResult(4, "something is null");
        }else{
            orderInfo.put("plugin_id", getPluginId());
            LogD("orderInfo:" + orderInfo.toString());
            IAPWrapper.getPayOrderId(mContext, orderInfo, new SdkHttpListener() {
                
                @Override
                public void onResponse(String response) {
                    LogD("getPayOrderId onResponse:" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws for a missing status, which lands in the JSONException
                        // handler as code 1.
                        String status = jsonObject.getString("status");
                        if(status != null && status.equals("ok")){
                            JSONObject arrayJsonObj = jsonObject.getJSONObject("data");
                            mOrderId = arrayJsonObj.getString("order_id");
                            // Called from the HTTP callback; payInSDK moves the pay screen onto
                            // the main thread itself.
                            payInSDK(productInfo);
                        }else{
                            payResult(1, "status error");
                        }
                    } catch (JSONException e) {
                        LogE("getPayOrderId response error", e);
                        payResult(1, "getPayOrderId onResponse error");
                    }
                }
                
                @Override
                public void onError() {
                    payResult(1, "getPayOrderId onError");
                }
            });
        }
    }
    
    private void payInSDK(final Hashtable<String, String> productInfo) {
        try {
            final String productId = productInfo.get("Product_Id");
            final String productPrice = productInfo.get("Product_Price");
            final String productCount = productInfo.get("Product_Count");
            final String productName = productInfo.get("Product_Name");
            float price = Float.parseFloat(productPrice);
            int count = Integer.parseInt(productCount);
            // With the rewritten table this is the money amount times 1, raised to 1 if smaller.
            int amount = (int)(count * price) < 1 ? 1 : (int)(count * price);
            LogD("pay params:" + productInfo);
            
            final int money = amount;
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> payParams = new HashMap<String, String>();
                    // When the configured product type equals this string, the request sends name,
                    // amount and server order id; any other type sends only the product id as the
                    // alias.
                    if("强联网".equals(DxayxWrapper.getInstance().getProductType())){
                        payParams.put("toolsName", productName);
                        payParams.put("toolsPrice", String.valueOf(money));
                        payParams.put("cpParams", mOrderId);
                    }else{
                        payParams.put("toolsAlias", productId);                        
                    }
                    payParams.put("priority", DxayxWrapper.getInstance().getPayPriority());
                    payParams.put("useSmsPay", DxayxWrapper.getInstance().getUseSmsPay());
                    // SDK outcomes map to code 0, code 1 with the SDK error code appended, and
                    // code 2.
                    EgamePay.pay((Activity) mContext, payParams, new EgamePayListener() {
                        @Override
                        public void paySuccess(Map<String, String> params) {
                            payResult(0, "info:" + params);
                        }
                        
                        @Override
                        public void payFailed(Map<String, String> params, int errorInt) {
                            payResult(1, "info:" + params + ", errorCode = " + errorInt);
                        }
                        
                        @Override
                        public void payCancel(Map<String, String> params) {
                            payResult(2, "info:" + params);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // A missing value or a parse failure before the main-thread handoff ends here as code
            // 1.
            LogE("payInSDK error", e);
            payResult(1, "payInSDK error");
        }
    }
    
    protected void LogE(String msg, Exception e) {
        if (e == null) {
            PluginHelper.LogE(LOG_TAG, msg);
        } else {
            PluginHelper.LogE(LOG_TAG, msg, e);
        }
    }

    protected void LogD(String msg) {
        try {
            PluginHelper.LogD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }
    
    public void payResult(int ret, String  msg) {
        LogD("payResult( " + ret + ", " + msg+ ") invoked!");
        // Every result is sent with this plugin as the reporting adapter.
        IAPWrapper.onPayResult(mAdapter, ret, msg);
    }
}
