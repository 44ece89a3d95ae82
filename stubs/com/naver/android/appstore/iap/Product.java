// Stand-in for the Naver app store's product details.
package com.naver.android.appstore.iap;

public class Product {
	private final String productCode;
	private final String productName;
	private final long sellPrice;

	public Product(String productCode, String productName, long sellPrice) {
		this.productCode = productCode;
		this.productName = productName;
		this.sellPrice = sellPrice;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getProductName() {
		return productName;
	}

	public long getSellPrice() {
		return sellPrice;
	}
}
