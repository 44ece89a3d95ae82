// Stand-in for the Facebook SDK's entry point; there is no Facebook app or server on the host.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	/**
	 * Empty, unlike the SDK, which sets itself up.
	 */
	public static void sdkInitialize(Context context) {
	}
}
