package com.samsungapps.plasma;

/**
 * Stand-in for the store's purchase ticket (see Plasma); the app reads none of it.
 */
public class PurchaseTicket {
}
