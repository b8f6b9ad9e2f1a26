// A stand-in for the payment processor and the subscription vendor: their pages answer unpaid until a test pays.
package com.lanretec.stubs;

import com.lanretec.framework.util.HtmlText;
import com.lanretec.framework.util.JsonObject;
import com.lanretec.framework.util.QueryParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Hashtable;

/**
 * The pages the app opens in its web dialog to pay. GET /pay?option=..&<the offer> (the app's
 * query: flyer_id, cust_id, title, price, [shipping_price, shipping_desc], ...) shows the offer
 * and a Pay button that posts to /pay/confirm with the same query; GET /subscribe?app_id=..
 * &plan=..&vendor_id=.. likewise posts to /subscribe/confirm. Each ends by sending the browser
 * to the app's address: purchase://status=0&purchase_id=<id> (-16 offer gone before paying, -18
 * paid but the offer gone, -19 not paid) and subscribe://status=0 (-19 not paid, -2 no such
 * app). Nothing is paid unless a test has called payPurchase or paySubscription first.
 */
public class PaymentStandIn implements HttpHandler {
	private final Store store;
	/** "purchase|cust|flyer" or "subscribe|app" -> a payment made, waiting for its page. */
	private final Hashtable paid = new Hashtable();

	PaymentStandIn(Store store) {
		this.store = store;
	}

	/** Makes the customer's next payment for the coupon go through. */
	public synchronized void payPurchase(String custId, String flyerId) {
		paid.put("purchase|" + custId + "|" + flyerId, Boolean.TRUE);
	}

	/** Makes the next subscription payment of the app go through. */
	public synchronized void paySubscription(String appId) {
		paid.put("subscribe|" + appId, Boolean.TRUE);
	}

	private synchronized boolean takePayment(String key) {
		return paid.remove(key) != null;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		QueryParams params = Http.query(exchange);
		synchronized (store) {
			if (path.equals("/pay")) {
				payPage(exchange, params, query);
			} else if (path.equals("/pay/confirm")) {
				payConfirm(exchange, params);
			} else if (path.equals("/subscribe")) {
				subscribePage(exchange, params, query);
			} else if (path.equals("/subscribe/confirm")) {
				subscribeConfirm(exchange, params);
			} else {
				Http.notFound(exchange);
			}
		}
	}

	private void payPage(HttpExchange exchange, QueryParams params, String query) throws IOException {
		JsonObject flyer = store.flyers.get(params.get("flyer_id"));
		if (!PurchaseCommands.isOnSale(flyer)) {
			Http.redirect(exchange, "purchase://status=" + Codes.OFFER_GONE);
			return;
		}
		JsonObject app = store.apps.get(flyer.getString("app_id"));
		long price = flyer.getLong("price", 0) + shippingPrice(params);
		String amount = new BigDecimal(price).divide(new BigDecimal(app.getInt("currency_factor", 100))).toPlainString();
		Http.page(exchange, "Payment", "<p>" + HtmlText.escape(params.get("title")) + "</p><p>" + amount + " "
				+ HtmlText.escape(flyer.getString("currency_id")) + "</p>" + payButton("/pay/confirm?" + query));
	}

	private void payConfirm(HttpExchange exchange, QueryParams params) throws IOException {
		String custId = params.get("cust_id");
		String flyerId = params.get("flyer_id");
		JsonObject flyer = store.flyers.get(flyerId);
		String key = "purchase|" + custId + "|" + flyerId;
		int status;
		String purchaseId = null;
		if (!PurchaseCommands.isOnSale(flyer)) {
			status = takePayment(key) ? Codes.PAID_NOT_DONE : Codes.OFFER_GONE;
		} else if (!takePayment(key)) {
			status = Codes.NOT_PAID;
		} else {
			status = Codes.OK;
			purchaseId = PurchaseCommands.buy(store, flyer, custId, shippingPrice(params), params.get("shipping_desc"),
					params.get("title"));
		}
		Http.redirect(exchange, "purchase://status=" + status + (purchaseId == null ? "" : "&purchase_id=" + purchaseId));
	}

	private void subscribePage(HttpExchange exchange, QueryParams params, String query) throws IOException {
		JsonObject app = store.apps.get(params.get("app_id"));
		if (app == null) {
			Http.redirect(exchange, "subscribe://status=" + Codes.NOT_FOUND);
			return;
		}
		String plan = Config.PLANS[Integer.parseInt(params.get("plan"))];
		Http.page(exchange, "Subscription", "<p>" + HtmlText.escape(plan) + ": " + HtmlText.escape(app.getString("name"))
				+ "</p>" + payButton("/subscribe/confirm?" + query));
	}

	private void subscribeConfirm(HttpExchange exchange, QueryParams params) throws IOException {
		String appId = params.get("app_id");
		JsonObject app = store.apps.get(appId);
		int status;
		if (app == null) {
			status = Codes.NOT_FOUND;
		} else if (!takePayment("subscribe|" + appId)) {
			status = Codes.NOT_PAID;
		} else {
			AppCommands.subscribe(app);
			status = Codes.OK;
		}
		Http.redirect(exchange, "subscribe://status=" + status);
	}

	private static long shippingPrice(QueryParams params) {
		String price = params.get("shipping_price");
		return price == null ? 0 : Long.parseLong(price);
	}

	private static String payButton(String action) {
		return "<form method=\"post\" action=\"" + HtmlText.escape(action) + "\"><input type=\"submit\" value=\"Pay\"></form>";
	}
}
