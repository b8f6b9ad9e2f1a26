package com.lanretec.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * The app's backend, replaced: one HTTP server on 127.0.0.1 that takes every command the app
 * sends, stores what it is sent (in memory) and answers from what it stores.
 *
 * <p>The envelope, which ApiClient follows:
 * <ul>
 * <li>Request: {@code POST /api/<command>} with the request JsonObject as the body, as JSON text
 * in UTF-8. byte[] values (picture, cover, original_pic) travel as Base64 text, as
 * JsonObject.put(String, byte[]) writes them.</li>
 * <li>Reply: HTTP 200 with {@code {"result":<code>, ...payload}}; the payload's keys sit beside
 * "result", e.g. {@code {"result":0,"flyers":[...]}}. Each command group's class lists its
 * replies (AccountCommands, AppCommands, FlyerCommands, PurchaseCommands, CustomerCommands,
 * MessageCommands, MapCommands).</li>
 * <li>Result codes: 0 success; -1 bad request (no JSON object, unknown command, missing field);
 * -2 no such app, admin, customer, flyer, purchase or message; -3 not allowed (not the app's
 * owner, another customer's record, blocked); -4 sign-in token not known; -13 promo code
 * expired; -14 coupon already redeemed. The payment pages end on -16, -18 or -19 (see
 * PaymentStandIn).</li>
 * <li>Values: timestamps in replies are ISO strings YYYY-MM-DDTHH:MM:SS.mmmZ (GMT); times in
 * requests are longs in ms; money is a long in minor units; images come back as absolute
 * http://127.0.0.1:&lt;port&gt;/img/&lt;id&gt; URLs. Ids the app chooses (flyer_id, message_id,
 * request_id, cust_id, app_id) are kept; sent again, the record is changed, not doubled.</li>
 * <li>Who asks: admin_id present means the app's merchant; otherwise cust_id is a customer of
 * app_id.</li>
 * </ul>
 *
 * <p>Other addresses: GET /img/&lt;id&gt; (uploaded images), GET /map?lat=&amp;lng= (map
 * image, MapStandIn), GET /pay and /subscribe (payment and subscription pages,
 * PaymentStandIn), GET /tnc.html, /user_tnc.html and /app/&lt;app_id&gt; (PageHandler), GET
 * /signin?network=facebook|twitter[&amp;user=] (a sign-in token, SignInStandIn), POST /collect
 * (an analytics hit, AnalyticsStandIn), GET /push?device_id= (the push notifications of the user
 * of that device not fetched yet, oldest first, as a JSON array of "TYPE|id|text"; PushHandler).
 *
 * <p>Run: {@code java -cp target/classes com.lanretec.stubs.StubServer 8080}; tests call
 * start(0) for a free port and stop() at the end.
 */
public class StubServer {
	private final HttpServer http;
	private final Store store;
	private final SignInStandIn signIn;
	private final PaymentStandIn payments;
	private final AnalyticsStandIn analytics;

	private StubServer(HttpServer http, Store store) {
		this.http = http;
		this.store = store;
		signIn = new SignInStandIn();
		payments = new PaymentStandIn(store);
		analytics = new AnalyticsStandIn();
		MapStandIn map = new MapStandIn(store.baseUrl);
		Commands[] groups = {new AccountCommands(store, signIn), new AppCommands(store, signIn), new FlyerCommands(store, signIn),
				new PurchaseCommands(store), new CustomerCommands(store, signIn), new MessageCommands(store),
				new MapCommands(map)};
		http.createContext("/api/", new ApiHandler(store, groups));
		http.createContext("/img/", new ImageHandler(store));
		http.createContext("/map", map);
		http.createContext("/pay", payments);
		http.createContext("/subscribe", payments);
		PageHandler pages = new PageHandler(store);
		http.createContext("/tnc.html", pages);
		http.createContext("/user_tnc.html", pages);
		http.createContext("/app/", pages);
		http.createContext("/signin", signIn);
		http.createContext("/collect", analytics);
		http.createContext("/push", new PushHandler(store));
	}

	/** Starts a server on 127.0.0.1; port 0 takes any free port (see getPort). */
	public static StubServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		StubServer server = new StubServer(http, new Store("http://127.0.0.1:" + http.getAddress().getPort()));
		http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The server's address, such as http://127.0.0.1:8080, for the app's server setting. */
	public String getUrl() {
		return store.baseUrl;
	}

	public Store getStore() {
		return store;
	}

	public SignInStandIn getSignIn() {
		return signIn;
	}

	public PaymentStandIn getPayments() {
		return payments;
	}

	public AnalyticsStandIn getAnalytics() {
		return analytics;
	}

	public static void main(String[] args) throws IOException {
		StubServer server = start(Integer.parseInt(args[0]));
		System.out.println("AppSell server stand-in at " + server.getUrl());
	}
}
