/*
 * Feeds IabHelper.handleActivityResult purchase results signed with a fresh RSA key. waitingHelper
 * builds a helper holding the public key and sets the request code and listener that a started
 * purchase would leave. billingResult makes the returned Intent, signing text that may differ from
 * the data. A verified result succeeds and lands in Monster.inappResponseJson, a mismatched
 * signature fails, and a foreign request code is left unhandled.
 */
package com.beldator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.beldator.monster.global.Monster;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {
	static final int RC_REQUEST = 10001;
	static final String DATA = "{\"productId\":\"gem_1\",\"purchaseToken\":\"t1\"}";

	KeyPair keys;
	/**
	 * Set only by the listener; JUnit makes a new instance per test, so it starts null in each.
	 */
	IabResult result;

	IabHelper waitingHelper() throws Exception {
		// A new pair per helper; billingResult signs with the latest pair, so call it after
		// waitingHelper.
		keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		IabHelper helper = new IabHelper(RuntimeEnvironment.getApplication(),
				Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
		helper.mRequestCode = RC_REQUEST;
		helper.mPurchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult r, Purchase info) {
				result = r;
			}
		};
		return helper;
	}

	Intent billingResult(String data, String signedData) throws Exception {
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(signedData.getBytes());
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
				.putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
	}

	@Test
	public void purchaseSucceedsOnlyWhenItsSignatureVerifies() throws Exception {
		IabHelper helper = waitingHelper();
		assertTrue(helper.handleActivityResult(RC_REQUEST, Activity.RESULT_OK, billingResult(DATA, DATA)));
		assertTrue(result.isSuccess());
		assertEquals(DATA, Monster.inappResponseJson.getString("INAPP_PURCHASE_DATA"));

		helper = waitingHelper();
		// The data names gem_1 but the signature covers other text, so verification fails.
		assertTrue(helper.handleActivityResult(RC_REQUEST, Activity.RESULT_OK, billingResult(DATA, "{\"productId\":\"gem_6\"}")));
		assertTrue(result.isFailure());
	}

	@Test
	public void resultForAnotherRequestIsNotHandled() throws Exception {
		IabHelper helper = waitingHelper();
		// 10002 does not match, so the helper answers false and the listener never runs.
		assertFalse(helper.handleActivityResult(RC_REQUEST + 1, Activity.RESULT_OK, billingResult(DATA, DATA)));
		assertEquals(null, result);
	}
}
