/*
 * Presents one stored branch record as getters and setters over its JSON map. Setters replace
 * whole fields (phones, location, opening hours) rather than merging. Getters fall back to null or
 * 0 when a field is absent. Opening hours go in as OpeningHours wrappers and come back out as an
 * enumeration that wraps each stored entry again.
 */
package com.lanretec.app;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Wraps a branch JsonObject held by AppDataManager. Every setter writes into that map and then calls
 * markEdited.
 */
public class Branch {
	final AppDataManager app;
	com.lanretec.framework.util.JsonObject record;
	
	Branch(AppDataManager app, com.lanretec.framework.util.JsonObject record) {
		this.app = app;
		this.record = record;
		// Construction hands the new wrapper to app.resolveLocation, so every Branch goes through
		// it before any getter is called.
		app.resolveLocation(this, null, null, 0);
	}
	
	public String getBranchId() {
		return record.getString("branch_id");
	}
	
	public void addPhone(String phone) {
		// Builds a fresh one-element list, so any phones stored before are replaced rather than
		// appended to; getPhone reads back only this first entry.
		com.lanretec.framework.util.JsonArray phones = new com.lanretec.framework.util.JsonArray();
		phones.add(new com.lanretec.framework.util.DataString(phone));
		record.put("phones", phones);
		app.markEdited();
	}
	
	public void setLocation(String address, float latitude, float longitude) {
		record.put("address", address);
		record.put("longitude", longitude);
		record.put("latitude", latitude);
		app.markEdited();
	}
	
	public void setOpeningHours(Vector hours) {
		// An empty vector removes the key rather than storing an empty array, which
		// getOpeningHours would also report as null.
		if (hours.size() == 0) {
			record.remove("opening_hours");
		} else {
			com.lanretec.framework.util.JsonArray hoursArray = new com.lanretec.framework.util.JsonArray();
			Enumeration enumeration = hours.elements();
			while (enumeration.hasMoreElements()) {
				// Each element must be an OpeningHours; anything else fails the cast before the
				// put, leaving the record unchanged and markEdited uncalled.
				hoursArray.add(((OpeningHours) enumeration.nextElement()).record);
			}
			record.put("opening_hours", hoursArray);
		}
		app.markEdited();
	}

	public String getAddress() {
		return record.getString("address");
	}
	
	public float getLongitude() {
		return record.getFloat("longitude", 0.0f);
	}
	
	public float getLatitude() {
		return record.getFloat("latitude", 0.0f);
	}
	
	public String getPhone() {
		String phone;
		com.lanretec.framework.util.JsonArray phones = record.getList("phones");
		if (phones != null && phones.size() > 0) {
			com.lanretec.framework.util.JsonValue phoneValue = phones.get(0);
			// A first entry that is not a DataString gives null, just as a missing or empty list
			// does.
			phone = (phoneValue instanceof com.lanretec.framework.util.DataString) ? ((com.lanretec.framework.util.DataString) phoneValue).getValue() : null;
		} else {
			phone = null;
		}
		return phone;
	}
	
	public Enumeration getOpeningHours() {
		OpeningHoursEnumeration result;
		com.lanretec.framework.util.JsonArray hours = record.getList("opening_hours");
		// Missing or empty hours yield null, not an empty enumeration, so callers must check for
		// null before iterating.
		if (hours != null && hours.size() > 0) {
			result = new OpeningHoursEnumeration(this, hours.elements());
		} else {
			result = null;
		}
		return result;
	}
}
