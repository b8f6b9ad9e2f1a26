/*
 * Read-only view of a page record: id, name and picture strings, plus an is_app flag that defaults
 * to false.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

public class Page {
	JsonObject record;
	
	Page(JsonObject record) {
		this.record = record;
	}
	
	public String getPageId() {
		return record.getString("page_id");
	}
	
	public String getName() {
		return record.getString("name");
	}
	
	public String getPic() {
		return record.getString("pic");
	}
	
	public boolean isApp() {
		return record.getBoolean("is_app", false);
	}
}
