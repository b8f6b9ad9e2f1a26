package com.lanretec.stubs;

import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * The merchant's account and the commands outside any one app. Replies:
 * get_settings {settings}; login_signup, login_signin, update_email {admin: admin_id, name,
 * email}; logout_admin {}; get_pages, search_pages {pages: [page_id, name, pic, is_app]};
 * fetch_countries {countries: [code, name]}; ack {}; event_send {}.
 */
class AccountCommands implements Commands {
	final Store store;
	final SignInStandIn signIn;

	AccountCommands(Store store, SignInStandIn signIn) {
		this.store = store;
		this.signIn = signIn;
	}

	public int run(String command, Caller caller, JsonObject request, JsonObject reply) {
		if (command.equals("get_settings")) {
			reply.put("settings", Config.settings(store.baseUrl));
			return Codes.OK;
		} else if (command.equals("login_signup")) {
			return signUp(request, reply);
		} else if (command.equals("login_signin")) {
			return signIn(caller, reply);
		} else if (command.equals("logout_admin")) {
			return store.admins.get(caller.adminId) == null ? Codes.NOT_FOUND : Codes.OK;
		} else if (command.equals("update_email")) {
			JsonObject admin = store.admins.get(caller.adminId);
			if (admin == null) {
				return Codes.NOT_FOUND;
			}
			admin.put("email", request.getString("email"));
			reply.put("admin", admin);
			return Codes.OK;
		} else if (command.equals("get_pages")) {
			return pages(caller, reply);
		} else if (command.equals("search_pages")) {
			return searchPages(request.getString("name"), reply);
		} else if (command.equals("fetch_countries")) {
			reply.put("countries", countries());
			return Codes.OK;
		} else if (command.equals("ack")) {
			store.ack(caller.userId());
			return Codes.OK;
		} else if (command.equals("event_send")) {
			String queueId = request.getString("queue_id");
			Vector queue = (Vector) store.events.get(queueId);
			if (queue == null) {
				queue = new Vector();
				store.events.put(queueId, queue);
			}
			queue.addElement(request.getString("data"));
			return Codes.OK;
		}
		return Codes.UNKNOWN_COMMAND;
	}

	/** The merchant signs in with a Facebook token; the first time makes the admin. */
	private int signUp(JsonObject request, JsonObject reply) {
		JsonObject identity = signIn.identity("facebook", request.getString("access_token"));
		if (identity == null) {
			return Codes.BAD_TOKEN;
		}
		String adminId = identity.getString("user_id");
		JsonObject admin = store.admins.get(adminId);
		if (admin == null) {
			admin = new JsonObject();
			admin.put("admin_id", adminId);
			admin.put("name", identity.getString("name"));
			admin.put("email", identity.getString("email"));
			store.admins.put(adminId, admin);
		}
		reply.put("admin", admin);
		return Codes.OK;
	}

	/** A later start: the admin must exist and, when an app is named, own it. */
	private int signIn(Caller caller, JsonObject reply) {
		JsonObject admin = store.admins.get(caller.adminId);
		if (admin == null || caller.appId != null && caller.app == null) {
			return Codes.NOT_FOUND;
		}
		if (caller.app != null && !caller.isOwner()) {
			return Codes.NOT_ALLOWED;
		}
		reply.put("admin", admin);
		return Codes.OK;
	}

	/** The admin's Facebook pages, then the admin's apps made on no page of them. */
	private int pages(Caller caller, JsonObject reply) {
		if (store.admins.get(caller.adminId) == null) {
			return Codes.NOT_FOUND;
		}
		JsonArray pages = new JsonArray();
		Hashtable listed = new Hashtable();
		Enumeration own = signIn.pagesOf(caller.adminId).elements();
		while (own.hasMoreElements()) {
			String[] page = (String[]) own.nextElement();
			pages.add(page(page[0], page[1], null));
			listed.put(page[0], page);
		}
		Enumeration apps = store.apps.newestFirst("owner_id", caller.adminId).elements();
		while (apps.hasMoreElements()) {
			JsonObject app = (JsonObject) apps.nextElement();
			if (!listed.containsKey(app.getString("app_id"))) {
				pages.add(page(app.getString("app_id"), app.getString("name"), app.getString("pic")));
			}
		}
		reply.put("pages", pages);
		return Codes.OK;
	}

	/** Pages and apps whose name holds the text, ignoring case. */
	private int searchPages(String name, JsonObject reply) {
		if (name == null) {
			return Codes.BAD_REQUEST;
		}
		JsonArray pages = new JsonArray();
		Hashtable listed = new Hashtable();
		Enumeration found = signIn.searchPages(name).elements();
		while (found.hasMoreElements()) {
			String[] page = (String[]) found.nextElement();
			pages.add(page(page[0], page[1], null));
			listed.put(page[0], page);
		}
		Enumeration apps = store.apps.newestFirst().elements();
		while (apps.hasMoreElements()) {
			JsonObject app = (JsonObject) apps.nextElement();
			String appName = app.getString("name");
			if (!listed.containsKey(app.getString("app_id")) && appName != null
					&& appName.toLowerCase().indexOf(name.toLowerCase()) >= 0) {
				pages.add(page(app.getString("app_id"), appName, app.getString("pic")));
			}
		}
		reply.put("pages", pages);
		return Codes.OK;
	}

	/** A page record; is_app tells whether an app exists for the page. */
	private JsonObject page(String pageId, String name, String pic) {
		JsonObject page = new JsonObject();
		page.put("page_id", pageId);
		page.put("name", name);
		page.put("pic", pic);
		page.put("is_app", store.apps.get(pageId) != null);
		return page;
	}

	/** The countries the JDK knows, {code, name} with the ISO code and English name, by name. */
	private JsonArray countries() {
		Vector sorted = new Vector();
		String[] codes = Locale.getISOCountries();
		for (int i = 0; i < codes.length; i++) {
			String name = new Locale("", codes[i]).getDisplayCountry(Locale.ENGLISH);
			int at = 0;
			while (at < sorted.size() && ((String[]) sorted.elementAt(at))[1].compareTo(name) < 0) {
				at++;
			}
			sorted.insertElementAt(new String[] {codes[i], name}, at);
		}
		JsonArray countries = new JsonArray();
		for (int i = 0; i < sorted.size(); i++) {
			String[] entry = (String[]) sorted.elementAt(i);
			JsonObject country = new JsonObject();
			country.put("code", entry[0]);
			country.put("name", entry[1]);
			countries.add(country);
		}
		return countries;
	}
}
