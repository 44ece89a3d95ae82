// Stand-in for the Naver app store's in-app purchase helper: no store app or server. Like the
// store, it answers each call later on the main thread, never inside the call. It answers unpaid:
// initialize succeeds; the owned purchases are those in owned, none unless a test's own call adds
// one; product details come from the catalogue that its caller fills; requestPayment answers
// canceled; consumeAsync consumes an owned purchase and answers PRODUCT_NOT_OWNED for any other.
package com.naver.android.appstore.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NIAPHelper {
	public static final Map<String, Product> catalogue = new HashMap<String, Product>();
	public static final List<Purchase> owned = new ArrayList<Purchase>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean initialized;

	public interface OnInitializeFinishedListener {
		void onSuccess();

		void onFail(NIAPHelperErrorType errorType);
	}

	public interface GetPurchasesListener {
		void onSuccess(List<Purchase> purchases);

		void onFail(NIAPHelperErrorType errorType);
	}

	public interface GetSinglePurchaseListener {
		void onSuccess(Purchase purchase);

		void onFail(NIAPHelperErrorType errorType);
	}

	public interface GetProductDetailsListener {
		void onSuccess(List<Product> validProductList, List<InvalidProduct> invalidProductList);

		void onFail(NIAPHelperErrorType errorType);
	}

	public interface RequestPaymentListener {
		void onSuccess(Purchase purchase);

		void onFail(NIAPHelperErrorType errorType);

		void onCancel();
	}

	public interface ConsumeListener {
		void onSuccess(Purchase purchase);

		void onFail(NIAPHelperErrorType errorType);
	}

	/**
	 * The key is ignored, so no purchase signature is checked, unlike the store's helper.
	 */
	public NIAPHelper(Context context, String base64PublicKey) {
	}

	public void initialize(OnInitializeFinishedListener listener) {
		handler.post(() -> {
			initialized = true;
			listener.onSuccess();
		});
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void terminate() {
		initialized = false;
	}

	public void getPurchasesAsync(GetPurchasesListener listener) {
		List<Purchase> purchases = new ArrayList<Purchase>(owned);
		handler.post(() -> listener.onSuccess(purchases));
	}

	public void getProductDetailsAsync(List<String> productCodes, GetProductDetailsListener listener) {
		List<Product> valid = new ArrayList<Product>();
		List<InvalidProduct> invalid = new ArrayList<InvalidProduct>();
		for (String code : productCodes) {
			if (catalogue.containsKey(code)) {
				valid.add(catalogue.get(code));
			} else {
				invalid.add(new InvalidProduct(code));
			}
		}
		handler.post(() -> listener.onSuccess(valid, invalid));
	}

	public void requestPayment(Activity activity, String productCode, String developerPayload, int requestCode,
			RequestPaymentListener listener) {
		handler.post(() -> listener.onCancel());
	}

	public void consumeAsync(Purchase purchase, ConsumeListener listener) {
		handler.post(() -> {
			if (owned.remove(purchase)) {
				listener.onSuccess(purchase);
			} else {
				listener.onFail(NIAPHelperErrorType.PRODUCT_NOT_OWNED);
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void updateOrInstallAppstore(Activity activity) {
	}
}
