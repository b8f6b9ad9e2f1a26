/*
 * Turns the fetch_countries reply into two lookups on the data manager: an array of names in reply
 * order, and a table from each upper-cased code to the position of its name. It then reports the
 * result to the optional callback.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

import java.util.Hashtable;

/**
 * fetch_countries: keeps the country names for the address dialog's roller and, for each
 * upper-case country code, the index of its name.
 */
class FetchCountriesHandler implements ResponseListener {
	final AppDataManager owner;
	final ResultCallback callback;

	FetchCountriesHandler(AppDataManager owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			JsonArray records = reply.getList("countries");
			String[] countries = new String[records.size()];
			Hashtable codes = new Hashtable();
			for (int i = 0; i < countries.length; i++) {
				JsonObject country = (JsonObject) records.get(i);
				countries[i] = country.getString("name");
				// For example, code de at index 3 is stored as DE mapped to 3. If a code repeats,
				// the later index wins.
				codes.put(country.getString("code").toUpperCase(), new Integer(i));
			}
			// Both fields are replaced only on success; on failure the earlier lists stay as they
			// were.
			owner.countryCodes = codes;
			owner.countries = countries;
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
