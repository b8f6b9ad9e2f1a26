/*
 * A single-method callback that carries the result code together with the account name, token and
 * user id.
 */
package com.lanretec.framework.os.impl;

/**
 * Hears the result of a sign-in: code 0 is success, -5 is cancelled by the user, any other
 * code is an error.
 */
public interface LoginListener {
	void onLoginResult(int code, String accountName, String token, String userId);
}
