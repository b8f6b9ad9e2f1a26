// The data of the Facebook and Twitter sign-in stand-in: its people and the merchants' pages.
package com.lanretec.stubs;

/**
 * The identities the sign-in stand-in gives tokens for, and the Facebook pages of the
 * merchants among them.
 */
class SignInData {
	/** network, user id, name, email (null when the network gives none). */
	static final String[][] IDENTITIES = {
		{"facebook", "fb-100001", "Dana Cohen", "dana.cohen@example.com"},
		{"facebook", "fb-100002", "Omar Haddad", "omar.haddad@example.com"},
		{"facebook", "fb-100003", "Maya Levi", "maya.levi@example.com"},
		{"twitter", "tw-200001", "Lee Morgan", null},
		{"twitter", "tw-200002", "Sam Ortiz", null},
	};

	/** owner's user id, page id, page name. */
	static final String[][] PAGES = {
		{"fb-100001", "pg-300001", "Dana's Bakery"},
		{"fb-100001", "pg-300002", "Dana's Flower Shop"},
		{"fb-100002", "pg-300003", "Haddad Hardware"},
	};
}
