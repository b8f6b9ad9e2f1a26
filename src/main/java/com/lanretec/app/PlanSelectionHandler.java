/*
 * Reacts to type 2 commands. A "planN" command closes the dialog if it is current and logs the
 * tap. It then opens a vendor dialog for the plan's url, or, for a plan without one, applies the
 * promo code kept in FeatureFlags, with PromoCodeResultCallback taking the answer. "promo_code"
 * sends the typed code to getSubscribeParams for PromoApplyCallback. The terms link opens a web
 * page whose close handler reopens the subscribe dialog. Each of these callbacks keeps this
 * handler as parent to reach screen and callback.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogListener;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutTextEditItem;

/**
 * Handles the plan and promo code dialogs for the subscribe flow. Intercepts
 * plan commands ("plan0".."planN"), handles promo code input and the
 * terms-and-conditions URL display.
 */
class PlanSelectionHandler extends com.lanretec.framework.ui.layout.LayoutListener {
	final SellApp screen;
	final DialogListener callback;
	final LayoutContainerItem container;
	final com.lanretec.framework.util.JsonArray planList;
	final com.lanretec.framework.util.JsonArray promoList;
	final LayoutTextEditItem promoField;

	PlanSelectionHandler(SellApp screen, DialogListener callback,
			LayoutContainerItem container,
			com.lanretec.framework.util.JsonArray planList,
			com.lanretec.framework.util.JsonArray promoList,
			LayoutTextEditItem promoField) {
		this.screen = screen;
		this.callback = callback;
		this.container = container;
		this.planList = planList;
		this.promoList = promoList;
		this.promoField = promoField;
	}

	@Override
	public boolean onEvent(String command, int type) {
		if (type == 2) {
			if (command.equals("url:terms")) {
				screen.showWebDialog("/tnc.html", null, new TermsCloseHandler(this));
				return true;
			}

			if (command.startsWith("plan")) {

				// Launch the subscribe flow for the selected plan.

				int vindex = Integer.parseInt(command.substring("plan".length()));

				if (screen.dialog == container) {
					screen.closeDialog(true);
				}

				screen.dataManager.trackEvent("subscribe plan " + vindex + " tapped", 1);

				// The digits after "plan" index planList, so "plan2" selects planList.get(2); a
				// suffix that is not a number makes parseInt throw.
				com.lanretec.framework.util.JsonObject plan = (com.lanretec.framework.util.JsonObject) planList
						.get(vindex);
				if (plan.has("url")) {
					screen.showVendorDialog(
							"!TXT_SUBOP_TITLE",
							null,
							null,
							promoList,
							plan.getString("url"),
							"!TXT_SUBOP_CANCEL",
							callback);

				} else {
					screen.dataManager.trackEvent("subscribe promo sent", 1);
					screen.showWaitMessage((String) null);
					// The wait message shown above is dismissed by the result callback; with no
					// stored code, the default null is what gets sent.
					screen.dataManager.usePromoCode(FeatureFlags.getString("SUBSCRIBE_PROMO_CODE", null),
							new PromoCodeResultCallback(this));
				}
			}

			else if (command.equals("promo_code")) {

				// Try to activate the promo code.
				String text = promoField.getText();
				// A null or empty code sends nothing, yet the command is still consumed.
				if (text != null && text.length() > 0) {
					screen.dataManager.trackEvent("use promo tapped", 1);
					screen.showWaitMessage((String) null);
					screen.dataManager.getSubscribeParams(text,
							new PromoApplyCallback(this));
				}

				return true;
			}

		}

		return super.onEvent(command, type);
	}
}
