package com.lanretec.stubs;

import com.lanretec.framework.util.JsonObject;

/**
 * A group of API commands. run puts the payload into reply and returns the result code, or
 * Codes.UNKNOWN_COMMAND for a command that is not in the group.
 */
interface Commands {
	int run(String command, Caller caller, JsonObject request, JsonObject reply);
}
