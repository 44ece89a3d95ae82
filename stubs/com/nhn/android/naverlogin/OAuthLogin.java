// Stand-in for the Naver login SDK: no Naver app or server. Signed out unless a test's own call of
// signIn gives an account. A login while signed out ends in the handler's run(false), later on
// the main thread, with the last error code and description set; logout signs out.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.nhn.android.naverlogin.data.OAuthLoginState;

import org.json.JSONObject;

public class OAuthLogin {
	private static final OAuthLogin instance = new OAuthLogin();

	private String account;
	private OAuthErrorCode lastErrorCode = OAuthErrorCode.NONE;
	private String lastErrorDesc = "";

	public static OAuthLogin getInstance() {
		return instance;
	}

	public void signIn(String id) {
		account = id;
	}

	public void init(Context context, String clientId, String clientSecret, String clientName, String callbackIntent) {
	}

	public OAuthLoginState getState(Context context) {
		// Never NEED_INIT or NEED_REFRESH_TOKEN here, even before init, unlike the SDK.
		return account == null ? OAuthLoginState.NEED_LOGIN : OAuthLoginState.OK;
	}

	public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (account == null) {
				lastErrorCode = OAuthErrorCode.CLIENT_USER_CANCEL;
				lastErrorDesc = "No Naver account is signed in.";
			}
			handler.run(account != null);
		});
	}

	public String getAccessToken(Context context) {
		return account;
	}

	public String refreshAccessToken(Context context) {
		return account;
	}

	/** The profile of the signed-in account, as the profile API answers it. */
	public String requestApi(Context context, String accessToken, String url) {
		// The url is ignored and nothing goes over the network, unlike the SDK's blocking call.
		if (accessToken == null || !accessToken.equals(account)) {
			return "{\"resultcode\":\"024\",\"message\":\"Authentication failed\"}";
		}
		return "{\"resultcode\":\"00\",\"response\":{\"id\":" + JSONObject.quote(account) + "}}";
	}

	public OAuthErrorCode getLastErrorCode(Context context) {
		return lastErrorCode;
	}

	public String getLastErrorDesc(Context context) {
		return lastErrorDesc;
	}

	public void logout(Context context) {
		account = null;
	}
}
