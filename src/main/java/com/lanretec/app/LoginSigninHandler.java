/*
 * Keeps the admin's name, e-mail and picture from a login_signin reply, both on the data manager
 * and in FeatureFlags, and then calls refreshAll. There is no callback, so a failed sign-in only
 * skips these steps.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * login_signin, the admin's sign-in on each start: keeps the admin's name, e-mail and picture
 * (NAME, EMAIL, PIC) and then refreshes everything, which the admin's start leaves to this reply.
 */
class LoginSigninHandler implements ResponseListener {
	final AppDataManager owner;

	LoginSigninHandler(AppDataManager owner) {
		this.owner = owner;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			JsonObject admin = reply.getObject("admin");
			owner.userName = admin.getString("name");
			owner.email = admin.getString("email");
			owner.picUrl = admin.getString("pic");
			FeatureFlags.putString("NAME", owner.userName);
			FeatureFlags.putString("EMAIL", owner.email);
			FeatureFlags.putString("PIC", owner.picUrl);
			// The profile is saved to disk before refreshAll starts.
			FeatureFlags.save();
			owner.refreshAll(null);
		}
	}
}
