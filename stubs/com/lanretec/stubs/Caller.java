package com.lanretec.stubs;

import com.lanretec.framework.util.JsonObject;

/**
 * Who sends a request, from the common fields: the app it names and, for that app, its admin
 * (admin_id present) or one of its customers (cust_id).
 */
class Caller {
	final String appId;
	/** The stored app, or null when there is none with that id. */
	final JsonObject app;
	final String adminId;
	final String custId;
	final String deviceId;

	Caller(Store store, JsonObject request) {
		appId = request.getString("app_id");
		app = store.apps.get(appId);
		adminId = request.getString("admin_id");
		// An admin's cust_id field names another customer (block_user), not the caller.
		custId = adminId == null ? request.getString("cust_id") : null;
		deviceId = request.getString("device_id");
	}

	boolean isOwner() {
		return app != null && adminId != null && adminId.equals(app.getString("owner_id"));
	}

	String userId() {
		return adminId != null ? adminId : custId;
	}

	/** OK when the caller owns the app; else NOT_FOUND for an unknown app or NOT_ALLOWED. */
	int ownerCheck() {
		if (app == null) {
			return Codes.NOT_FOUND;
		}
		return isOwner() ? Codes.OK : Codes.NOT_ALLOWED;
	}

	/** OK when the app exists. */
	int appCheck() {
		return app == null ? Codes.NOT_FOUND : Codes.OK;
	}
}
