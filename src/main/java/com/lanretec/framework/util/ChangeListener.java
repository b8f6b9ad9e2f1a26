/*
 * A change notification that receives the object whose value or selection changed.
 */
package com.lanretec.framework.util;

/**
 * Told when the value or selection of its source changes.
 */
public interface ChangeListener {
	void onChange(Object source);
}
