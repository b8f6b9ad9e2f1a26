/*
 * Reports connectivity as an int by scanning the host's network interfaces on each call; nothing
 * is cached.
 */
package com.lanretec.framework.os;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * The host's network connection.
 */
public class Network {

	/** 1 while a network interface other than the loopback is up, 0 when there is none. */
	public int getState() {
		try {
			Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				NetworkInterface next = (NetworkInterface) interfaces.nextElement();
				// The first interface that is up and not the loopback is enough, and a machine
				// with only the loopback reports 0.
				if (next.isUp() && !next.isLoopback()) {
					return 1;
				}
			}
		} catch (SocketException e) {
			// The interfaces cannot be read: reported as no network.
		}
		return 0;
	}
}
