/*
 * Adds to Callback a closing veto that allows the close by default; subclasses supply onResult.
 */
package com.lanretec.framework.ui;

/**
 * The base of every dialog-result callback: it hears the result (onResult) and may keep its
 * dialog open (canClose).
 */
public abstract class DialogListener implements DialogCallback {
	/** Asked before the dialog closes; a listener that must keep it open returns false. */
	public boolean canClose() {
		return true;
	}
}
