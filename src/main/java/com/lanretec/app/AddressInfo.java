/*
 * Pairs the data manager with one shipping-address record. Callers read the record's fields and
 * change them in place.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * View over a shipping address record: name, address1, address2, city, state, country (a code),
 * zip, phone, email and remarks. AppDataManager.getAddress hands out the customer's stored record
 * itself, so a change to it is a change of the customer's address.
 */
public class AddressInfo {
	final AppDataManager app;
	JsonObject record;

	AddressInfo(AppDataManager app, JsonObject record) {
		this.app = app;
		this.record = record;
	}
}
