/*
 * A static-only factory for unbound IpcBinder objects; the private constructor keeps it from being
 * instantiated.
 */
package com.lanretec.framework.ui.impl;

import com.lanretec.framework.ui.IpcBinder;

/**
 * Makes the IpcBinders of this host.
 */
public class IpcBinders {
	private IpcBinders() {
	}

	/** A binder for the named side of the session, not bound yet. */
	public static IpcBinder create(String session, String name) {
		return new IpcBinder(session, name);
	}
}
