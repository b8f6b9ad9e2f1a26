/*
 * Holds one Network, created when the class loads, and returns that same instance on every call.
 */
package com.lanretec.framework.os.impl;

import com.lanretec.framework.os.Network;

/**
 * Gives the host's network.
 */
public class NetworkProvider {
	private static final Network network = new Network();

	public static Network getNetwork() {
		return network;
	}
}
