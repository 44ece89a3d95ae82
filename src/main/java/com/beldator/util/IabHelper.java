/*
 * Every call except startSetup uses mService, which only onServiceConnected sets, so setup must
 * have connected first. Inventory queries, consumes and price lookups call the service on the
 * calling thread. Query and consume then post their listener through mHandler. A purchase spans
 * two calls. launchPurchaseFlow stores mRequestCode and mPurchaseListener and starts the store's
 * activity. The activity's result then goes to handleActivityResult, which matches the code,
 * verifies the signature and reports to that listener once.
 */
package com.beldator.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.beldator.monster.global.Monster;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play in-app billing (version 3): binds the store's billing service, queries and consumes
 * the owned purchases, runs the purchase flow and checks each purchase's signature with the app's
 * public key. Listeners are called on the main thread.
 */
public class IabHelper {
	static final String TAG = "IabHelper";
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	/**
	 * Used when bindService fails, so IabResult describes the setup failure as "Billing
	 * unavailable".
	 */
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// IabHelper's own errors
	static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	/**
	 * These negative codes fall outside IabResult's description table, so their messages read
	 * "IabHelper error".
	 */
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_VERIFICATION_FAILED = -1003;
	static final int IABHELPER_SEND_INTENT_FAILED = -1004;

	boolean mDebugLog = false;
	Context mContext;
	String mSignatureBase64;
	IInAppBillingService mService;
	/**
	 * Listeners posted through this handler run on the main thread, whichever thread made the
	 * call.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());

	// The purchase flow that waits for its activity result
	int mRequestCode;
	/**
	 * Cleared in handleActivityResult before the callback, so a second result with the same code
	 * returns false instead of reporting twice.
	 */
	OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		// Keeps the application context rather than the caller's, so the helper does not hold on
		// to an activity.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	void logDebug(String msg) {
		if (mDebugLog)
			Log.d(TAG, msg);
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		ServiceConnection serviceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				try {
					// Asks whether version 3 in-app items are supported. A 0 reports success, and
					// any other code is passed on unchanged as the failure.
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					listener.onIabSetupFinished(new IabResult(response, response == 0 ? "Setup successful."
							: "Billing is not supported"));
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
				}
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// bindService rejects an implicit service intent that has no package on Android 5.0 and
		// later. This line also limits the bind to the Play Store package.
		serviceIntent.setPackage("com.android.vending");
		if (!mContext.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE)) {
			// The failure is posted rather than reported directly, so the listener runs after
			// startSetup returns, on the main thread, as a connected setup would.
			mHandler.post(new Runnable() {
				public void run() {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
				}
			});
		}
	}

	/** Gives the owned purchases whose signature verifies. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// Created before the try so the listener always gets an Inventory; after an error it holds
		// only the purchases added so far.
		final Inventory inv = new Inventory();
		IabResult result;
		try {
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
			int response = owned.getInt(RESPONSE_CODE);
			if (response == 0) {
				ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// The two lists are parallel: the signature at index i belongs to the data at
				// index i.
				for (int i = 0; i < dataList.size(); i++) {
					// A purchase that fails verification is left out, but the query still reports
					// success. A malformed purchase JSON instead ends the loop and turns the whole
					// result into IABHELPER_BAD_RESPONSE.
					if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
						inv.addPurchase(new Purchase(dataList.get(i)));
					} else {
						logDebug("Purchase signature verification FAILED. Not adding item: " + dataList.get(i));
					}
				}
				result = new IabResult(response, "Inventory refresh successful.");
			} else {
				result = new IabResult(response, "Error refreshing inventory (querying owned items).");
			}
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		} catch (JSONException e) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}

		final IabResult inventoryResult = result;
		mHandler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(inventoryResult, inv);
			}
		});
	}

	/** Starts the store's buy intent for result; handleActivityResult finishes the flow. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		try {
			logDebug("Constructing buy intent for " + sku);
			// The empty string is sent as the developer payload.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if (response != 0) {
				// With a response of 1, the message reads "Unable to buy item (response: 1:User
				// canceled)".
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}

			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Saved only once a buy intent exists, so earlier failures are reported directly and
			// leave no pending flow behind.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (SendIntentException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * Handles the result of the purchase flow: false for any other request. On success the purchase
	 * data and its signature are kept in Monster.inappResponseJson, the receipt for the game.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for any other request code, or when no flow is pending, so the caller can
		// handle the result itself.
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;

		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so the listener may start a new flow without having
		// its state wiped afterwards.
		mPurchaseListener = null;

		if (data == null || resultCode != Activity.RESULT_OK) {
			// RESULT_CANCELED maps to 1, "User canceled". Any other failure, including RESULT_OK
			// with no data, maps to 6, "Error".
			listener.onIabPurchaseFinished(new IabResult(resultCode == Activity.RESULT_CANCELED ? 1 : 6,
					"Purchase failed"), null);
			return true;
		}

		int response = data.getIntExtra(RESPONSE_CODE, 0);
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		if (response != 0 || purchaseData == null || dataSignature == null) {
			// A nonzero store response is reported as it is. A response of 0 with missing data or
			// signature becomes IABHELPER_BAD_RESPONSE.
			listener.onIabPurchaseFinished(new IabResult(response != 0 ? response : IABHELPER_BAD_RESPONSE,
					"Problem purchasing item."), null);
			return true;
		}

		try {
			// The data is parsed before verification so that a failed check can name the SKU and
			// hand over the purchase.
			Purchase purchase = new Purchase(purchaseData);
			if (!verifyPurchase(purchaseData, dataSignature)) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
						"Signature verification failed for sku " + purchase.getSku()), purchase);
				return true;
			}

			// The receipt stores the data and signature under the same keys as the intent extras.
			// It is a static field, so every verified purchase overwrites the previous one.
			Monster.inappResponseJson = new JSONObject().put(RESPONSE_INAPP_PURCHASE_DATA, purchaseData)
					.put(RESPONSE_INAPP_SIGNATURE, dataSignature);
			listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		IabResult result;
		try {
			int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.mToken);
			// For example, response 8 gives "Error consuming sku X (response: 8:Item not owned)",
			// the text that InAppTest expects inside its dialog.
			result = new IabResult(response, (response == 0 ? "Successful consume of sku " : "Error consuming sku ")
					+ purchase.getSku());
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. " + purchase);
		}

		final IabResult consumeResult = result;
		mHandler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, consumeResult);
			}
		});
	}

	/** The store's price of the SKU, or "" when the store has no details of it. */
	public String getPricesDev(String sku) throws RemoteException, JSONException {
		ArrayList<String> skuList = new ArrayList<String>();
		skuList.add(sku);
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

		// Runs on the calling thread, and remote or JSON errors propagate to the caller.
		Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);
		ArrayList<String> detailsList = skuDetails.getStringArrayList("DETAILS_LIST");
		// A nonzero code or a missing list gives the empty string. Otherwise the loop returns the
		// price of the first entry whose productId matches.
		if (skuDetails.getInt(RESPONSE_CODE) == 0 && detailsList != null) {
			for (String json : detailsList) {
				JSONObject o = new JSONObject(json);
				if (sku.equals(o.optString("productId")))
					return o.optString("price");
			}
		}
		return "";
	}

	/** Whether the signature (Base64, SHA1withRSA) of the signed data verifies with the app's public key. */
	boolean verifyPurchase(String signedData, String signature) {
		try {
			// The app key is decoded from Base64 as an X.509 key on every call.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			logDebug("Signature verification failed: " + e);
			return false;
		}
	}
}
