/*
 * Sends the registration id as a form-encoded POST and retries on any I/O failure, and a non-200
 * status counts as a failure. register runs the retry loop and post makes one request. post opens
 * and closes its own connection, so nothing is kept between attempts.
 */
package com.beldator.monster.global;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Registers the device's GCM registration id with the app server, whose address is the setting
 * R.string.server_url.
 */
public final class ServerUtilities {

	private static final int MAX_ATTEMPTS = 3;
	/**
	 * This is the first pause, and it doubles after each failed attempt. Three attempts therefore
	 * wait 500 ms and then 1000 ms, with no pause after the last one.
	 */
	private static final long BACKOFF_MILLI_SECONDS = 500;
	private static final String TAG = "ServerUtilities";

	/**
	 * Posts regId to the server, a few attempts with a doubling pause between them. True, with the
	 * device marked as registered on the server, once the server answers 200.
	 */
	static boolean register(Context context, String regId) {
		String serverUrl = context.getString(R.string.server_url);
		long backoff = BACKOFF_MILLI_SECONDS;
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			try {
				post(serverUrl, "regId=" + URLEncoder.encode(regId, "UTF-8"));
				// Reached only when post returned normally, which means the server answered 200.
				GCMRegistrar.setRegisteredOnServer(context, true);
				return true;
			} catch (IOException e) {
				Log.e(TAG, "Failed to register on attempt " + i + ": " + e);
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					// Restores the interrupt flag so the caller can still see it, and gives up
					// without further attempts.
					Thread.currentThread().interrupt();
					return false;
				}
				backoff *= 2;
			}
		}
		return false;
	}

	private static void post(String endpoint, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			conn.disconnect();
		}
	}
}
