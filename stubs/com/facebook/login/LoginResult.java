// Stand-in for Facebook's LoginResult.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
	/**
	 * No getAccessToken getter here, unlike the SDK.
	 */
	final AccessToken accessToken;

	LoginResult(AccessToken accessToken) {
		this.accessToken = accessToken;
	}
}
