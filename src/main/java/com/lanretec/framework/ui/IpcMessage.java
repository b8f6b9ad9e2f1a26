/*
 * A plain mutable holder; senders and receivers agree on what type means.
 */
package com.lanretec.framework.ui;

/**
 * A message between the two sides of an IPC session: its type and its data (a Payload's bytes).
 */
public class IpcMessage {
	public int type;
	public byte[] data;
}
