/*
 * Stores the account from a login_signup reply on the data manager and in FeatureFlags, saves it,
 * rebuilds the common request fields, and then reports the result to the optional callback.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * login_signup, the merchant's sign-in with a Facebook token: keeps the admin's id, name, e-mail
 * and picture (ADMIN_ID, NAME, EMAIL, PIC) and makes the common request fields again with the new
 * id.
 */
class LoginSignupHandler implements ResponseListener {
	final AppDataManager owner;
	final ResultCallback callback;

	LoginSignupHandler(AppDataManager owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			JsonObject admin = reply.getObject("admin");
			owner.adminId = admin.getString("admin_id");
			owner.userName = admin.getString("name");
			owner.email = admin.getString("email");
			owner.picUrl = admin.getString("pic");
			// Unlike in login_signin, the admin id is stored here as well.
			FeatureFlags.putString("ADMIN_ID", owner.adminId);
			FeatureFlags.putString("NAME", owner.userName);
			FeatureFlags.putString("EMAIL", owner.email);
			FeatureFlags.putString("PIC", owner.picUrl);
			FeatureFlags.save();
			// This must follow the adminId assignment; if it ran earlier, the rebuilt fields would
			// carry the old id.
			owner.createBaseRequest();
		}
		// The callback runs last, so any requests it starts already use the new id.
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
