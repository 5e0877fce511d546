// Part of the stand-in server (see StandInServer): the aggregator framework's login and order server.
package standin.server;

import org.json.JSONObject;

final class FrameworkRoutes implements StandInServer.Routes {
    /** Fields an order needs (what IAPWrapper.getOrderInfo sends). */
    private static final String[] ORDER_FIELDS = {"Product_Id", "Product_Name", "Product_Price", "Product_Count", "Server_Id", "Role_Id", "Role_Name"};

    public void register(final StandInServer server) {
        // The access token: the uid of the account that the user SDK's auth code was issued for
        // (table "auth_codes": code -> uid, written by the user SDK's calls).
        server.route("/api/user/login_oauth", request -> {
            String uid = server.table("auth_codes").optString(String.valueOf(request.param("code")), null);
            if (uid == null) {
                return StandInServer.Response.json(new JSONObject().put("status", "fail")
                        .put("data", new JSONObject().put("error_no", "1001").put("error", "unknown code")));
            }
            return StandInServer.Response.json(new JSONObject().put("status", "ok")
                    .put("common", new JSONObject().put("uid", uid).put("channel", request.param("channel")))
                    .put("ext", ""));
        });
        // A new order id for each order, kept with its fields (table "orders").
        server.route("/api/pay/order_id", request -> {
            JSONObject order = new JSONObject();
            for (String field : ORDER_FIELDS) {
                String value = request.param(field);
                if (value == null || value.isEmpty()) {
                    return StandInServer.Response.json(new JSONObject().put("status", "fail")
                            .put("data", new JSONObject().put("error", field + " missing")));
                }
            }
            for (java.util.Map.Entry<String, String> param : request.params.entrySet()) {
                order.put(param.getKey(), param.getValue());
            }
            JSONObject orders = server.table("orders");
            String orderId = String.format("DX%08d", orders.length() + 1);
            orders.put(orderId, order);
            server.save();
            server.say("order " + orderId + " for " + request.param("Product_Price"));
            return StandInServer.Response.json(new JSONObject().put("status", "ok").put("data", new JSONObject().put("order_id", orderId)));
        });
    }
}
