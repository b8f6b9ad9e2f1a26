/*
 * Both fields are final, so the pair cannot change once it is built; text may be null.
 */
package com.lanretec.app;

/**
 * The parameters of the detail screen (STATE_DETAIL), the admin's private thread with one
 * customer: the customer's id and a text to hand to the thread as input, or null.
 */
public class DetailScreenParams {
	final String customerId;
	final String text;

	public DetailScreenParams(String customerId, String text) {
		this.customerId = customerId;
		this.text = text;
	}
}
