package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

public class Purchase {
	final AppDataManager app;
	JsonObject record;
	
	public Purchase(AppDataManager app, JsonObject record) {
		this.app = app;
		this.record = record;
	}
	
	public String getPurchaseId() {
		return record.getString("purchase_id");
	}
	
	/**
	 * Also stamps parsed_status_time with the local clock. getStatusTime reads status_time, not
	 * this key.
	 */
	public void setStatus(int status) {
		record.put("status", status);
		record.put("parsed_status_time", System.currentTimeMillis());
	}
	
	public String getCustId() {
		return record.getString("cust_id");
	}
	
	public String getPic() {
		return record.getString("pic");
	}
	
	public int getType() {
		return record.getInt("type", 0);
	}
	
	public String getItemName() {
		return record.getString("item_name");
	}
	
	public long getPrice() {
		return record.getLong("price", 0L);
	}
	
	/**
	 * Price and commission read as 0 when missing.
	 */
	public long getCommission() {
		return record.getLong("commission", 0L);
	}
	
	public int getBogoBuy() {
		return record.getInt("bogo_buy", 0);
	}
	
	public int getBogoGet() {
		return record.getInt("bogo_get", 0);
	}
	
	public int getDiscount() {
		return record.getInt("discount", 0);
	}
	
	public long getPurchaseTime() {
		return app.parseLongField(record, "purchase_time");
	}
	
	public int getStatus() {
		return record.getInt("status", 0);
	}

	/** Status 1: the customer asked to redeem, and the admin has not answered yet. */
	public boolean isPendingRequest() {
		return getStatus() == 1;
	}

	/**
	 * Takes the status of the same purchase as the data manager holds it, which redeeming and
	 * status changes keep current; a purchase it does not hold keeps its own.
	 */
	public void updateStatus() {
		Purchase held = app.getPurchase(getPurchaseId());
		if (held != null && held != this) {
			record.put("status", held.getStatus());
		}
	}
	
	/**
	 * Checks only that the key is present. getShippingAddress returns null when no map is stored.
	 */
	public boolean hasShippingAddress() {
		return record.has("shipping_address");
	}
	
	public long getStatusTime() {
		return app.parseLongField(record, "status_time");
	}
	
	public String getShippingDesc() {
		return record.getString("shipping_desc");
	}
	
	/**
	 * Returns null when the record has no shipping_address map.
	 */
	public AddressInfo getShippingAddress() {
		AddressInfo result;
		JsonObject addressRecord = record.getMap("shipping_address");
		if (addressRecord != null) {
			result = new AddressInfo(app, addressRecord);
		} else {
			result = null;
		}
		return result;
	}
}
