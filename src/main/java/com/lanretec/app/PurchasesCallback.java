/*
 * A single-method callback that takes a result code and the fetched list.
 */
package com.lanretec.app;

import java.util.Vector;

/**
 * Receives a list fetched for the revenues and coupon dialogs: Purchase or Transfer items, newest
 * first, empty when result is not 0.
 */
public interface PurchasesCallback {
	void onResult(int result, Vector items);
}
