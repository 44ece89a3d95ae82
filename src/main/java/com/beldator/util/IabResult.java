/*
 * The message is built once in the constructor, so getMessage and toString both carry the code and
 * its description.
 */
package com.beldator.util;

/**
 * The result of an in-app billing operation: the billing service's response code (0 is success,
 * negative codes are IabHelper's own errors) and a message that names it.
 */
public class IabResult {
	static final String[] RESPONSE_DESC = { "OK", "User canceled", "Service unavailable",
			"Billing unavailable", "Item unavailable", "Developer error", "Error",
			"Item already owned", "Item not owned" };

	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// Codes 0 to 8 index RESPONSE_DESC and all others get "IabHelper error". For example, (8,
		// "x") reads "x (response: 8:Item not owned)", while -1003 ends in "-1003:IabHelper
		// error".
		String desc = response >= 0 && response < RESPONSE_DESC.length ? RESPONSE_DESC[response] : "IabHelper error";
		mMessage = message + " (response: " + response + ":" + desc + ")";
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + mMessage;
	}
}
