/*
 * Drives payments end to end on a booted device. A Lua-style pay call goes through the IAP
 * plug-in, creates an order on the device's server and reaches EgamePay, whose outcome comes back
 * as a string for the numbered Lua callback. Each test boots a new device, and the static paid
 * switch on EgamePay is forced false after every test so a paid run cannot leak into the next.
 */
package com.galvafen.td;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.egame.terminal.paysdk.EgamePay;

import com.elravik.framework.java.AnySDKIAP;
import com.elravik.framework.java.ElraVik;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.cocos2dx.lib.Function;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;

/** Pay from Lua through the IAP plug-in, the order server and the pay SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private Device device;

    @Before
    public void start() throws Exception {
        device = Device.boot();
    }

    @After
    public void unpaid() throws Exception {
        setPaid(false);
    }

    /** Test-only: the billing stand-in answers paid. */
    private static void setPaid(boolean paid) throws Exception {
        // The flag is a private static field, so it is set by reflection with a null target.
        Field field = EgamePay.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.set(null, paid);
    }

    private String pay(String player, int rmb, int lua) throws Exception {
        // The arguments after the player stay fixed; only rmb (the price, seen later as toolsPrice
        // and charge_money) and lua (the callback number waited on) vary. The method returns what
        // that callback received.
        device.call("pay", player, "ingot", "1001", "50", "mobi7", 3, 10, 1, rmb, 60, 60, lua);
        return device.waitLua(lua);
    }

    private JSONObject orders() {
        return device.server().table("orders");
    }

    @Test
    public void unpaidPaymentReportsFailureAndASecondPayWorks() throws Exception {
        // Even a failed payment leaves its order on the server, and the first order number,
        // DX00000001, is handed to the SDK as cpParams.
        assertEquals("-1", pay("hero", 6, 1));
        assertEquals(1, orders().length());
        assertEquals("DX00000001", EgamePay.lastParams().get("cpParams"));
        assertEquals("6", EgamePay.lastParams().get("toolsPrice"));
        assertEquals("元宝", EgamePay.lastParams().get("toolsName"));
        assertEquals("-1", pay("hero", 6, 2));
        assertEquals(2, orders().length());
    }

    @Test
    public void noNetworkMakesNoOrder() throws Exception {
        // With the network off the call reports -3 before any order is made.
        device.network(false);
        assertEquals("-3", pay("hero", 6, 1));
        assertEquals(0, orders().length());
    }

    @Test
    public void missingOrderFieldGivesMinusFour() throws Exception {
        // An empty player name counts as a missing order field: -4 and no order.
        assertEquals("-4", pay("", 6, 1));
        assertEquals(0, orders().length());
    }

    @Test
    public void paidOrdersAreAppendedToTheOrderFile() throws Exception {
        setPaid(true);
        // Paid calls return the order id in lower case, and both orders land in the file named by
        // the MD5 of recharge, server 3 and mobi7 joined with bars.
        assertEquals("dx00000001", pay("hero", 6, 1));
        assertEquals("dx00000002", pay("hero", 12, 2));
        File file = new File(device.activity().getFilesDir(), Function.MD5("recharge|3|mobi7"));
        JSONArray saved = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertEquals(2, saved.length());
        JSONObject first = saved.getJSONObject(0);
        assertEquals("dx00000001", first.getString("order_id"));
        assertEquals(12, saved.getJSONObject(1).getInt("charge_money"));
        // The expected mobi value is the MD5 of this object's JSON text plus recharge_, so the key
        // order here has to match the order the pay code uses.
        JSONObject digested = new JSONObject().put("order_id", "dx00000001").put("charge_money", 6).put("ingot", 60).put("real_ingot", 60);
        assertEquals(Function.MD5(digested.toString() + "recharge_"), first.getString("mobi"));
    }

    @Test
    public void damagedOrEmptyOrderFileStartsAnew() throws Exception {
        setPaid(true);
        File file = new File(device.activity().getFilesDir(), Function.MD5("recharge|3|mobi7"));
        // A file holding one valid object and one bare number keeps the object and drops the
        // number, so after the pay it holds old plus the new order.
        Files.write(file.toPath(), "[{\"order_id\":\"old\"},5]".getBytes("UTF-8"));
        pay("hero", 6, 1);
        JSONArray saved = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertEquals(2, saved.length());
        assertEquals("old", saved.getJSONObject(0).getString("order_id"));
        // An empty file is read as no orders, so the next paid order starts a new array; its id is
        // dx00000002 because the server's numbering went on.
        Files.write(file.toPath(), new byte[0]);
        pay("hero", 6, 2);
        saved = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertEquals(1, saved.length());
        assertEquals("dx00000002", saved.getJSONObject(0).getString("order_id"));
    }

    @Test
    public void totalPriceIsCountTimesPriceTruncatedAtLeastOne() throws Exception {
        // Each row is price, count and expected toolsPrice: 2.9 × 2 = 5.8 truncates to 5, and 0.5
        // × 3 = 1.5 truncates to 1.
        String[][] cases = {{"2.9", "2", "5"}, {"0.5", "3", "1"}};
        for (String[] c : cases) {
            java.util.HashMap<String, String> product = new java.util.HashMap<String, String>();
            product.put("Product_Id", "1");
            product.put("Product_Name", "ingot");
            product.put("Product_Price", c[0]);
            product.put("Product_Count", c[1]);
            product.put("Server_Id", "3");
            product.put("Role_Id", "1001");
            product.put("Role_Name", "hero");
            AnySDKIAP.getInstance().resetPayState();
            AnySDKIAP.getInstance().payForProduct("208", product);
            // Waiting for the expected price, not just any params, keeps the second case from
            // passing on the first case's leftover lastParams.
            device.waitFor(() -> EgamePay.lastParams() != null && c[2].equals(EgamePay.lastParams().get("toolsPrice")), 10);
            assertEquals(c[2], EgamePay.lastParams().get("toolsPrice"));
        }
    }

    @Test
    public void nonNumericPriceReportsAFailedPay() throws Exception {
        java.util.List<Integer> codes = new java.util.ArrayList<Integer>();
        AnySDKIAP.getInstance().setListener((code, msg) -> codes.add(code));
        java.util.HashMap<String, String> product = new java.util.HashMap<String, String>();
        product.put("Product_Price", "six");
        product.put("Product_Count", "1");
        AnySDKIAP.getInstance().payForProduct("208", product);
        // A price that is not a number reports code 1 to the plug-in listener, and no order is
        // created.
        assertTrue(device.waitFor(() -> !codes.isEmpty(), 10));
        assertEquals(Integer.valueOf(1), codes.get(0));
        assertEquals(0, orders().length());
    }

    private void setChannel(String channel) throws Exception {
        Field field = ElraVik.class.getDeclaredField("channelId");
        field.setAccessible(true);
        field.set(ElraVik.getInstance(), channel);
    }

    @Test
    public void productMapFollowsTheChannel() throws Exception {
        // Each row is channel, expected Product_Id and expected Product_Name. Each pay makes one
        // order, so after the increment lua - 1 is the number of the order just made, e.g.
        // DX00000001 for the first row.
        String[][] cases = {{"000078", "1", "元宝"}, {"000000", "1", "ingot"}, {"000020", "60元宝", "*60元宝"}, {"000016", "60元宝", "元宝"}};
        int lua = 1;
        for (String[] c : cases) {
            setChannel(c[0]);
            pay("hero", 6, lua++);
            JSONObject order = orders().getJSONObject(String.format("DX%08d", lua - 1));
            assertEquals(c[0], c[1], order.getString("Product_Id"));
            assertEquals(c[0], c[2], order.getString("Product_Name"));
            assertEquals("1", order.getString("Product_Count"));
        }
    }

    @Test
    public void payStatusesMapToLua() throws Exception {
        // SDK statuses 2 and 4 reach Lua as -2 and -4.
        String[][] cases = {{"2", "-2"}, {"4", "-4"}};
        int lua = 1;
        for (String[] c : cases) {
            Pay.initPay("hero", "1001", "50", "mobi7", 3, 10, 1, 6, 60, 60, lua);
            AnySDKIAP.getInstance().onPayResult(Integer.parseInt(c[0]), "test");
            assertEquals(c[1], device.waitLua(lua++));
        }
        Pay.initPay("hero", "1001", "50", "mobi7", 3, 10, 1, 6, 60, 60, 9);
        // Statuses 5, 6 and 7 send nothing to callback 9; the sleep gives any stray report time to
        // arrive before the check.
        AnySDKIAP.getInstance().onPayResult(5, "init");
        AnySDKIAP.getInstance().onPayResult(6, "init");
        AnySDKIAP.getInstance().onPayResult(7, "reset");
        Thread.sleep(300);
        assertTrue(device.lua(9).isEmpty());
    }
}
