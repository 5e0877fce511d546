package egame.terminal.usersdk.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

/**
 * Utility methods for network
 */
public class NetworkUtils {

	/**
	 * Check if the network is usable; returns false when connected over WIFI with a proxy configured
	 */
	public static boolean isNetworkUsable(Context context) {
		
		// Only WiFi is checked; mobile connections always count as usable.
		if (NetworkUtils.isWifiConnected(context)) {
			String hostName = Proxy.getDefaultHost();
			int port = Proxy.getDefaultPort();
			// A non-empty host with a port of 0 or more means a proxy is set.
			if (!TextUtils.isEmpty(hostName) && port >= 0)
				return false;
		}
		return true;
	}

	/**
	 * Check if the wifi connected
	 */
	public static boolean isWifiConnected(Context context) {
		
		// A null context is reported as not connected.
		if (context != null) {
			NetworkInfo info = NetworkUtils.getActiveNetwork(context);
			if (info != null && ConnectivityManager.TYPE_WIFI == info.getType() && info.isConnected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Get the active network
	 */
	public static NetworkInfo getActiveNetwork(Context context) {
		
		// Context must not be null; the result may be null when no network is active.
		ConnectivityManager connectivityManager = 
			(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getActiveNetworkInfo();
	}
}
