// Stand-in for Facebook's login. A login answers later, on the main thread, through the callback
// registered with the CallbackManager: canceled while no account is signed in on the device, else
// success with that account's AccessToken current. Only a test's own call of signInAccount gives
// the device an account; logOut clears the current token.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();

	private String account;
	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	public void signInAccount(String userId) {
		account = userId;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		// Activity and permissions are ignored; the SDK starts a login activity whose result comes
		// back through the CallbackManager.
		new Handler(Looper.getMainLooper()).post(() -> {
			if (account == null) {
				callback.onCancel();
				return;
			}
			AccessToken token = new AccessToken(account);
			AccessToken.setCurrentAccessToken(token);
			callback.onSuccess(new LoginResult(token));
		});
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
