package com.samsungapps.plasma;

/**
 * Stand-in for the store's record of a purchased item (see Plasma), which only the store makes.
 */
public abstract class PurchasedItemInformation {
	public abstract String getItemId();
}
