// Stand-in for the Naver app store's error types, each with an error code and details.
package com.naver.android.appstore.iap;

public enum NIAPHelperErrorType {
	NEED_INSTALL_OR_UPDATE_APPSTORE("The app store must be installed or updated."),
	USER_NOT_LOGGED_IN("The user is not logged in to the app store."),
	NETWORK_ERROR("A network error occurred."),
	SIGNATURE_VERIFICATION_ERROR("The purchase signature did not verify."),
	PURCHASE_PROCESS_NOT_WORKED("The purchase process did not work."),
	PRODUCT_ALREADY_OWNED("The product is already owned."),
	PRODUCT_NOT_OWNED("The product is not owned."),
	NON_EXISTENT_PURCHASE("The purchase does not exist."),
	ALREADY_CONSUMED("The purchase was already consumed.");

	private final String details;

	NIAPHelperErrorType(String details) {
		this.details = details;
	}

	public int getErrorCode() {
		return ordinal() + 1;
	}

	public String getErrorDetails() {
		return details;
	}
}
