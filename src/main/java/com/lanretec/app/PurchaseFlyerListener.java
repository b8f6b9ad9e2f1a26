/*
 * Handles the end of a flyer fetch started by a purchase alert, and updates the alert's image only
 * while it still belongs to the same purchase.
 */
package com.lanretec.app;

/**
 * The flyer of a purchase alert, fetched when the alert opened: while that alert still shows,
 * its image becomes the flyer's picture.
 */
class PurchaseFlyerListener implements ResultCallback {
	final AppBuilderView editor;
	final String purchaseId;

	PurchaseFlyerListener(AppBuilderView editor, String purchaseId) {
		this.editor = editor;
		this.purchaseId = purchaseId;
	}

	public void onResult(int result) {
		// The alert may have closed or moved to another purchase during the fetch, so these checks
		// drop stale answers.
		if (result == 0 && editor.alertImage != null && purchaseId.equals(editor.alertPurchaseId)) {
			// The flyer is looked up by the purchase id, and a missing one leaves the image
			// unchanged.
			Flyer flyer = editor.appModel.getFlyer(purchaseId);
			if (flyer != null) {
				editor.alertImage.setImage(SellApp.getInstance().loadImage(flyer.getPic(), "loading_photo", editor.alertImage, 0));
			}
		}
	}
}
