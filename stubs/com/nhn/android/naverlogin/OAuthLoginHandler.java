// Stand-in for the Naver login SDK's handler of a login's end.
package com.nhn.android.naverlogin;

/**
 * A plain class here; the SDK's handler extends Android's Handler.
 */
public abstract class OAuthLoginHandler {
	public abstract void run(boolean success);
}
