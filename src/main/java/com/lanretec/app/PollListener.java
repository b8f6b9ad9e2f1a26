/*
 * One method with no arguments; the inbox decides what to reload.
 */
package com.lanretec.app;

/**
 * The admin's inbox: told when a poll of the message threads brought changed threads.
 */
public interface PollListener {
	void refreshInbox();
}
