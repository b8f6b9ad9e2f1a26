/*
 * A single-method answer channel: the sender passes a code and a value and reads back whether the
 * receiver took the result.
 */
package com.lanretec.framework.ui;

/**
 * The answer of a dialog, menu or other request that finishes later: a result code and a
 * value. True tells the sender that the result was taken (a dialog may then close).
 * DialogListener is the one implementation base; DialogCallback and ResultListener are the
 * names some callers give it.
 */
public interface Callback {
	boolean onResult(int code, Object value);
}
