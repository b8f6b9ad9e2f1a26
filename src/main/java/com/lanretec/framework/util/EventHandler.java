package com.lanretec.framework.util;

/**
 * A Callback that handles an event with its payload.
 */
public interface EventHandler extends Callback {
}
