package com.samsungapps.plasma;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Stand-in for the store's in-app purchase service, which can't be had here. It holds no
 * purchases: every answer is unpaid. A lookup of purchased items succeeds with an empty list,
 * and a purchase request fails. Answers go straight to the listener.
 */
public class Plasma {
	/** A purchase state that is neither 0 (paid) nor 100 (cancelled): the purchase failed. */
	private static final int PURCHASE_FAILED = 1;

	private PlasmaListener listener;

	public Plasma(String itemGroupId, Activity activity) {
	}

	public void setPlasmaListener(PlasmaListener _listener) {
		listener = _listener;
	}

	/** Answers come at once, so no progress is shown. */
	public void setShowProgressDialog(boolean show) {
	}

	public boolean requestPurchasedItemInformationList(int transactionId, int startNum, int endNum) {
		listener.onPurchasedItemInformationListReceived(transactionId, 0, new ArrayList<PurchasedItemInformation>());
		return true;
	}

	public boolean requestPurchaseItem(int transactionId, String itemId) {
		listener.onPurchaseItemFinished(transactionId, PURCHASE_FAILED, null);
		return true;
	}
}
