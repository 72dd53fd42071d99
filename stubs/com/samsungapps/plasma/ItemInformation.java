package com.samsungapps.plasma;

/**
 * Stand-in for the store's item description (see Plasma); the app reads none of it.
 */
public class ItemInformation {
}
