/*
 * Wraps NIAPHelper so the Monster activity can load product prices, deliver purchases that were
 * never consumed, and finish new purchases. The constructor starts initialization. On success, it
 * requests owned purchases and the details of every code in inappListNaver, which go into a shared
 * static product list. A purchase that passes the developer-payload check is consumed at once, and
 * the consume callback passes the purchase JSON to the activity's buySuccess. Failures are logged
 * and shown in an alert dialog, and several of them set the activity's naverInappInit to 1.
 */
package com.beldator.monster.global;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.naver.android.appstore.iap.InvalidProduct;
import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelperErrorType;
import com.naver.android.appstore.iap.Product;
import com.naver.android.appstore.iap.Purchase;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class MonsterNaverInapp {
	public static final String BASE64_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7TbOnpl0ung95kzeaJCliS/irIPl+NygCQCWbhdakhl85w7gV7sqD8191S0i7gMw4EUK431i+Fyd3rCWgZRHF/gZUWkw0bjDNBph/u9n2gxzGSHSvA2hR4XvKJCgurTx3JJqVZO2wW3XH3q8ckEinykeOm93AhOe/i5WuBnBhFwIDAQAB";
	protected static final String TAG = "MonsterNaverInapp";
	public final int NIAP_REQUEST_CODE = 100;
	public NIAPHelper niapHelper = null;
	/**
	 * Used to build the expected developer payload, and stays "user001" until setUserId is called.
	 */
	public String userId = "user001";

	Context mAppContext = null;
	Monster mActivity = null;

	private static ArrayList<String> PRODUCT_CODE_LIST_01;
	private static ArrayList<String> PRODUCT_CODE_LIST_02;
	private static ArrayList<Product> PRODUCT_LIST;

	/**
	 * Store product codes, matched by index. getPurchasesListener maps index i to the activity's
	 * inappList[i], and getInappPrice looks up the code at index pId. The last entry is fetched in
	 * a separate batch from the others.
	 */
	String[] inappListNaver = { 
			"1000017605", "1000017603", "1000017604", 
			"1000017606", "1000017607", "1000017608", 
			"1000017613", "1000017610", "1000017611",
			"1000017612", "1000017609" };


	/**
	 * The listener fields are already assigned when this body runs, because Java runs field
	 * initializers before the constructor body. Each construction replaces the static PRODUCT_LIST
	 * with a new empty list, which drops prices loaded by an earlier instance.
	 */
	public MonsterNaverInapp(Monster activity) {
		mActivity = activity;
		mAppContext = activity.getApplicationContext();
		niapHelper = new NIAPHelper(mActivity, BASE64_PUBLIC_KEY);
		niapHelper.initialize(onInitializeFinishedListener);
		PRODUCT_LIST = new ArrayList<Product>();
	}
	/**
	 * Changes the id that later payload checks expect. A purchase whose payload was built from a
	 * different id then fails verification.
	 */
	public void setUserId(String user_id) {
		userId = user_id;
	}
	/**
	 * On success, it first requests owned purchases and then requests product details in two
	 * batches. Both batches append to PRODUCT_LIST in whatever order their callbacks arrive.
	 */
	NIAPHelper.OnInitializeFinishedListener onInitializeFinishedListener = new NIAPHelper.OnInitializeFinishedListener() {
		@Override
		public void onSuccess() {
			//NAVER APPSTORE 로그인이 되어 있고, 로그인 유저에게 상품을 전달해야 하는 경우(getPurchasesAsync() 호출)
			if(niapHelper != null) {
				niapHelper.getPurchasesAsync(getPurchasesListener);
				
				// With the 11 codes above, list 01 holds only index 10 and list 02 holds indices 0
				// through 9.
				PRODUCT_CODE_LIST_01 = new ArrayList<String>();
				PRODUCT_CODE_LIST_01.add(inappListNaver[inappListNaver.length-1]);
				PRODUCT_CODE_LIST_02 = new ArrayList<String>();
				for(int temp = 0 ; temp < inappListNaver.length-1 ; temp++)
					PRODUCT_CODE_LIST_02.add(inappListNaver[temp]);
				

	            // 여러개의 상품 정보를 가져옵니다.
	            niapHelper.getProductDetailsAsync(PRODUCT_CODE_LIST_01,
	                        new NIAPHelper.GetProductDetailsListener() {
	                            @Override
	                            public void onSuccess( List< Product > validProductList,
	                                    List< InvalidProduct > inValidProductList ) {
	                                for ( Product validProduct : validProductList ) {
	                                    Log.d(TAG, validProduct.getProductName() + ":"
	                                            + "(" + "KRW" + validProduct.getSellPrice() + ") "
	                                    );
	                                    // Only valid products are kept. Codes reported as invalid
	                                    // are ignored, so getInappPrice returns an empty string
	                                    // for them.
	                                    PRODUCT_LIST.add(validProduct);
	                                }
	                            }

	                            @Override
	                            public void onFail( NIAPHelperErrorType errorType ) {
                            		complain("error has occurred on getProductDetails.", errorType);
	                            }
	                        } );

	            // 여러개의 상품 정보를 가져옵니다.
	            niapHelper.getProductDetailsAsync(PRODUCT_CODE_LIST_02,
	                        new NIAPHelper.GetProductDetailsListener() {
	                            @Override
	                            public void onSuccess( List< Product > validProductList,
	                                    List< InvalidProduct > inValidProductList ) {
	                                for ( Product validProduct : validProductList ) {
	                                    Log.d(TAG, validProduct.getProductName() + ":"
	                                            + "(" + "KRW" + validProduct.getSellPrice() + ") "
	                                    );
	                                    PRODUCT_LIST.add(validProduct);
	                                }
	                            }

	                            @Override
	                            public void onFail( NIAPHelperErrorType errorType ) {
                            		complain("error has occurred on getProductDetails.", errorType);
	                            }
	                        } );
			}
		}

		@Override
		public void onFail(NIAPHelperErrorType errorType) {
			// For this error the helper is sent to the store's update or install page instead of
			// an alert. Every other error gets an alert.
			if(errorType == NIAPHelperErrorType.NEED_INSTALL_OR_UPDATE_APPSTORE) {
				//NAVER APPSTORE가 생성이 되어 있지 않거나, NAVER APPSTORE에서 상품을 구매할 수 없는 버전인경우 Update 유도(NAVER APPSTORE update 또는 설치 페이지로 이동됨)
				niapHelper.updateOrInstallAppstore(mActivity);
			}
			else {
				complain("NIAPHelper initialize failed", errorType);
			}
			// Set on both branches, after the update prompt or the alert.
			mActivity.naverInappInit = 1;	//NIAP초기화 fail은 1
		}
	};

	/**
	 * Consumption is the step that delivers the item: only its success calls buySuccess, with the
	 * original purchase JSON.
	 */
	NIAPHelper.ConsumeListener consumeListener = new NIAPHelper.ConsumeListener() {
		@Override
		public void onSuccess(Purchase purchase) {
			//여기서 상품 전달
			mActivity.buySuccess(purchase.getOriginalPurchaseAsJsonText());
		}

		@Override
		public void onFail(NIAPHelperErrorType errorType) {
			// Both failure branches report through buyFail and then set naverInappInit to 1, the
			// same value used for an initialization failure.
			if(errorType == NIAPHelperErrorType.PRODUCT_NOT_OWNED)
				mActivity.buyFail("You don't have product.");
			else
				mActivity.buyFail("consumeAsync failed");
			mActivity.naverInappInit = 1;	//NIAP초기화 fail은 1
		}
	};

	/**
	 * A verified new payment is consumed right away, so delivery runs through consumeListener
	 * rather than here.
	 */
	NIAPHelper.RequestPaymentListener requestPaymentListener = new NIAPHelper.RequestPaymentListener() {
		@Override
		public void onSuccess(Purchase purchase) {
			if (niapHelper == null) return;
			//developerPayload값과 해당 유저와 매칭이 되는지 권장
			if(!verifyDeveloperPayload(userId, purchase)) {
				complain("Error has occurred while purchasing. Payload verification failed.");
				return;
			}

			//구매상품을 바로 소모시킵니다.
			niapHelper.consumeAsync(purchase, consumeListener);
		}

		@Override
		public void onFail(NIAPHelperErrorType errorType) {
			if(errorType == NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR)
				complain("Purchase signature verification has been failed", errorType);
			else if(errorType == NIAPHelperErrorType.PURCHASE_PROCESS_NOT_WORKED)
				complain("There is some problem on NAVER APPSTORE.", errorType);
			else if(errorType == NIAPHelperErrorType.NETWORK_ERROR)
				complain("There is some network problem on purchasing. Please retry.", errorType);
			else if(errorType == NIAPHelperErrorType.PRODUCT_ALREADY_OWNED)
				complain("You already owned same product.", errorType);
			else
				complain("requestPayment fail", errorType);
		}

		@Override
		public void onCancel() {
			// A cancellation goes to the activity's buyFail, not to an alert dialog.
			mActivity.buyFail("Purchase has been canceled.");
		}
	};

	/**
	 * Handles purchases that are still owned when initialization succeeds, consuming each one that
	 * matches a known code.
	 */
	NIAPHelper.GetPurchasesListener getPurchasesListener = new NIAPHelper.GetPurchasesListener() {
		@Override
		public void onSuccess(List<Purchase> purchases) {
			if(niapHelper == null) return;
			//복수개의 구매내역 중 어떤 상품을 전달해야 하는지, 경우에 따라서 처리하는 로직이 필요함.
			int purchaseCnt = 0;
			//총 구매내역 갯수만큼 반복 수행
			for(Purchase purchase : purchases) {
				//developerPayload값과 해당 유저와 매칭이 되는지 권장
				if(!verifyDeveloperPayload(userId, purchase)) {
					complain("Error has occurred while getting purchased list. Payload verification failed.");
					mActivity.naverInappInit = 1;	//NIAP초기화 fail은 1
					return;
				}

				// Linear search of the code table. For example, a purchase with the code at index
				// 2 sets buyProductId to inappList[2] before it is consumed. A purchase whose code
				// is not in the table is skipped without being consumed.
				for(int temp = 0 ; temp < inappListNaver.length ; temp++)
				{
					if(purchase.getProductCode().equals(inappListNaver[temp])) {
						purchaseCnt = 1;
						mActivity.buyProductId = mActivity.inappList[temp];
						niapHelper.consumeAsync(purchase, consumeListener);
						break;
					}
				}
			}

			// purchaseCnt works as a flag. It stays 0 when the list is empty or no code matched,
			// and naverInappInit is then set to 1, just as on a failure.
			if(purchaseCnt == 0)
				mActivity.naverInappInit = 1;	//NIAP초기화 fail은 1
		}

		@Override
		public void onFail(NIAPHelperErrorType errorType) {
			if(errorType == NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR)
				complain("Purchase signature verification has been failed", errorType);
			else if(errorType == NIAPHelperErrorType.USER_NOT_LOGGED_IN)
				complain("getPurchasesListener - Please login NAVER APPSTORE.", errorType);
			else
				complain("getPurchasesAsync failed", errorType);
			mActivity.naverInappInit = 1;	//NIAP초기화 fail은 1
		}
	};

	NIAPHelper.GetSinglePurchaseListener getPurchaseListener = new NIAPHelper.GetSinglePurchaseListener() {

		@Override
        public void onSuccess( Purchase purchase ) {
            if(!verifyDeveloperPayload(userId, purchase)) {
            		complain("Error has occurred while getting purchased list. Payload verification failed.");
                return;
            }
        }

        @Override
        public void onFail( NIAPHelperErrorType errorType ) {
            if(errorType == NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR)
                complain("Purchase signature verification has been failed", errorType);
            else if(errorType == NIAPHelperErrorType.USER_NOT_LOGGED_IN)
                complain("getSinglePurchaseListener - Please login NAVER APPSTORE.", errorType);
            else if(errorType == NIAPHelperErrorType.NON_EXISTENT_PURCHASE)
                complain("There is no purchase informaion for that paymentSeq.", errorType);
            else if(errorType == NIAPHelperErrorType.ALREADY_CONSUMED)
                complain("Target purchase had been already consumed.", errorType);
            else
                complain("getPurchasesAsync failed", errorType);
        }
	};
	/**
	 * Returns the sell price for product index pId, formatted with Korean digit grouping plus a
	 * won suffix; for example, 3300 gives "3,300 원". Returns an empty string while details have
	 * not arrived or when the code was invalid. A pId outside 0..10 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getInappPrice(int pId) {
		for(int temp = 0 ; temp < PRODUCT_LIST.size() ; temp++)
		{
			Product tempProduct = PRODUCT_LIST.get(temp);
			if(tempProduct.getProductCode().equals(inappListNaver[pId]))
				return NumberFormat.getNumberInstance(Locale.KOREA).format(tempProduct.getSellPrice()) + " 원";
		}
		return "";
	}
	/**
	 * The developer payload is the user id followed by a fixed suffix. verifyDeveloperPayload
	 * accepts a purchase only when its payload equals this string exactly.
	 */
	public String getPayLoad(String userId) {
		return userId+"PayLoad!@#$%";
	}

	/**
	 * Because equals is called on the expected string, a null or different payload gives false
	 * rather than throwing.
	 */
	boolean verifyDeveloperPayload(String userId, Purchase purchase) {
		String payload = purchase.getDeveloperPayload();
		return getPayLoad(userId).equals(payload);
	}

	/**
	 * This variant takes no error type: it appends the suffix, logs at error level and shows the
	 * message prefixed with "Error: ".
	 */
	private void complain(String message) {
		message += " error has occurred";
		Log.e(TAG, message);
		alert("Error: " + message);
	}

	/**
	 * Appends the error type's code and details on a new line. errorType must be non-null, or
	 * getErrorCode throws NullPointerException.
	 */
	private void complain(String message, NIAPHelperErrorType errorType) {
		message += " error has occurred \n"
				+ "code : " + errorType.getErrorCode() + ", "
				+ "details : " + errorType.getErrorDetails();
		Log.e(TAG, message);
		alert(message);
	}

	/**
	 * Shows a dialog over the activity with a single OK button. The null listener means the button
	 * only dismisses the dialog.
	 */
	private void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

    private static final String KEY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    private PublicKey generatePublicKey( String encodedPublicKeyString ) throws Exception {
        byte[] publicKeyBytes = Base64.decode( encodedPublicKeyString, Base64.DEFAULT );
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec( publicKeyBytes );
        PublicKey publicKey = null;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance( KEY_ALGORITHM );
            publicKey = keyFactory.generatePublic( x509KeySpec );
        } catch ( GeneralSecurityException e ) {
            throw new Exception( "Fail to create public RSA key.", e );
        }
        return publicKey;
    }

    private boolean isValidSignature( String signatureStr, String signedDataStr ) {
        boolean result = false;
        try {
            PublicKey publicKey = generatePublicKey( BASE64_PUBLIC_KEY );
            Signature signature = Signature.getInstance( SIGNATURE_ALGORITHM );
            signature.initVerify( publicKey );
            signature.update( signedDataStr.getBytes() );
            byte[] signatureBytes = Base64.decode( signatureStr, Base64.DEFAULT );
            result = signature.verify( signatureBytes );
            Log.d(TAG, "Signature Veryfied - " + result);
        } catch ( Exception e ) {
            Log.e( TAG, e.toString() );
        }
        return result;
    }
}
