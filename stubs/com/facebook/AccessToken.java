// Stand-in for Facebook's AccessToken: the signed-in user's token, current after a login.
package com.facebook;

public class AccessToken {
	/**
	 * Memory only here; the SDK also caches it.
	 */
	private static AccessToken current;
	private final String userId;

	public AccessToken(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}
}
