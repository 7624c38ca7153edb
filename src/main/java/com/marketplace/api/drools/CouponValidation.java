/*
 * An output object with no logic: the message starts null and the flag false, and both keep
 * whatever the rules set, so reading them before any rule fires gives null and false.
 */
package com.marketplace.api.drools;

/**
 * Filled in by the coupon rules through the global couponValidationResponse.
 */
public class CouponValidation {

	private String errorMessage;
	private boolean minimumPurchaseAmtGreterOrEqual;

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public boolean isMinimumPurchaseAmtGreterOrEqual() {
		return minimumPurchaseAmtGreterOrEqual;
	}

	public void setMinimumPurchaseAmtGreterOrEqual(boolean minimumPurchaseAmtGreterOrEqual) {
		this.minimumPurchaseAmtGreterOrEqual = minimumPurchaseAmtGreterOrEqual;
	}
}
