package com.lanretec.stubs;

import com.lanretec.framework.util.JsonObject;

/**
 * Maps and addresses of branches, through the map stand-in. Replies: get_map {url} (an image);
 * resolve_address {address, latitude, longitude}, the position worked out from the address
 * text, or the position sent when no address text is.
 */
class MapCommands implements Commands {
	final MapStandIn map;

	MapCommands(MapStandIn map) {
		this.map = map;
	}

	public int run(String command, Caller caller, JsonObject request, JsonObject reply) {
		if (command.equals("get_map")) {
			reply.put("url", map.mapUrl(request.getFloat("latitude", 0), request.getFloat("longitude", 0)));
			return Codes.OK;
		} else if (command.equals("resolve_address")) {
			String address = request.getString("address");
			float latitude = request.getFloat("latitude", 0);
			float longitude = request.getFloat("longitude", 0);
			if (address != null && address.trim().length() > 0) {
				float[] position = map.locate(address);
				latitude = position[0];
				longitude = position[1];
			} else if (latitude != 0 && longitude != 0) {
				address = latitude + ", " + longitude;
			} else {
				return Codes.BAD_REQUEST;
			}
			reply.put("address", address);
			reply.put("latitude", latitude);
			reply.put("longitude", longitude);
			return Codes.OK;
		}
		return Codes.UNKNOWN_COMMAND;
	}
}
