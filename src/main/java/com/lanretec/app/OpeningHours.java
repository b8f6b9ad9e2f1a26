/*
 * Holds one opening-hours span as day-of-week, hour and minute bounds in a JSON record, built from
 * six values or wrapping a stored entry.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

public class OpeningHours {
	final AppDataManager app;
	JsonObject record;
	
	/**
	 * Stores the values as given, with no range checks; Branch.setOpeningHours later puts this
	 * record into the branch's list.
	 */
	public OpeningHours(AppDataManager app, int fromDow, int toDow, int fromHour, int toHour, int fromMin, int toMin) {
		this.app = app;
		record = new JsonObject();
		record.put("from_dow", fromDow);
		record.put("to_dow", toDow);
		record.put("from_hour", fromHour);
		record.put("to_hour", toHour);
		record.put("from_min", fromMin);
		record.put("to_min", toMin);
	}
	
	OpeningHours(AppDataManager app, JsonObject record) {
		this.app = app;
		this.record = record;
	}
	
	public int getFromDow() {
		// Each getter reads 0 when its key is absent.
		return record.getInt("from_dow", 0);
	}
	
	public int getToDow() {
		return record.getInt("to_dow", 0);
	}
	
	public int getFromHour() {
		return record.getInt("from_hour", 0);
	}
	
	public int getFromMin() {
		return record.getInt("from_min", 0);
	}
	
	public int getToHour() {
		return record.getInt("to_hour", 0);
	}
	
	public int getToMin() {
		return record.getInt("to_min", 0);
	}
}
