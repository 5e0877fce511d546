package com.galvafen.td;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elravik.framework.java.ElraVik;
import com.elravik.framework.java.AnySDKIAP;
import com.elravik.framework.java.ElraVikListener;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.Function;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay.
 * @ Class for paying by the third-party channel center.
 */
public class Pay {

	
	/**
	 * analyzeOrder
	 * @ A series of JSON string. 
	 * @ '[{"dsaad"},{"dasda"},{"dasds"}]'.
	 * @ Turns into a JSON array, as the following code:
	 * JSONArray array = new JSONArray();
	 * array.put(new JSONObject());
	 * array.put(new JSONObject());
	 * array.put(new JSONObject());
	 * @param orderStr Order file content.
	 * @return The parsed orders, empty if the content is not a JSON array.
	 */
	private static JSONArray analyzeOrderJson(String orderStr) {
		// Records that are not JSON objects make getJSONObject throw, which leaves only the
		// records read before that point.
		JSONArray array = new JSONArray();
		if (isJsonArray(orderStr)) {
			try {
				JSONArray tmp = new JSONArray(orderStr);
				for (int i = 0; i < tmp.length(); i++) {
					array.put(tmp.getJSONObject(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array;
	}

	/**
	 * choosePayMode
	 * @ Select the payment option dialog box mode.
	 * @ Used when the channel does not offer exactly one payment method.
	 * @param context The context of the current activity.
	 * @param payModes Current channel center supported payment method.
	 * @param productInfo Game information.
	 */
	private static void choosePayMode(Context context, ArrayList<String> payModes, final Map<String, String> productInfo) {
		LinearLayout payLayout = new LinearLayout(context);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored so the pay listener can later look up the order id for the chosen plugin.
				pluginId = (String) v.getTag(); 
				AnySDKIAP.getInstance().payForProduct(pluginId, productInfo);
			}
		};

		Button pchButton = null;
		for (int i = 0; i < payModes.size(); i++) {
			pchButton = new Button(context);
			String channelStr = "Channel" + payModes.get(i);
			// Button text comes from a string resource named "Channel" plus the plugin id, for
			// example "Channel123" for id 123.
			pchButton.setText(context.getResources().getIdentifier(channelStr, "string", context.getPackageName()));
			pchButton.setOnClickListener(listener);
			pchButton.setTag(payModes.get(i));
			payLayout.addView(pchButton);
		}

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setView(payLayout);
		alertDialog.setTitle("UI PAY");
		alertDialog.show();
	}

	/**
	 * Pay.
	 * @param roleName Role Name
	 * @param roleId Role Id
	 * @param roleBalance Role Balance. double as string type.
	 * @param mobiUid mobi_uid.
	 * @param serverId Server Id. 
	 * @param roleLevel Role level
	 * @param vipLevel VIP level (not used).
	 * @param chargeMoney Product price.
	 * @param realIngot Actual ingot
	 * @param realChargeIngot Actual charge ingot
	 * @param payCallback LuaFunctionId.
	 */
	public static void initPay(String roleName, String roleId, String roleBalance, String mobiUid, int serverId, int roleLevel, int vipLevel, int chargeMoney, int realIngot, int realChargeIngot, int payCallback) {
		
		int product_Price = chargeMoney;
		
		// The listener is set before paying so the result for this order is routed to this
		// payCallback. The realIngot and realChargeIngot arguments fill its ingot and realIngot
		// slots.
		setPayListener(mobiUid, serverId, chargeMoney, realIngot, realChargeIngot, payCallback);
		
		Map<String, String> cpInfoMap = new HashMap<String, String>();
		cpInfoMap.put("Product_Price", String.valueOf(product_Price));
		// These two channels get a fixed product id of "1"; the rest get the ingot count, for
		// example "60元宝" for realIngot 60.
		if (!ElraVik.getInstance().getChannelId().equals("000078")
				&& !ElraVik.getInstance().getChannelId().equals("000000")) {
			cpInfoMap.put("Product_Id", realIngot + "元宝");
		} else {
			cpInfoMap.put("Product_Id", "1");
		}
		cpInfoMap.put("Server_Id",String.valueOf(serverId));
		
		if (ElraVik.getInstance().getChannelId().equals("000020")) {
			cpInfoMap.put("Product_Count", "1");
			cpInfoMap.put("Product_Name", "*" + realIngot + "元宝");
		}
		else {

			if(ElraVik.getInstance().getChannelId().equals("000000"))
			{
				cpInfoMap.put("Product_Name", "ingot");
			}
			else
			{
				cpInfoMap.put("Product_Name", "元宝");
			}
			cpInfoMap.put("Product_Count", "1");
		}
		cpInfoMap.put("Role_Id", roleId);
		cpInfoMap.put("Role_Name", roleName);
		cpInfoMap.put("Role_Grade", String.valueOf(roleLevel));
		cpInfoMap.put("Role_Balance", roleBalance);
		Log.d("cocos2d-x", "pay mobi_uid = " + mobiUid);
		Log.d("cocos2d-x", "pay playerId = " + roleId);
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobi_uid", mobiUid);
			jsonObject.put("ingot", realIngot);
			jsonObject.put("charge_ingot", realChargeIngot);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cpInfoMap.put("EXT", jsonObject.toString());
		
		ArrayList<String> payList = AnySDKIAP.getInstance().getPluginId();
		// With exactly one plugin, it pays at once; with zero or several, the choice dialog is
		// shown, and with zero it has no buttons.
		if (payList.size() == 1) {
			pluginId = payList.get(0);
			AnySDKIAP.getInstance().payForProduct(pluginId, cpInfoMap);
		} else {
			choosePayMode(MyApplication.getAppContext(), payList, cpInfoMap);
		}
	}
	
	private static boolean isJsonArray(String str) {
		// Null and empty strings also count as arrays; the JSONArray constructor then throws and
		// the caller gets an empty array.
		if (str == null || TextUtils.isEmpty(str) || str.charAt(0) == '[') {
			return true;
		}
		return false;
	}

	private static String pluginId = null;

	/**
	 * PayCallback
	 * @param msg The order string what should be saved by Lua.
	 * @param payCallback Lua function id.
	 */
	private static void payCallback(final String msg, final int payCallback) {
		// The pay state is reset before Lua is notified, so a new payment can start from the Lua
		// callback.
		AnySDKIAP.getInstance().resetPayState();
		Towerdefence.runPayOver(new Runnable() {
			@Override  
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payCallback, msg);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(payCallback);
			}
		});
	}

	/*
	 * ReadFile.
	 * The file content may be empty.
	 */
	private static String readFile(File file) {
		FileInputStream fileInput = null;
		ByteArrayOutputStream outputString = null;
		String fileString = null;

		try {
			fileInput = new FileInputStream(file);
			outputString = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];

			while (true) {
				int amountRead = fileInput.read(buffer);
				if (amountRead == -1) {
					break;
				}
				outputString.write(buffer, 0, amountRead);
			}

			if (outputString.size() > 0) {
				// Bytes are decoded with the platform default charset, while saveOrder writes
				// UTF-8.
				fileString = outputString.toString();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace(); // Return fileString is null.
		} catch (IOException e) {
			e.printStackTrace(); // Return fileString is null.
		} finally {
			try {
				if (outputString != null) outputString.close();
				if (fileInput != null) fileInput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}

		return fileString;
	}

	/**
	 * SaveOrder
	 * @param serverId Server id, part of the log file name.
	 * @param mobiUid mobi_uid, part of the log file name.
	 * @param orderId Order id.
	 * @param chargeMoney Charge money.
	 * @param ingot Ingot.
	 * @param realIngot Actual ingot.
	 */
	private static void saveOrder(int serverId,String mobiUid, String orderId, int chargeMoney, int ingot, int realIngot) {
		// Log file name: MD5 of "recharge|serverId|mobiUid".
		String logStr = "recharge|" + serverId + "|" + mobiUid;
		// One log file per server and user pair, named by the MD5 of, for example,
		// "recharge|3|abc".
		File logFile = new File(Towerdefence.getActivity().getFilesDir().getAbsolutePath() + '/' + Function.MD5(logStr));

		String str = null;
		JSONArray filesContent = null;

		// Log file exists.
		if (logFile.exists()) {
			str = readFile(logFile);
			// Read log file succeed.
			if (str != null) {
				// Get the log file JSONArray.(Include multiple payment records).
				filesContent = analyzeOrderJson(str);
			}
			// Log file is empty. 
			else {
				// A read error or an empty file both start a new array, and the old file content
				// is then overwritten.
				filesContent = new JSONArray();
			}
		}
		// Log file not exists.
		else {
			filesContent = new JSONArray();
			// Create log file.
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// And to log files after the new order json.
		filesContent.put(toOrderJson(orderId, chargeMoney, ingot, realIngot));

		// 直接覆盖原文件
		OutputStreamWriter writer = null;
		BufferedWriter out = null;

		try {
			// The whole array is written again, replacing the file, so every order is rewritten
			// each time.
			writer = new OutputStreamWriter(new FileOutputStream(logFile), "UTF-8"); // 链接
			out = new BufferedWriter(writer);

			// 写东西
			out.write(filesContent.toString());

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) writer.flush();
				if (out != null) out.flush();

				if (out != null) out.close();
				if (writer != null) writer.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}       
	}

	/**
	 * 设置回调函数
	 * @param mobiUid
	 * @param serverId
	 * @param chargeMoney
	 * @param ingot
	 * @param realIngot
	 * @param payCallback
	 */
	private static void setPayListener(final String mobiUid, final int serverId, final int chargeMoney, final int ingot, final int realIngot, final int payCallback) {
		AnySDKIAP.getInstance().setListener(new ElraVikListener() {
			@Override
			public void onCallBack(int arg0, String arg1) {
				Log.d("cocos2d-x", "pay status = " + arg0 + ", info = " + arg1);
				switch(arg0) {
				case 0:
					// The order id is lowercased with Locale.US so the result does not depend on
					// the device language.
					String orderId = AnySDKIAP.getInstance().getOrderId(pluginId).toLowerCase(Locale.US);
					saveOrder(serverId, mobiUid, orderId, chargeMoney, ingot, realIngot);
					payCallback(orderId, payCallback);
					break;
				case 1:
					// Failure statuses 1 to 4 reach Lua as the negated status, from "-1" to "-4",
					// and never as an order id.
					payCallback(String.valueOf(-1), payCallback);
					break;
				case 2:
					payCallback(String.valueOf(-2), payCallback);
					break;
				case 3:
					payCallback(String.valueOf(-3), payCallback);
					break;
				case 4:
					payCallback(String.valueOf(-4), payCallback);
					break;
				// Statuses 5 and 6 leave the callback unreleased and the pay state unchanged.
				case 5:
				case 6:
					break;
				case 7:
					AnySDKIAP.getInstance().resetPayState();
					break;
				default:
					AnySDKIAP.getInstance().resetPayState();
					break;
				}   
			}
		});
	}
	
	private static JSONObject toOrderJson(String orderId, int chargeMoney, int ingot, int realIngot) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("order_id", orderId);
			jsonObject.put("charge_money", chargeMoney);
			jsonObject.put("ingot", ingot);
			jsonObject.put("real_ingot", realIngot);
			// The digest covers the four fields already put plus a fixed suffix; the field order
			// affects the string and so the digest.
			jsonObject.put("mobi", Function.MD5(jsonObject.toString() + "recharge_"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
