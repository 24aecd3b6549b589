/*
 * Reports whether the device has a connected network, either any active one or Wi-Fi in
 * particular, asking the connectivity service through the app-wide context from ImoreApp; the
 * remaining methods forward to isNetworkConnected.
 */
package net.ixvilix.client.iwalker.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.ixvilix.client.iwalker.ImoreApp;

public class NetworkUtils {
	
	public static boolean isNetworkConnected(Context context) {
	    ConnectivityManager connectivity = 
	    		(ConnectivityManager) ImoreApp.getInstance(context)
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = connectivity.getActiveNetworkInfo();
	    // With no active network the info is null, which is reported as false.
	    return (info == null ? false : info.isConnected());
	}
	
	public static boolean isWifiConnected(Context context) {
	    ConnectivityManager connectivity = 
	    	(ConnectivityManager) ImoreApp.getInstance(context)
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    // Asks only about the Wi-Fi network type, so a connected mobile network still gives false.
	    return (info == null ? false : info.isConnected());
	}

	/** isNetworkConnected under the names the screens and tasks call. */
	public static boolean isNetworkAvailable(Context context) {
		return isNetworkConnected(context);
	}

	public static boolean isConnected(Context context) {
		return isNetworkConnected(context);
	}

	public static boolean checkNetwork(Context context) {
		return isNetworkConnected(context);
	}
	
}
