// Stand-in for the Naver app store's invalid product: a code that the store does not sell.
package com.naver.android.appstore.iap;

public class InvalidProduct {
	public final String productCode;

	public InvalidProduct(String productCode) {
		this.productCode = productCode;
	}
}
