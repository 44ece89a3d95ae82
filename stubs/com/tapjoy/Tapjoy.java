// Stand-in for the Tapjoy SDK: no Tapjoy server; each call is logged under the tag "Tapjoy".
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class Tapjoy {
	private static final String TAG = "Tapjoy";

	/**
	 * Returns true with no Tapjoy server, where the real connect contacts one.
	 */
	public static boolean connect(Context context, String sdkKey, Hashtable<String, Object> connectFlags) {
		Log.i(TAG, "connect " + sdkKey + " " + connectFlags);
		return true;
	}

	public static void setDebugEnabled(boolean enable) {
		Log.i(TAG, "setDebugEnabled " + enable);
	}

	public static void onActivityStart(Activity activity) {
		Log.i(TAG, "onActivityStart");
	}

	public static void onActivityStop(Activity activity) {
		Log.i(TAG, "onActivityStop");
	}

	/**
	 * campaignId is ignored, not even logged.
	 */
	public static void trackPurchase(String productName, String currencyCode, double price, String campaignId) {
		Log.i(TAG, "trackPurchase " + productName + " " + currencyCode + " " + price);
	}

	public static void trackEvent(String category, String name, long value) {
		Log.i(TAG, "trackEvent " + category + " " + name + " " + value);
	}

	public static void trackEvent(String category, String name, String parameter1, String parameter2) {
		Log.i(TAG, "trackEvent " + category + " " + name + " " + parameter1 + " " + parameter2);
	}
}
