/*
 * Chains two purchase fetches. Its own result is ignored, so a failed fetch of the unused
 * purchases still goes on to the used ones.
 */
package com.lanretec.app;

/**
 * The second step of a customer's purchases fetch: after the unused purchases (filter 1), fetches
 * the used ones (filter 2) and lets next hear the end of that.
 */
class ReloadItemsChainCallback implements ResultCallback {
	final AppDataManager owner;
	final ResultCallback next;

	ReloadItemsChainCallback(AppDataManager owner, ResultCallback next) {
		this.owner = owner;
		this.next = next;
	}

	public void onResult(int result) {
		owner.fetchPurchasesByFilter(2, next);
	}
}
