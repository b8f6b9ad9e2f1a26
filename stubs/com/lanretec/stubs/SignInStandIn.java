// A stand-in for Facebook and Twitter sign-in: tokens for the identities in SignInData.
package com.lanretec.stubs;

import com.lanretec.framework.util.HtmlText;
import com.lanretec.framework.util.JsonObject;
import com.lanretec.framework.util.QueryParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

/**
 * Gives access tokens for the identities of SignInData and tells the server whose a token is.
 * GET /signin?network=facebook|twitter[&user=id] answers {"result":0,"access_token":..,
 * "user_id":..,"name":..}, for the network's first identity when no user is named; an unknown
 * identity answers result -4. The server posts on the merchants' Facebook pages here (post);
 * GET /signin/post?id= is the page of a post.
 */
public class SignInStandIn implements HttpHandler {
	/** token -> identity row of SignInData. */
	private final Hashtable tokens = new Hashtable();
	/** post id -> {page name, text, picture URL}. */
	private final Hashtable posts = new Hashtable();

	/** A new token for the identity, or null when the network has no such user. */
	public synchronized String issueToken(String network, String userId) {
		String[] identity = find(network, userId);
		if (identity == null) {
			return null;
		}
		String token = network + "-" + UUID.randomUUID();
		tokens.put(token, identity);
		return token;
	}

	/** {user_id, name, email} of the token's identity, or null when the network gave no such token. */
	synchronized JsonObject identity(String network, String token) {
		String[] identity = token == null ? null : (String[]) tokens.get(token);
		if (identity == null || !identity[0].equals(network)) {
			return null;
		}
		JsonObject result = new JsonObject();
		result.put("user_id", identity[1]);
		result.put("name", identity[2]);
		result.put("email", identity[3]);
		return result;
	}

	/** The user's pages, each {page id, name}. */
	Vector pagesOf(String userId) {
		Vector result = new Vector();
		for (int i = 0; i < SignInData.PAGES.length; i++) {
			if (SignInData.PAGES[i][0].equals(userId)) {
				result.addElement(new String[] {SignInData.PAGES[i][1], SignInData.PAGES[i][2]});
			}
		}
		return result;
	}

	/** The pages whose name holds the text, ignoring case, each {page id, name}. */
	Vector searchPages(String text) {
		Vector result = new Vector();
		for (int i = 0; i < SignInData.PAGES.length; i++) {
			if (SignInData.PAGES[i][2].toLowerCase().indexOf(text.toLowerCase()) >= 0) {
				result.addElement(new String[] {SignInData.PAGES[i][1], SignInData.PAGES[i][2]});
			}
		}
		return result;
	}

	/** The page's name, or null for an unknown page. */
	String pageName(String pageId) {
		for (int i = 0; i < SignInData.PAGES.length; i++) {
			if (SignInData.PAGES[i][1].equals(pageId)) {
				return SignInData.PAGES[i][2];
			}
		}
		return null;
	}

	/** Posts the text and picture (a URL, or null) on the page; returns the post's id. */
	synchronized String post(String pageId, String text, String picture) {
		String id = pageId + "_" + (posts.size() + 1);
		posts.put(id, new String[] {pageName(pageId), text, picture});
		return id;
	}

	public void handle(HttpExchange exchange) throws IOException {
		QueryParams params = Http.query(exchange);
		if (exchange.getRequestURI().getPath().equals("/signin/post")) {
			String[] post;
			synchronized (this) {
				post = params.get("id") == null ? null : (String[]) posts.get(params.get("id"));
			}
			if (post == null) {
				Http.notFound(exchange);
			} else {
				Http.page(exchange, String.valueOf(post[0]), "<p>" + HtmlText.escape(String.valueOf(post[1])) + "</p>"
						+ (post[2] == null ? "" : "<img src=\"" + HtmlText.escape(post[2]) + "\">"));
			}
			return;
		}
		String network = params.get("network");
		String[] identity = find(network, params.get("user"));
		JsonObject reply = new JsonObject();
		if (identity == null) {
			reply.put("result", Codes.BAD_TOKEN);
		} else {
			reply.put("result", Codes.OK);
			reply.put("access_token", issueToken(network, identity[1]));
			reply.put("user_id", identity[1]);
			reply.put("name", identity[2]);
		}
		Http.sendText(exchange, 200, "application/json", reply.toString());
	}

	/** The identity row; a null user id gives the network's first identity. */
	private String[] find(String network, String userId) {
		for (int i = 0; i < SignInData.IDENTITIES.length; i++) {
			String[] identity = SignInData.IDENTITIES[i];
			if (identity[0].equals(network) && (userId == null || identity[1].equals(userId))) {
				return identity;
			}
		}
		return null;
	}
}
