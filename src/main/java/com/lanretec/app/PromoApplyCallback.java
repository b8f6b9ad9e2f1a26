/*
 * Receives the answer to a typed promo code. The wait message is dismissed; 0 reopens the
 * subscribe dialog with the original callback, and any other code shows a note with the code
 * inserted.
 */
package com.lanretec.app;

import com.lanretec.resource.ResourceMap;

class PromoApplyCallback implements ResultCallback {
	final PlanSelectionHandler parent;

	PromoApplyCallback(PlanSelectionHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(int code) {
		parent.screen.dismissWaitDialogs();

		if (code == 0) {
			parent.screen.showSubscribeDialog(parent.callback);
		} else {
			String key = "TXT_PROMO_CODE_ERROR";

			// -13 switches to the expired text; -5, for example, keeps the general error text with
			// -5 filled in.
			if (code == -13) {
				key = "TXT_PROMO_CODE_EXPIRED";
			}

			String text = com.lanretec.framework.util.StringUtil.format(
					ResourceMap.getString(key),
					new Object[] { new Integer(code) });
			SellApp.getInstance().showNoteDefault(text);
		}
	}
}
