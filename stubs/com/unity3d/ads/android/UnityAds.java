// Stand-in for Unity Ads 1.x: no ad network. init fetches one stand-in ad and tells the listener
// later on the main thread; show then plays it to its end, telling the listener onShow,
// onVideoStarted, onVideoCompleted (not skipped) and onHide. Each call is logged under "UnityAds".
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UnityAds {
	private static final String TAG = "UnityAds";
	private static IUnityAdsListener listener;
	private static boolean fetched;

	public static boolean init(Activity activity, String gameId, IUnityAdsListener listener) {
		Log.i(TAG, "init " + gameId);
		UnityAds.listener = listener;
		new Handler(Looper.getMainLooper()).post(() -> {
			fetched = true;
			listener.onFetchCompleted();
		});
		return true;
	}

	public static void changeActivity(Activity activity) {
		Log.i(TAG, "changeActivity");
	}

	public static boolean canShow() {
		return fetched;
	}

	public static boolean show() {
		Log.i(TAG, "show");
		if (!fetched) {
			return false;
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onShow();
			listener.onVideoStarted();
			listener.onVideoCompleted("", false);
			listener.onHide();
		});
		return true;
	}
}
