/*
 * Binds several sides with IpcBinders.create, each under a session and a name, and logs each
 * side's events. Two sides of one session see each other connect and disconnect. A message sent by
 * one side is handled by the other side's listener, and the result it fills in reaches the sender.
 * A side in another session hears only its own bind. An unknown service name makes bind return
 * NOT_BOUND and report error -1.
 */
package com.lanretec.framework.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.lanretec.framework.ui.impl.IpcBinders;
import com.lanretec.framework.util.Payload;

class IpcBinderTest {
	/** Logs the events of one side; answers a message with its type + 2. */
	static class Side implements IpcListener {
		final Vector log = new Vector();

		public void onBound() { log.addElement("bound"); }
		public void onUnbound() { log.addElement("unbound"); }
		public void onError(int code) { log.addElement("error " + code); }
		public void onConnected(String name) { log.addElement("connected " + name); }
		public void onDisconnected(String name) { log.addElement("disconnected " + name); }
		public void onMessage(IpcMessage content, IpcMessage result) {
			Payload payload = new Payload();
			payload.load(content.data);
			log.addElement("message " + content.type + " " + payload);
			// Setting the type is the whole reply: the host sends 6 and gets 8 back in answer.
			result.type = content.type + 2;
		}
	}

	/** A binder made and bound as IpcSession does it; returns what bind returned. */
	private static int bind(IpcBinder[] binder, String session, String name, String service, Side side) {
		// The array hands the new binder back to the caller while the return value carries bind's
		// result.
		binder[0] = IpcBinders.create(session, name);
		binder[0].setListener(side);
		return binder[0].bind(service);
	}

	@Test
	void sidesOfASessionHearEachOthersMessages() {
		String service = "com.lanretec.framework.ui.impl.OSIPCServiceBinder";
		Side app = new Side(), host = new Side(), stranger = new Side(), lost = new Side();
		IpcBinder[] appBinder = new IpcBinder[1], hostBinder = new IpcBinder[1];
		assertEquals(0, bind(appBinder, "session", "THEAPP", service, app));
		assertEquals(0, bind(hostBinder, "session", "host", service, host));
		assertEquals(0, bind(new IpcBinder[1], "other session", "stranger", service, stranger));
		assertEquals(IpcBinder.NOT_BOUND, bind(new IpcBinder[1], "session", "lost", "no.such.Binder", lost));
		// the host asks for a refresh (type 6); the app answers
		IpcMessage refresh = hostBinder[0].obtainMessage(), answer = hostBinder[0].obtainMessage();
		refresh.type = 6;
		refresh.data = new Payload().toBytes();
		assertEquals(0, hostBinder[0].send(refresh, answer));
		assertEquals(8, answer.type);
		appBinder[0].unbind();
		// After unbind the app's own binder refuses to send, and the host has heard the app
		// disconnect.
		assertEquals(IpcBinder.NOT_BOUND, appBinder[0].send(refresh, answer));
		assertEquals("[bound, connected host, message 6 {}, unbound]", app.log.toString());
		assertEquals("[bound, connected THEAPP, disconnected THEAPP]", host.log.toString());
		assertEquals("[bound]", stranger.log.toString());
		assertEquals("[error -1]", lost.log.toString());
	}
}
