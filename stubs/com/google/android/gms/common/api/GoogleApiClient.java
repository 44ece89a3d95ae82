// Stand-in for Google Play services' API client; there are no Play services on the host. connect
// answers later on the main thread: onConnected while a player is signed in (signedInPlayer, set
// only by a test's own call), else the failure SIGN_IN_REQUIRED to the failed-listener.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	public static String signedInPlayer;

	private ConnectionCallbacks connectionCallbacks;
	private OnConnectionFailedListener failedListener;
	private boolean connected;

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			// Keeps only the last callbacks and listener; the library keeps every one added.
			client.connectionCallbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.failedListener = listener;
			return this;
		}

		public Builder addApi(Object api) {
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	/**
	 * Never calls onConnectionSuspended, which Play services does when its service drops.
	 */
	public void connect() {
		new Handler(Looper.getMainLooper()).post(() -> {
			connected = signedInPlayer != null;
			if (connected) {
				connectionCallbacks.onConnected(null);
			} else {
				failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
			}
		});
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
