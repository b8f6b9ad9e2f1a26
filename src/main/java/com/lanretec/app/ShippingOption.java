/*
 * Read view of one entry in a flyer's shippings list, built fresh by Flyer.getShipping; price
 * defaults to 0 and the international flag to false.
 */
package com.lanretec.app;

public class ShippingOption {
	final AppDataManager app;
	com.lanretec.framework.util.JsonObject record;
	
	ShippingOption(AppDataManager app, com.lanretec.framework.util.JsonObject record) {
		this.app = app;
		this.record = record;
	}
	
	public String getDesc() {
		return record.getString("desc");
	}
	
	public long getPrice() {
		return record.getLong("price", 0L);
	}
	
	public boolean isInternational() {
		return record.getBoolean("is_international", false);
	}
}
