// Stand-in for the Naver app store's purchase: its product code, developer payload and JSON text.
package com.naver.android.appstore.iap;

import org.json.JSONObject;

public class Purchase {
	private final String productCode;
	private final String developerPayload;

	public Purchase(String productCode, String developerPayload) {
		this.productCode = productCode;
		this.developerPayload = developerPayload;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getOriginalPurchaseAsJsonText() {
		return "{\"productCode\":" + JSONObject.quote(productCode) + ",\"developerPayload\":"
				+ JSONObject.quote(developerPayload) + "}";
	}
}
