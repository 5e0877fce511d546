// Replacement for the aggregator framework's Java API (the framework itself is not to be had):
// the order for a product, the order-id request and the IAP plug-ins' results.
package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.elravik.framework.java.AnySDKIAP;
import com.elravik.framework.java.ElraVik;
import com.elravik.framework.java.ElraVikUser;

import java.util.Hashtable;

public class IAPWrapper {
    private static final String[] ORDER_FIELDS = {"Product_Id", "Product_Name", "Product_Price", "Product_Count", "Server_Id", "Role_Name"};

    /** The order's fields from the product map; null when a field the order needs is missing or empty. */
    public static Hashtable<String, String> getOrderInfo(Hashtable<String, String> productInfo, String roleId) {
        Hashtable<String, String> order = new Hashtable<String, String>();
        for (String field : ORDER_FIELDS) {
            String value = productInfo.get(field);
            if (value == null || value.length() == 0) {
                return null;
            }
            order.put(field, value);
        }
        if (roleId == null || roleId.length() == 0) {
            return null;
        }
        order.put("Role_Id", roleId);
        if (productInfo.get("EXT") != null) {
            order.put("EXT", productInfo.get("EXT"));
        }
        order.put("channel_id", ElraVik.getInstance().getChannelId());
        order.put("uid", ElraVikUser.getInstance().getUserID());
        return order;
    }

    public static void getPayOrderId(Context context, Hashtable<String, String> orderInfo, SdkHttpListener listener) {
        PluginHelper.post("order_url", orderInfo, listener);
    }

    /** An IAP plug-in's result, with the plug-in's code, to the game's listener. */
    public static void onPayResult(InterfaceIAP plugin, int code, String msg) {
        PluginHelper.LogD("IAPWrapper", "pay result " + code + " " + msg);
        AnySDKIAP.getInstance().onPayResult(code, msg);
    }
}
