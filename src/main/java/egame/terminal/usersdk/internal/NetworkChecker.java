/*
 * Network and phone-number helpers. validatePhone checks the number locally, then asks the server
 * through HttpClient, and PhoneValidCallback turns the reply into a listener call.
 * isNetworkAvailableOrNotify wraps isNetworkConnected and shows a toast when the device is
 * offline.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetworkChecker {

	public static String getSubscriberId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// TelephonyManager returns null when the subscriber id is unavailable, and this method
		// passes that through unchanged.
		return tm.getSubscriberId();
	}

	public static String buildPhoneValidUrl(Context context, String account) {
		String url = "http://api.gamesdk.example/api/v1/user/valid/phone/format.json?phone=" + account;
		SdkLogger.info("USERSDK", "检查手机号码：" + url);
		return url;
	}
	
	/**
	 * A null, empty or non-global-format number fails with -10013 at once and sends no request;
	 * otherwise the server check runs with a 2000 ms timeout and 2 retries.
	 */
	public static void validatePhone(Context context, String account, final PhoneValidListener listener) {
		if(TextUtils.isEmpty(account) || !PhoneNumberUtils.isGlobalPhoneNumber(account)) {
			listener.onError(-10013);
			return;
		}
		
		HttpRequest req = new HttpRequestBuilder()
				.setMethod(HttpRequest.GET)
				.setTimeout(2000)
				.setRetryCount(2)
				.build();
		
		HttpClient.getInstance().request(buildPhoneValidUrl(context, account), req, new PhoneValidCallback(listener));
	}
	
	public static boolean isNetworkAvailableOrNotify(Context context) {
		boolean result = false;
		if (isNetworkConnected(context)) {
			result = true;
		} else {
			// The toast text means "no network signal".
			ToastUtil.getInstance(context).showCentered("无网络信号");
		}
		return result;
	}
	
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = null;
		// Any exception from getActiveNetworkInfo leaves netWorkInfo null, so the method reports
		// no connection instead of throwing.
		try {
			netWorkInfo = cm.getActiveNetworkInfo();
		} catch (Exception exception) {

		}
		return netWorkInfo != null && netWorkInfo.isConnected() && netWorkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

}
