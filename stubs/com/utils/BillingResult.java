// Stand-in for the billing helper's result com.utils.BillingResult: a billing response code
// (0 = OK) and its message.
package com.utils;

public class BillingResult {
	private final int response;
	private final String message;

	BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String getMessage() {
		return message;
	}

	public int getResponse() {
		return response;
	}
}
