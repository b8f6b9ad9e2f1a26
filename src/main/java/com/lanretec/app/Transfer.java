/*
 * Read view of one money transfer record: amount, recipient string and a transfer time parsed
 * through the data manager's parseLongField.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

public class Transfer {
	final AppDataManager app;
	JsonObject record;
	
	public Transfer(AppDataManager app, JsonObject record) {
		this.app = app;
		this.record = record;
	}
	
	public long getAmount() {
		return record.getLong("amount");
	}
	
	public String getTransferredTo() {
		return record.getString("transferred_to");
	}
	
	public long getTransferTime() {
		return app.parseLongField(record, "transfer_time");
	}
}
