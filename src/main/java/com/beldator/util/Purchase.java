/*
 * Parses the JSON once in the constructor and keeps the original text for toString. optString
 * gives "" for a missing field, so only malformed JSON throws.
 */
package com.beldator.util;

import org.json.JSONException;
import org.json.JSONObject;

/** An in-app purchase, read from the purchase data (JSON) that the billing service signed. */
public class Purchase {
	String mSku;
	String mDeveloperPayload;
	String mToken;
	String mOriginalJson;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
		mOriginalJson = jsonPurchaseInfo;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}
