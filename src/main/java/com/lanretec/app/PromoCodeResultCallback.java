package com.lanretec.app;

import com.lanretec.resource.ResourceMap;

class PromoCodeResultCallback implements ResultCallback {
	final PlanSelectionHandler parent;

	PromoCodeResultCallback(PlanSelectionHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(int code) {
		// The wait message is dismissed first on every outcome.
		parent.screen.dismissWaitDialogs();

		if (code == 0) {

			// Clear out the stored promo code.
			FeatureFlags.putString("SUBSCRIBE_PROMO_CODE", null);
			FeatureFlags.putString("SUBSCRIBE_PROMO_CODE_DESC", null);
			FeatureFlags.save();

			parent.screen.dataManager.trackEvent("subscribe promo succeeded", 1);

			// Now try to publish the app.
			parent.screen.showWaitMessage(null);
			parent.screen.dataManager.approveApp(new PublishSuccessCallback(this));
		}

		else {
			parent.screen.dataManager.trackEvent("subscribe promo failed", 1);

			// Check which message needs to be printed in the event of an error.
			String key = "TXT_PROMO_CODE_ERROR";

			// -13 selects the expired text. Every other nonzero code gets the generic error, with
			// the code as the first format argument.
			if (code == -13) {
				key = "TXT_PROMO_CODE_EXPIRED";
			}

			// Launch a dialog to ask the user if they want to retry or not.
			SellApp.getInstance().showQueryDialog(
					com.lanretec.framework.util.StringUtil.format(
							ResourceMap.getString(key),
							new Object[] { new Integer(code) }),
					"!TXT_SUBSCRIBE_RETRY",
					"!TXT_SUBSCRIBE_CANCEL",
					null,
					new PromoRetryHandler(this));
		}
	}
}
