package com.lanretec.stubs;

/**
 * The result codes of the replies, as the app reads them: 0 is success, any other value a
 * failure.
 */
final class Codes {
	static final int OK = 0;
	/** No JSON body, an unknown command or a missing field. */
	static final int BAD_REQUEST = -1;
	/** The app, admin, customer, flyer, purchase or message named does not exist. */
	static final int NOT_FOUND = -2;
	/** The caller does not own the app, asks for another customer's record or is blocked. */
	static final int NOT_ALLOWED = -3;
	/** The sign-in stand-in does not know the access token. */
	static final int BAD_TOKEN = -4;
	static final int PROMO_EXPIRED = -13;
	static final int ALREADY_REDEEMED = -14;
	/** Payment page: the offer was deleted, expired or sold out before paying. */
	static final int OFFER_GONE = -16;
	/** Payment page: paid, but the offer was gone when the purchase was to be made. */
	static final int PAID_NOT_DONE = -18;
	/** Payment and subscription pages: the payment did not go through. */
	static final int NOT_PAID = -19;
	/** Not sent: a command group answers it for a command that is not its own. */
	static final int UNKNOWN_COMMAND = Integer.MIN_VALUE;
}
