package com.lanretec.stubs;

import com.lanretec.framework.util.HtmlText;
import com.lanretec.framework.util.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * The plain pages: GET /tnc.html, the terms the app shows in its web dialog, GET /user_tnc.html,
 * the terms the customer app shows, and GET /app/<app_id>, the app's page that its share link
 * (the app's url) leads to.
 */
class PageHandler implements HttpHandler {
	final Store store;

	PageHandler(Store store) {
		this.store = store;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/tnc.html")) {
			Http.page(exchange, "Terms of use", "<p>The merchant's app is made and run with AppSell. The merchant answers for"
					+ " the offers in the app and for delivering what is bought.</p><p>Payments for coupons are made"
					+ " to AppSell, which keeps a commission of " + Config.COMMISSION_PERCENT + "% and transfers the rest to"
					+ " the merchant's payout account.</p><p>A subscription renews until it is cancelled in the app.</p>");
			return;
		}
		if (path.equals("/user_tnc.html")) {
			Http.page(exchange, "Terms of use", "<p>Coupons in this app are offered by the merchant, who answers for them and"
					+ " for delivering what is bought. Payments are made through AppSell.</p><p>A coupon is redeemed once,"
					+ " at the merchant's store or by shipping, before it expires.</p>");
			return;
		}
		JsonObject app;
		synchronized (store) {
			app = path.startsWith("/app/") ? store.apps.get(path.substring("/app/".length())) : null;
		}
		if (app == null) {
			Http.notFound(exchange);
		} else {
			String about = app.getString("about");
			Http.page(exchange, app.getString("name"), about == null ? "" : "<p>" + HtmlText.escape(about) + "</p>");
		}
	}
}
