/*
 * Takes the subscribe page's answer. With arg 0, param is a status string whose number decides the
 * path: 0 calls approveApp with SubscribeSuccessCallback, and anything else offers a retry through
 * SubscribeRetryHandler. Any other arg counts as a cancel and reports 1 with param. request is
 * kept so a retry reopens the same page.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogListener;

class SubscribeResultHandler extends DialogListener {
	final SellApp screen;
	final DialogListener callback;
	final String request;

	SubscribeResultHandler(SellApp screen, DialogListener callback, String request) {
		this.screen = screen;
		this.callback = callback;
		this.request = request;
	}

	@Override
	public boolean onResult(int arg, Object param) {
		if (arg == 0) {

			// The subscription returned a status. On success try to
			// publish the app.
			com.lanretec.framework.os.impl.Logger.getInstance().log(
					"APP",
					"Subscribe callback {0}",
					new Object[] { param });
			String call = (String) param;
			String status = call.substring("subscribe://status=".length());
			int code = Integer.parseInt(status);
			if (code == 0) {

				screen.dataManager.trackEvent("subscribe succeeded", 1);

				screen.showWaitMessage((String) null);

				screen.dataManager.approveApp(new SubscribeSuccessCallback(this));

			} else {
				screen.dataManager.trackEvent("subscribe failed", 1);

				// Display an error message with the subscribe
				// error code, giving the seller an ability to
				// retry the subscription.
				String text = com.lanretec.framework.util.StringUtil.format(
						"!TXT_SUBSCRIBE_ERROR",
						new Object[] { new Integer(
								code) });

				// -19 swaps in the timeout text, which carries no code.
				if (code == -19) {
					text = "!TXT_SUBSCRIBE_TIMEOUT_ERROR";
				}

				SellApp.getInstance().showQueryDialog(
						text,
						"!TXT_SUBSCRIBE_RETRY",
						"!TXT_SUBSCRIBE_CANCEL",
						null,
						new SubscribeRetryHandler(this));
			}
		} else {
			screen.dataManager.trackEvent(
					"subscribe canceled",
					1);
			if (callback != null) {
				callback.onResult(1, param);
			}
		}

		return true;
	}
}
