/*
 * Builds the English text table for the app: the constructor stores every user-facing string, plus
 * a few non-text settings, under a string key in the map inherited from ResourceMap. Nothing here
 * reads the entries back; other code looks keys up by name, so a key's spelling is part of the
 * contract with its readers. Many values are templates with numbered placeholders such as {0} and
 * {1} that the reader fills by index, and many use the escape \n to split a message into lines.
 * TXT_CONTINUE is put twice with the same text, so the order of those two puts does not change
 * what the key holds.
 */
package com.lanretec.resource;

/**
 * RC declares no fields or methods of its own beyond the constructor. All its state lives in the
 * inherited map, so an instance is ready for lookups once the constructor returns. Keys with a
 * TXT_ prefix hold display text, while COLOR_BG holds a setting in the same map.
 */
public class RC extends ResourceMap {
	/**
	 * Every entry is set here, one put per key, in source order, each time an RC is constructed.
	 * Adding a string means adding a put with a new key and using that exact key wherever the text
	 * is read.
	 */
	public RC() {    
		
		// Holds only the product name, with no placeholders, so every screen that reads this key
		// shows the same fixed word.
		map.put("TXT_APP_SHORT_CAPTION", "ShopMaker");
		// Stored with empty text, so the key is present in the map even though it carries no
		// visible words.
		map.put("TXT_IDLE_BROADCAST", "");
                
        // The send group is laid out per channel: SMS, email and MMS each have a label for the
        // recipient field (_PHONE or _ADDRESS) and, for SMS and MMS, a label for the body (_TEXT).
        map.put("TXT_SMS_SEND", "SMS");
        // Plain prompt with no placeholders. It is shown exactly as stored, so any rewording goes
        // straight to the user.
        map.put("TXT_SEND_LOOKUP_QUERY", "Select a contact from your phone contacts or continue to enter one manually");
        map.put("TXT_CMDCONTACTS", "Contacts");
        map.put("TXT_CONTINUE", "Continue");
        map.put("TXT_SMS_PHONE", "Send SMS to");
        map.put("TXT_SMS_TEXT", "Message text");        
        map.put("TXT_EMAIL_SEND", "Email");
        // One failure text with no placeholder, so the message carries no detail about which
        // channel or why the send failed.
        map.put("TXT_SEND_ERROR", "Send failed. Please contact customer support for assistance.");
        map.put("TXT_MMS_SEND", "MMS");
        map.put("TXT_EMAIL_ADDRESS", "Email address");
        map.put("TXT_MMS_PHONE", "Send to");
        map.put("TXT_MMS_TEXT", "MMS text");
       
        
        // Single long warning with no line breaks; any wrapping depends on the widget that shows
        // it.
        map.put("TXT_WARNING_NO_SPACE_AVAILABLE", "Warning: available storage space is too low. Please delete applications or data, otherwise unpredictable failures may occur.");

		// Labels per edit-button action. DEFAULT and DONE both read Done, so a caller that uses
		// either key shows the same word.
		map.put("TXT_EDITBUTTON_DEFAULT", "Done");
		map.put("TXT_EDITBUTTON_DONE", "Done");
		map.put("TXT_EDITBUTTON_GO", "Go");
		map.put("TXT_EDITBUTTON_NEXT", "Next");
		map.put("TXT_EDITBUTTON_SEND", "Send");
		map.put("TXT_EDITBUTTON_SEARCH", "Search");
		
		map.put("TXT_CMDEXIT", "Exit");

		//sound_dialog
		map.put("TXT_SOUNDS_NO", "7");
		// File names come from filling {0} in this pattern; with 3 the result is not3.mp3. The
		// .mp3 suffix and the prefix must match the sound files actually present.
		map.put("TXT_SOUND_FILE_PATTERN", "not{0}.mp3");
		// Title and save label for the sound picker dialog.
		map.put("TXT_SOUND_SELECT_TITLE", "Select sound");
		map.put("TXT_CBASAVE", "Save");

                // Relative-time phrases. Only the plural forms carry {0}; for example, 5 placed
                // into TXT_MINS_AGO gives "5 minutes ago", while the single-minute and single-hour
                // texts have no placeholder at all.
                map.put("TXT_NOW", "Now");
                map.put("TXT_A_MIN_AGO", "A minute ago");
                map.put("TXT_MINS_AGO", "{0} minutes ago");
                map.put("TXT_AN_HOUR_AGO", "An hour ago");
                map.put("TXT_HOURS_AGO", "{0} hours ago");
                // These date patterns use percent tokens instead of {n} placeholders. The tokens
                // are handed unchanged to the code that reads the key, so rewording must keep
                // every token and its order intact and only touch the plain words around them.
                map.put("TXT_YESTERDAY", "yesterday at %F%*I:%T%A");
                map.put("TXT_THIS_YEAR", "on %F%*N %D at %F%*I:%T%A");
                map.put("TXT_OTHER_YEAR", "on %F%*N %D, %Y");
                map.put("TXT_DATETIME_FULL", "%F%*N %D, %Y %F%*I:%T%A");
		// Same tokens as TXT_DATETIME_FULL, but with \n between the date part and the time part,
		// so the result spans two lines.
		map.put("TXT_DATETIME_FULL_2LINES", "%F%*N %D, %Y\n%F%*I:%T%A");
		map.put("TXT_OK", "Ok");
		map.put("TXT_SHOW", "Show");
		map.put("TXT_EXIT", "Exit");

		map.put("TXT_ERROR", "Error");
		// The two \n escapes split this message into three lines.
		map.put("TXT_NETWORK_ERROR", "Yo!\nYour network connection's dead\nDo something about it!");

		// Joins two values with a colon, {0} first; passing 3 and 45 gives "3:45". Any zero
		// padding has to come from the values the caller passes.
		map.put("TXT_DURATION", "{0}:{1}");

                // Twelve full month names follow, then twelve short ones, then seven full and
                // seven short weekday names, then the AM and PM markers. Each is looked up by its
                // own key; the listing order has no effect on the map.
                map.put("TXT_JANUARY", "January");
		map.put("TXT_FEBRUARY", "February");
		map.put("TXT_MARCH", "March");
		map.put("TXT_APRIL", "April");
		map.put("TXT_MAY", "May");
		map.put("TXT_JUNE", "June");
		map.put("TXT_JULY", "July");
		map.put("TXT_AUGUST", "August");
		map.put("TXT_SEPTEMBER", "September");
		map.put("TXT_OCTOBER", "October");
		map.put("TXT_NOVEMBER", "November");
		map.put("TXT_DECEMBER", "December");
		// Short month keys must be used exactly as spelled here, TXT_SHORT_FEBUARY included, or a
		// lookup will not match the stored entry.
		map.put("TXT_SHORT_JANUARY", "Jan");
		map.put("TXT_SHORT_FEBUARY", "Feb");
		map.put("TXT_SHORT_MARCH", "Mar");
		map.put("TXT_SHORT_APRIL", "Apr");
		map.put("TXT_SHORT_MAY", "May");
		map.put("TXT_SHORT_JUNE", "Jun");
		map.put("TXT_SHORT_JULY", "Jul");
		map.put("TXT_SHORT_AUGUST", "Aug");
		map.put("TXT_SHORT_SEPTEMBER", "Sep");
		map.put("TXT_SHORT_OCTOBER", "Oct");
		map.put("TXT_SHORT_NOVEMBER", "Nov");
		map.put("TXT_SHORT_DECEMBER", "Dec");
		// Weekday keys are separate names, not an indexed list, so code turning a day number into
		// text has to pick the key itself.
		map.put("TXT_SUNDAY", "Sunday");
		map.put("TXT_MONDAY", "Monday");
		map.put("TXT_TUESDAY", "Tuesday");
		map.put("TXT_WEDNESDAY", "Wednesday");
		map.put("TXT_THURSDAY", "Thursday");
		map.put("TXT_FRIDAY", "Friday");
		map.put("TXT_SATURDAY", "Saturday");
		map.put("TXT_SUN", "Sun");
		map.put("TXT_MON", "Mon");
		map.put("TXT_TUE", "Tue");
		map.put("TXT_WED", "Wed");
		map.put("TXT_THU", "Thu");
		map.put("TXT_FRI", "Fri");
		map.put("TXT_SAT", "Sat");
		// Markers for twelve-hour times, stored in capitals.
		map.put("TXT_AM", "AM");
		map.put("TXT_PM", "PM");

		// Texts for failures outside the app's own logic: missing storage card, a failed external
		// call, or no configured mail account.
		map.put("TXT_ERR_NO_SDCARD", "Operation failed because there is no SD Card");
		map.put("TXT_INVOKE_ERROR", "External API failed");
		map.put("TXT_NO_EMAIL_ACCOUNT", "Please configure at least one email account");
		map.put("TXT_SENDBY", "Send by");
		map.put("TXT_SHARE_USING", "Share using");
                // TXT_CBACANCEL and TXT_CMDOK are separate keys from the other Cancel and OK
                // texts, so changing one leaves the others as they are.
                map.put("TXT_CBACANCEL", "Cancel");
		map.put("TXT_CMDOK", "OK");

		// Three contact errors: NO_FIT covers a contact with neither phone nor email, and the
		// other two cover a contact missing just the one kind that was needed.
		map.put("TXT_CONTACT_NO_FIT", "Selected contact does not have phone numbers or email addresses.");
		map.put("TXT_CONTACT_NO_PHONE_ERROR", "Selected contact has no phone number.");
		map.put("TXT_CONTACT_NO_EMAIL_ERROR", "Selected contact has no email address.");
		map.put("TXT_SELECT_CONTACT", "Choose contact");

		//generic
                map.put("TXT_EMAIL_EXAMPLE", "Place email here");
		// The angle brackets are literal text; the value is shown as typed and is not treated as
		// markup.
		map.put("TXT_EMPTY_VALUE", "<empty>");
		// Repeats the earlier TXT_CONTINUE put with identical text, so lookups return Continue
		// whichever put the map ends up keeping.
		map.put("TXT_CONTINUE", "Continue");
		// The colour is stored as text in 0x hex notation, so the reader must parse it.
		// Integer.decode accepts the 0x prefix, while Integer.parseInt on the whole string would
		// throw NumberFormatException.
		map.put("COLOR_BG", "0x232323");

		//short format
		map.put("TXT_SHORT_SECONDS", "{0}s ago");
		// Compact relative times. The singular forms have the 1 built in with no placeholder; the
		// plural forms take {0}, so 12 in TXT_SHORT_HOURS gives "12h ago".
		map.put("TXT_SHORT_MINUTE", "1m ago");
		map.put("TXT_SHORT_MINUTES", "{0}m ago");
		map.put("TXT_SHORT_HOUR", "1h ago");
		map.put("TXT_SHORT_HOURS", "{0}h ago");
		map.put("TXT_SHORT_DAY", "1d ago");
		map.put("TXT_SHORT_DAYS", "{0}d ago");

		//splash
		map.put("TXT_SPLASH_TAGLINE", "Your business app is only a click away");

                //device perms
		map.put("TXT_DEVICE_PERM_CAMERA", "Enable camera");
		map.put("TXT_DEVICE_PERM_MIC", "Enable microphone");
		map.put("TXT_DEVICE_PERM_LOCATION", "Enable location");
		map.put("TXT_DEVICE_PERM_PHOTOS", "Enable photos");
		map.put("TXT_DEVICE_PERM_PUSH", "Enable notifications");
		// The \n puts the request to open settings on a second line. The three keys that follow
		// label that dialog's buttons.
		map.put("TXT_DEVICE_PERM_DENIED_TEXT", "Ouch, you previously denied us this permission\nNow go to your device privacy settings and fix that!");
		map.put("TXT_DEVICE_PERM_DENIED_SETTINGS", "Settings");
		map.put("TXT_DEVICE_PERM_DENIED_CANCEL", "Cancel");
		map.put("TXT_DEVICE_PERM_DENIED_OK", "OK");
		// The parentheses are stored as part of the marker text, so callers append the value
		// without adding their own brackets.
		map.put("TXT_DEVICE_PERM_MANDATORY", "(mandatory)");
		map.put("TXT_DEVICE_PERM_OPTIONAL", "(optional)");

                // TXT_ABOUT_US, TXT_ABOUT and TXT_EDIT_ABOUT are distinct keys, so each place
                // reading one of them can be reworded on its own.
                map.put("TXT_ABOUT_US", "About us");
                
                map.put("TXT_SEND", "Send");
                // The trailing … is a single non-ASCII character. The source must be compiled with
                // an encoding that keeps it, or it shows as garbled characters.
                map.put("TXT_EMPTY_SEND", "Write something…");

                // Setup and login flow texts start here. No placeholders are used until
                // TXT_BRANCH.
                map.put("TXT_PICK_PAGE_TITLE", "Pick your business page");
		map.put("TXT_SETUP_TITLE", "Let's build your app");
		map.put("TXT_PLEASE_WAIT", "Please wait…");
		// Facebook and Twitter login failures each get their own two-line text, separate from the
		// generic TXT_LOGIN_ERROR.
		map.put("TXT_FB_LOGIN_ERROR", "Something went wrong while trying to login to Facebook!\nPlease check your Facebook app and try again");
		map.put("TXT_TW_LOGIN_ERROR", "Something went wrong while trying to login to Twitter!\nPlease check your Twitter app and try again");
		map.put("TXT_RETRY", "Retry now");
		// TXT_CANCEL reads "Forget about it", not Cancel. Dialogs needing the plain word use their
		// own *_CANCEL keys instead.
		map.put("TXT_CANCEL", "Forget about it");
		map.put("TXT_LOGIN_ERROR", "Something went wrong while trying to login!\nPlease try again");
		map.put("TXT_FB_LOGIN", "Login with Facebook");
		map.put("TXT_TW_LOGIN", "Login with Twitter");
		map.put("TXT_ONE_MORE_THING", "One more thing…");
		map.put("TXT_ENTER_EMAIL_TITLE", "Please enter your email");
		map.put("TXT_EMPTY_EMAIL", "Your email");
		map.put("TXT_EMAIL_DESC_TITLE", "Why do we need this?");
		// Two lines split by \n: the reason for asking, then the promise about how the email is
		// used.
		map.put("TXT_ENTER_EMAIL_DESC", "In order to send you notifications about your app.\nWe will not disclose your email with any 3rd party nor will we use it to send any commercial material or other spam content");
		map.put("TXT_LETS_GET_STARTED", "Let's Get Started");
		map.put("TXT_CREATE_APP_ERROR", "We're terribly sorry but something went wrong!");
		map.put("TXT_OPENED_NOW", "Opened now");
		map.put("TXT_CLOSED_NOW", "Closed now");
                map.put("TXT_ABOUT", "About");
		map.put("TXT_FEED", "Updates");
		map.put("TXT_CHAT", "Messages");
		map.put("TXT_EMPTY_NAME", "Your brand name");
		map.put("TXT_EMPTY_ABOUT", "Write something about your business");
		map.put("TXT_EMPTY_OPENING_HOURS", "When are you opened?");
		map.put("TXT_EMPTY_PHONE", "What's your main phone?");
		map.put("TXT_EMPTY_LOCATION", "What's your address?");
		// {0} takes the location's number; passing 2 gives "Location #2".
		map.put("TXT_BRANCH", "Location #{0}");
		map.put("TXT_PICK_LOGO", "Pick logo");
		map.put("TXT_PICK_COVER", "Pick background");
		map.put("TXT_DEL_BRANCH_QUERY", "Sure you want to delete this location?");
		map.put("TXT_DEL_YES", "I'm sure!");
		map.put("TXT_DEL_NO", "Keep it");
		map.put("TXT_CURRENT_LOCATION", "Your current location");
		map.put("TXT_EDIT_LOCATION", "Edit Location");
		// Each edit dialog has its own Save and Cancel keys with identical words. Editing one key
		// changes only the dialog that reads it.
		map.put("TXT_LOCATION_CANCEL", "Cancel");
		map.put("TXT_EDIT_PHONE", "Edit Phone");
		map.put("TXT_PHONE_SAVE", "Save");
		map.put("TXT_PHONE_CANCEL", "Cancel");
		map.put("TXT_HOURS_TITLE", "Opening Hours");
		map.put("TXT_HOURS_SAVE", "Save");
		map.put("TXT_HOURS_CANCEL", "Cancel");
		map.put("TXT_EDIT_ABOUT", "About us");
		map.put("TXT_ABOUT_SAVE", "Save");
		map.put("TXT_ABOUT_CANCEL", "Cancel");
		// The \n breaks the title after "Congratulations,".
		map.put("TXT_APP_READY_TITLE", "Congratulations,\nyou have an app!");
		map.put("TXT_APP_READY_BUTTON", "Great! Let's check it out");
		map.put("TXT_NOTPUBLISHED_TITLE", "Your app still haven't been submitted for review to the app store");
		map.put("TXT_NOTPUBLISHED_BUTTON", "Submit Now?");
		map.put("TXT_APP_LAUNCHED_TITLE", "Congratulations!");
		// Two lines: the launch announcement, then the question about promoting the app on
		// Facebook.
		map.put("TXT_APP_LAUNCHED_TEXT", "Your app has been launched and is now available at the app store.\nDo you want to promote your app now with a post on the app's Facebook page?");
		map.put("TXT_APP_LAUNCHED_PROMOTE", "Yes!");
		map.put("TXT_APP_LAUNCHED_LATER", "Later");
		map.put("TXT_COMMIT_CHANGES", "Commit changes to your app");
		map.put("TXT_PUBLISH_YOUR_APP", "Submit your app to the app store");
		map.put("TXT_EDIT_TIP", "Tap the pencil to customize");
		map.put("TXT_COMMIT_ERROR", "Something went wrong while saving your app!\nPlease try later");
		map.put("TXT_COMMIT_ERROR_OK", "Ok");
		map.put("TXT_COMMIT_NOTE", "Changes applied!\nAll clients are being updated");
		map.put("TXT_SUBSCRIBE_NONPUBLISHED_TITLE", "Submit App?");
		map.put("TXT_SUBSCRIBE_PUBLISHED_TITLE", "Subscribe?");
                // Stored with empty text; the key exists but contributes nothing visible.
                map.put("TXT_SUBSCRIBE_REFUND", "");
		// {0} takes the length of the trial in days; 14 gives "FREE for the first 14 days!".
		map.put("TXT_SUBSCRIBE_TRIAL", "FREE for the first {0} days!");
		map.put("TXT_SUBSCRIBE_LATER", "Subscribe later");
		// The value carries HTML markup with a link whose href is the bare word terms. The
		// consumer must treat it as markup for the link to appear, and anything reacting to the
		// link sees that href.
		map.put("TXT_SUBSCRIBE_TERMS", "<html>By subscribing you're agreeing to our <a href=\"terms\">terms of use</a></html>");
		map.put("TXT_SUBSCRIBE_NONPUBLISHED_DESC", "Your app is ready to be submitted to the app store for review");
		map.put("TXT_SUBSCRIBE_PUBLISHED_DESC", "You can continue to use your app only after you subscribe");
		// Three lines, with the status code placed into {0} on the second line, for example
		// "Status code is 402".
		map.put("TXT_SUBSCRIBE_ERROR", "Subscription failed!\nStatus code is {0}\nPlease try again later or contact support");
		map.put("TXT_SUBSCRIBE_RETRY", "Retry now");
		map.put("TXT_SUBSCRIBE_CANCEL", "Cancel");
		map.put("TXT_PUBLISH_SUCCESS_TITLE", "Thank you");
		map.put("TXT_PUBLISH_SUCCESS_TEXT", "Your app will be submitted to the app store shortly\nWe will let you know when it is approved and launched");
		map.put("TXT_LICENSED_SUCCESS_TEXT", "You can now use your app freely.\nEnjoy!");
		map.put("TXT_PUBLISH_SUCCESS_BUT", "Close");
		map.put("TXT_ADDFLYER_TITLE", "Add an update");
		map.put("TXT_ADDFLYER_EDIT_TITLE", "Edit update");
		map.put("TXT_ADDFLYER_ENTER_TITLE", "Short title for the update");
		map.put("TXT_ADDFLYER_ENTER_DESC", "Details and fine print of the update");
		map.put("TXT_ADDFLYER_PHOTO_BUT", "Update Photo");
		map.put("TXT_ADDFLYER_SEND", "Send");
		map.put("TXT_ADDFLYER_CANCEL", "Cancel");
		map.put("TXT_INSTALLS", "Users");
		map.put("TXT_POSTS", "Posts");
		map.put("TXT_SALES", "Sales");
		// Four labels, one for each app status from unsubmitted through launched.
		map.put("TXT_STATUS_UNPUBLISHED", "Unsubmitted");
		map.put("TXT_STATUS_PROCESSING", "In process");
		map.put("TXT_STATUS_INREVIEW", "In review");
		map.put("TXT_STATUS_PUBLISHED", "Launched");
		// Two lines: the question, then a note that client notifications have already gone out.
		map.put("TXT_DEL_FLYER_QUERY", "Sure you want to delete this update?\nNotifications for clients have already been sent");
		map.put("TXT_DEL_FLYER_YES", "Delete it");
		map.put("TXT_DEL_FLYER_NO", "Wait, NO!");
                map.put("TXT_UNKNOWN", "Loading…");
                // {0} takes a name; the private and public forms differ only in the suffix after
                // the comma.
                map.put("TXT_PRIVATE_NAME", "{0}, private");
                map.put("TXT_PUBLIC_NAME", "{0}, public chat room");
                map.put("TXT_PUBLIC_TITLE", "Public chat room");
                map.put("TXT_DEL_MSG_QUERY", "Sure you want to delete this message?");
                map.put("TXT_DEL_MSG_YES", "Delete it");
		map.put("TXT_DEL_MSG_NO", "Wait, NO!");
		map.put("TXT_LOGIN_TITLE", "Login in order to send messages");
                map.put("TXT_MESSAGE", "Private message");
                map.put("TXT_SETTINGS_PROMOTE", "Promote My App");
		map.put("TXT_SETTINGS_SHARE", "Share My App");
		map.put("TXT_SETTINGS_ACCOUNT_SETTINGS", "Account Settings");
		map.put("TXT_SETTINGS_TERMS", "Terms and Conditions");
		map.put("TXT_SETTINGS_CONTACTUS", "Contact Us");
		map.put("TXT_SETTINGS_SUBMIT", "Approve submit");
		// {0} takes the version text, so 2.1 gives "v2.1"; the v prefix is part of the stored
		// text.
		map.put("TXT_SETTINGS_APP_VERSION", "v{0}");
		map.put("TXT_CONTACT_US_EMAIL", "support@vendor.example");
		map.put("TXT_PROMOTE_DIALOG_TITLE", "Promote My App");
		map.put("TXT_PROMOTE_TEXT", "This creates a link update on your Facebook page");
		map.put("TXT_PROMOTE_PHOTO_BUT", "Promotion image");
		map.put("TXT_PROMOTE_TITLE", "Short title for the promotion");
		map.put("TXT_PROMOTE_DESC", "More details…");
		map.put("TXT_PROMOTE_TIP", "Tip: you can offer discount to anyone that installs your app");
		map.put("TXT_BROCHURE_SEND", "Send");
		map.put("TXT_BROCHURE_CANCEL", "Cancel");
		map.put("TXT_PROMOTE_TEASER_TITLE", "Promote Your App");
		map.put("TXT_PROMOTE_TEASER_TEXT", "Use your Facebook page to tell your customers about your app");
		// Contains a curly apostrophe, another non-ASCII character that depends on the source
		// encoding being kept.
		map.put("TXT_PROMOTE_TEASER_TEXT2", "It’s free and takes just 1 minute. Try now?");
		map.put("TXT_PROMOTE_TEASER_YES", "Yes");
		map.put("TXT_PROMOTE_TEASER_LATER", "Later");
		map.put("TXT_CANCELSUB_TITLE", "Cancel Subscription?");
                map.put("TXT_CANCELAPP_TITLE", "Cancel App?");
		// The cancel flow runs over several keys: the question and its two buttons, then a typed
		// confirmation, then a success or failure notice.
		map.put("TXT_CANCELSUB_TEXT", "By cancelling your subscription your app will be removed from the app store and existing customers will no longer be able to use it");
		map.put("TXT_CANCELSUB_TEXT2", "Are you sure?");
		map.put("TXT_CANCELSUB_YES", "Yes, I'm sure");
		map.put("TXT_CANCELSUB_NO", "No");
		map.put("TXT_CONFIRMCANCEL_TITLE", "Cancel Confirmation");
		// The word the user is asked to type is also held separately under TXT_CONFIRMCANCEL_WORD.
		map.put("TXT_CONFIRMCANCEL_TEXT", "In order to shutdown the app and remove it from the app store, please type: Shutdown");
		map.put("TXT_CONFIRMCANCEL_WORD", "SHUTDOWN");
		map.put("TXT_CONFIRMCANCEL_BACK", "Back");
		map.put("TXT_CONFIRMCANCEL_DELETEAPP", "Delete App");
		map.put("TXT_CANCELSUB_CONFIRM", "Your app has been removed!");
		map.put("TXT_CANCELAPP_CONFIRM", "Your app has been deleted!");
		map.put("TXT_CANCELSUB_CONFIRM_CLOSE", "Ok");
		map.put("TXT_CANCELSUB_UNCONFIRMED", "Verification failed - your app is still active");
		map.put("TXT_CANCELSUB_UNCONFIRMED_CLOSE", "Ok");
		map.put("TXT_CANTPROMOTE_TITLE", "App Not Yet Approved");
		map.put("TXT_CANTPROMOTE_TEXT", "You cannot promote your app until it is approved by the app store");
		map.put("TXT_CANTPROMOTE_OK", "Got it");
		map.put("TXT_CANTSHARE_TITLE", "App Not Yet Approved");
		map.put("TXT_CANTSHARE_TEXT", "You cannot share your app until it is approved by the app store");
		map.put("TXT_CANTSHARE_OK", "Got it");
                // The flyer and coupon variants share the same title text but keep separate keys,
                // as do their body texts below.
                map.put("TXT_CANTADDFLYER_TITLE", "App Not Yet Approved");
                map.put("TXT_CANTADDCOUPON_TITLE", "App Not Yet Approved");
		map.put("TXT_CANTADDFLYER_TEXT", "You cannot post updates until your app is approved by the app store");
                map.put("TXT_CANTADDCOUPON_TEXT", "You cannot post coupons until your app is approved by the app store");
		map.put("TXT_CANTADDFLYER_OK", "Got it");
		// Placeholders go up to {5}. SINGLEDAY skips {1} while MULTIDAY uses it, so both patterns
		// can be filled from the same argument list: {0} and {1} are the day names, and {2}:{3}
		// and {4}:{5} form two colon-joined pairs. The :02 inside the braces is passed on to
		// whatever formatter fills them.
		map.put("TXT_OPENINGHOURS_SINGLEDAY", "{0}: {2:02}:{3:02} to {4:02}:{5:02}");
		map.put("TXT_OPENINGHOURS_MULTIDAY", "{0} to {1}: {2:02}:{3:02} to {4:02}:{5:02}");
		map.put("TXT_OPENINGHOURS_TO", "to");
                // Shared title for the permission prompt, with the notification request text
                // following it.
                map.put("TXT_DEVICE_PERM_TITLE", "Hey there!");
		map.put("TXT_DEVICE_PERM_PUSH_TEXT", "Please allow notifications so we can let you know when important things happen");
                // Two lines: what blocking does, then the confirmation question. The two button
                // labels follow.
                map.put("TXT_BLOCK_QUERY", "This will block this customer from sending messages on the public chat.\nAre you sure?");
                map.put("TXT_BLOCK_YES", "Block this customer");
                map.put("TXT_BLOCK_NO", "Wait, NO!");
                // Demo-content texts, including the sample customer names and chat messages below.
                map.put("TXT_DEMO_FLYER", "EXAMPLE");
                map.put("TXT_FB_POLLING_TITLE", "Sync with Facebook");
		map.put("TXT_FB_POLLING_QUERY", "Create an update from every new post on your Facebook page?");
                map.put("TXT_FB_POLLING_DESC", "You can always change your mind from settings");
                map.put("TXT_FB_POLLING_YES", "Yes, great!");
		map.put("TXT_FB_POLLING_NO", "No");
                map.put("TXT_CHAT_DEL_MESSAGE", "Delete message");
                map.put("TXT_CHAT_BLOCK_USER", "Block customer");
		map.put("TXT_CHAT_PRIVATE_CHAT", "Chat privately");
                // Demo customer names and scripted messages, numbered by key suffix; each is
                // looked up by its full key.
                map.put("TXT_DEMO_CUST_1", "John");
		map.put("TXT_DEMO_CUST_2", "Julia");
                map.put("TXT_DEMO_MSG_1", "Any new discounts today?");
		map.put("TXT_DEMO_MSG_2", "Sure! come over and you won't be disappointed");
		map.put("TXT_DEMO_MSG_3", "Great, thanks!!!");
                map.put("TXT_DEMO_MSG_4", "Count me in too!");
                map.put("TXT_BLOCKED_ERROR", "You were blocked from this chat by the admin for inappropriate language");
                map.put("TXT_BLOCKED_ERROR_OK", "Oh well, ok");
                // Two-line text for a failed Facebook permission request, separate from the
                // Facebook login failure text.
                map.put("TXT_POST_PERM_ERROR", "Something went wrong while requesting new Facebook permissions!\nPlease check your Facebook app and try again");
                map.put("TXT_POWERED_BY", "Powered by");
                // Notification text with no placeholder, so it reads the same whatever the update
                // is.
                map.put("TXT_EMPTY_TITLE_NOTIF", "There's a new update, come check it out!");
                map.put("TXT_PROMO_CODE_EXPIRED", "Sorry, but the given promo code has expired!");
		map.put("TXT_PROMO_CODE_ERROR", "Sorry, there was an error while trying to use the given promo code");
		//BUILDER
                map.put("TXT_PICK_PHOTO", "Pick photo");
                map.put("TXT_ADDCOUPON_TITLE", "Add a coupon");
                map.put("TXT_ADDCOUPON_EDIT_TITLE", "Edit coupon");
                map.put("TXT_ADDCOUPON_LIMITEDTIMEONLY", "LIMITED TIME ONLY");
                map.put("TXT_ADDCOUPON_BUY", "BUY");
		map.put("TXT_ADDCOUPON_GET", "GET");
                map.put("TXT_ADDCOUPON_FREE", "FREE");                
		// Short connective words used within the coupon layout. They are stored in capitals where
		// the layout shows them that way.
		map.put("TXT_ADDCOUPON_VALID_FOR", "up to");
                map.put("TXT_ADDCOUPON_PRODUCT", "Product");
                map.put("TXT_ADDCOUPON_PRODUCT_EMPTY", "Short title");
                map.put("TXT_ADDCOUPON_PRODUCT_PRICE_EMPTY", "Price");
		map.put("TXT_ADDCOUPON_QUANTITY", "Amount for sell");
                map.put("TXT_ADDCOUPON_QUANTITY_EMPTY", "No limit");
                map.put("TXT_ADDCOUPON_VALID_HOUR", "Hour");
                map.put("TXT_ADDCOUPON_VALID_HOURS", "Hours");
		map.put("TXT_ADDCOUPON_VALID_DAYS", "Days");
                map.put("TXT_ADDCOUPON_TAPHERE", "Tap here");
                map.put("TXT_ADDCOUPON_EMPTY_IMAGE", "Your product image goes here");
		map.put("TXT_ADDCOUPON_ORIGINAL_PRICE", "Original price:");
                map.put("TXT_ADDCOUPON_CURRENT_PRICE", "Now:");
                map.put("TXT_ADDCOUPON_OFF", "OFF");
                map.put("TXT_ADDCOUPON_FB_POST", "Post on Facebook");
		map.put("TXT_ADDCOUPON_DELIVERY", "Pick-up & shipping");
		// Two lines: the note that changes exist, then the instruction to tap Cancel again.
		map.put("TXT_ADDCOUPON_CANCEL_NOTE", "Changes were made!\nTap 'Cancel' again to drop them");
                // BOGO fills only {0}. DISCOUNT puts {1} before {0}, so "Pizza" as {0} and 20 as
                // {1} gives "20% OFF on Pizza, come check it out!".
                map.put("TXT_COUPON_NOTIF_BOGO", "Coupon on {0}, come check it out!");
                map.put("TXT_COUPON_NOTIF_DISCOUNT", "{1}% OFF on {0}, come check it out!");
                // Abbreviated unit labels for a countdown display.
                map.put("TXT_COUNTDOWN_DAYS", "Days");
                map.put("TXT_COUNTDOWN_HOURS", "Hrs");
                map.put("TXT_COUNTDOWN_MINS", "Min");
                map.put("TXT_COUNTDOWN_SECS", "Sec");
                map.put("TXT_FLYER_BUY", "Buy now");
                //account settings
                map.put("TXT_ACCOUNTSETTINGS_WITHDRAWAL", "Withdrawal Settings");
                map.put("TXT_ACCOUNTSETTINGS_EMAIL", "Change email");
                map.put("TXT_ACCOUNTSETTINGS_REVENUES", "Revenues");
                map.put("TXT_ACCOUNTSETTINGS_CANCEL_APP", "Cancel App");
                map.put("TXT_ACCOUNTSETTINGS_LOGOUT", "Logout");
                map.put("TXT_ACCOUNTSETTINGS_SUBSCRIBE", "Subscribe Now");
                map.put("TXT_ACCOUNTSETTINGS_SYNC_WITH_FB", "Sync with Facebook");
                //purchases
                map.put("TXT_PURCHASES_NEW", "New");
		map.put("TXT_PURCHASES_USED", "Used");
                //payment
                map.put("TXT_PAYMENT_TITLE", "Purchase options");
		map.put("TXT_PAYMENT_NO_PICKUP", "Delivery is available only by one of the following shipping options");
                map.put("TXT_PAYMENT_PICKUP_ALL_BRANCHES", "For self pick-up");
		map.put("TXT_PAYMENT_PICKUP_SOME_BRANCHES", "Self pick-up is possible only in:");
                // {0} is placed into the text as given, so any currency sign or formatting must
                // already be part of the value.
                map.put("TXT_PAYMENT_TEXT", "Total price is {0}");
                map.put("TXT_PAYMENT_PROBLEM", "Have a problem? Contact us");
                map.put("TXT_PAYMENT_NO_INTERNATIONAL", "Sorry, but there is no international shipping option for this item");
                //coupon
                map.put("TXT_COUPON_DIALOG_TITLE", "Your coupon");
                // Each coupon state text takes one value in {0}, inserted after the state word.
                map.put("TXT_COUPON_DIALOG_PURCHASED", "Purchased {0}");
		map.put("TXT_COUPON_DIALOG_REDEEMED", "Redeemed {0}");
                map.put("TXT_COUPON_DIALOG_SHIPPED", "Shipped {0}");
                map.put("TXT_COUPON_DIALOG_PROCESSED", "In process {0}");
                map.put("TXT_COUPON_DIALOG_PENDING", "Waiting for shippment processing");
                map.put("TXT_COUPON_DIALOG_REDEEM", "Redeem");
                map.put("TXT_COUPON_DIALOG_INSTRUCTIONS", "Tap on redeem when asked by the cashier at the store");
		// Two lines: the question, then the instruction to tap again to confirm.
		map.put("TXT_COUPON_DIALOG_CONFIRM", "Redeem this coupon?\nTap on redeem again to confirm");
                map.put("TXT_COUPON_REQUEST_REDEEM_ERROR", "Something's broken!\nCheck your network status or try again later");
                map.put("TXT_COUPON_REQUEST_ALREADY_REDEEM_ERROR", "Sorry, but this coupon has already been redeemed");
                // Two placeholders filled in order: with "Guest" and "pizza" the result is "Guest
                // wants to redeem a pizza coupon".
                map.put("TXT_COUPON_REQUEST_NOTIF", "{0} wants to redeem a {1} coupon");
                map.put("TXT_COUPON_REQUEST_MSG_TEXT", "Wants to redeem this {0} coupon");
                map.put("TXT_COUPON_REDEEM_ACCEPT", "Accept");
                map.put("TXT_COUPON_REDEEM_REJECT", "Reject");
                map.put("TXT_COUPON_REDEEM_PROCESS", "In process");
                map.put("TXT_COUPON_REDEEM_DELIVERED", "Mark as sent");
                map.put("TXT_COUPON_REDEEM_TEXT", "Redeemed {0}");
		map.put("TXT_COUPON_SENT_TEXT", "Sent {0}");
                map.put("TXT_COUPON_PURCHASED_TEXT", "Purchased {0}");
                map.put("TXT_COUPON_INPROCESS_TEXT", "In process {0}");
                // Four placeholders over two lines: {0} after "Shipping:", {1} alone on the second
                // line, then {2} for the phone and {3} for the email.
                map.put("TXT_COUPON_REQUEST_SHIPPING_TEXT", "Shipping: {0}\n{1}\nPhone: {2} Email: {3}");
                // Plain text with no placeholders; it is shown before a redeem request is
                // accepted.
                map.put("TXT_COUPON_REDEEM_CONFIRM_TEXT", "By accepting this request you confirm that you have provided this customer with the details of the above deal");
                map.put("TXT_COUPON_REDEEM_ERROR", "Something went wrong, coupon is still not redeemed!\nTry again later");
                map.put("TXT_COUPON_PROCESSED_ERROR", "Something went wrong, coupon is still not marked as processed!\nTry again later");
                map.put("TXT_COUPON_SENT_ERROR", "Something went wrong, coupon is still not marked as sent!\nTry again later");
                map.put("TXT_COUPON_REDEEM_REJECT_REASON", "Redeem rejected");
                map.put("TXT_COUPON_REDEEM_PENDING", "Please wait while the request is being verified");
                // Customer-facing notices for each coupon state change; each takes the coupon's
                // subject in {0}.
                map.put("TXT_COUPON_REDEEM_ACCEPT_NOTIF", "Your coupon of {0} is redeemed");
                map.put("TXT_COUPON_PROCESSED_NOTIF", "Your coupon of {0} is in processed");
                map.put("TXT_COUPON_SENT_NOTIF", "Your coupon of {0} was sent");
                //messages
                map.put("TXT_PURCHASE_EXPIRED", "Opps, you missed it!\nThis coupon was either sold out or expired.\nIt may be available again soon so try again later.");
                map.put("TXT_PURCHASE_SUCCESS_ERROR", "Purchase was completed successfully but something went wrong!\nPlease contact support for assistance (code 1003)");
                // Two-line error text: what failed, then what to try.
                map.put("TXT_PURCHASE_ERROR", "Something's broken, purchase wasn't completed!\nCheck your network status or try again later");
                map.put("TXT_PURCHASE_ERROR_CONTACTUS", "Contact Support");
		map.put("TXT_ADD_COUPON_ERROR", "Something's broken, coupon was not created!\nCheck your network status or try again later");
                map.put("TXT_UPDATE_COUPON_ERROR", "Something's broken, coupon was not changed!\nCheck your network status or try again later");
                map.put("TXT_ADD_FLYER_ERROR", "Something's broken, flyer was not created!\nCheck your network status or try again later");
		map.put("TXT_PROMOTE_ERROR", "Something's broken, promotion was not created!\nCheck your network status or try again later");
		map.put("TXT_UPDATE_FLYER_ERROR", "Something's broken, flyer was not changed!\nCheck your network status or try again later");
                // Labels for the two post buttons, coupon and update.
                map.put("TXT_ADD_COUPON", "Post Coupon");
		map.put("TXT_ADD_UPDATE", "Post Update");
                map.put("TXT_EMPTY_UNUSED_COUPONS", "No coupons!\nPerhaps you should buy some");
                map.put("TXT_EMPTY_USED_COUPONS", "No coupons!\nPerhaps you should use some");
                // Validation texts for submitting, followed by their two buttons.
                map.put("TXT_SUBMIT_NONAME_ERROR", "Can't have an app without a name, dah!");
                map.put("TXT_SUBMIT_NOABOUT_ERROR", "You must write something about your business so we can submit your app to the store");
                map.put("TXT_SUBMIT_FIX_BUT", "Ok, let's fix it");
                map.put("TXT_SUBMIT_CANCEL_BUT", "Not now");
                // Singular and plural titles are separate keys, so callers choose between them
                // themselves.
                map.put("TXT_SETUP_APP_TITLE", "Your App");
		map.put("TXT_SETUP_APPS_TITLE", "Your Apps");
                map.put("TXT_SETUP_APP_PICK_TITLE", "Pick an app to manage");
		map.put("TXT_SETUP_APP_PICK_CREATE_TITLE", "Pick an app to manage or create a new one");
                map.put("TXT_SETUP_APP_CREATENEW", "Create a new app");
		// Two lines: no apps to manage, then where to learn more.
		map.put("TXT_SETUP_APP_NO_APPS", "You have no apps to manage!\nPlease consult our web site on how you can get your own app");
                map.put("TXT_SETUP_APP_NO_APPS_WEB", "Open web site");
                map.put("TXT_SETUP_APP_NO_APPS_CANCEL", "Forget about it");
                // Logout confirmation and its two buttons.
                map.put("TXT_LOGOUT_QUERY", "Are you sure?");
		map.put("TXT_LOGOUT_YES", "Yes, logout");
                map.put("TXT_LOGOUT_NO", "No, wait!");
                map.put("TXT_SUBOP_TITLE", "Choose your payment option");
                map.put("TXT_SUBOP_CANCEL", "Sorry, not now");
                map.put("TXT_MENU_MUTE", "Mute");
                // Coupon statistics labels, stored in capitals as shown.
                map.put("TXT_COUPONINFO_TITLE", "Coupon Info");
                map.put("TXT_COUPONINFO_PURCHASED", "TOTAL PURCHASED");
                map.put("TXT_COUPONINFO_REDEEMED", "TOTAL REDEEMED");
                map.put("TXT_COUPONINFO_LEFT", "LEFT TO PURCHASE");
                map.put("TXT_COUPONINFO_REVENUES", "TOTAL REVENUES");
                map.put("TXT_COUPONINFO_REDEEMED_INDIC", "REDEEMED");
                map.put("TXT_COUPONINFO_NO_PURCHASES", "No one has purchased this coupon yet");
                // Revenues screen labels and column headings.
                map.put("TXT_REVENUES_TITLE", "Revenues");
                map.put("TXT_REVENUES_TOTAL_EARNED", "TOTAL EARNINGS");
                map.put("TXT_REVENUES_TRANSFERRED", "TOTAL TRANSFERRED");
                map.put("TXT_REVENUES_PENDING", "PENDING CLEARANCE");
                map.put("TXT_REVENUES_THIS_MONTH", "THIS MONTH");
                map.put("TXT_REVENUES_NO_PURCHASES", "No purchases for the selected month");
                map.put("TXT_REVENUES_TIME", "Time");
                map.put("TXT_REVENUES_COUPON_TITLE", "Description");
                map.put("TXT_REVENUES_PRICE", "Price");
                map.put("TXT_REVENUES_COMMISSION", "Commission");
                map.put("TXT_REVENUES_AMOUNT", "Amount");
                map.put("TXT_REVENUES_ACCOUNT", "Account");
                // BOGO fills three values: 1, 1 and 50 give "Buy 1 Get 1 in 50%". The FREE variant
                // drops {2}. DISCOUNT takes the whole amount in {0}, so "20%" gives "20% OFF".
                map.put("TXT_COUPON_TYPE_BOGO", "Buy {0} Get {1} in {2}%");
                map.put("TXT_COUPON_TYPE_BOGO_FREE", "Buy {0} Get {1} for FREE");
                map.put("TXT_COUPON_TYPE_DISCOUNT", "{0} OFF");
                map.put("TXT_REVENUES_PURCHASES", "Purchases");
                map.put("TXT_REVENUES_TRANSFERS", "Transfers");
                map.put("TXT_REVENUES_NO_TRANSFERS", "No transfers for the selected year");
                // Export button label and the note shown after the export is sent.
                map.put("TXT_REVENUES_EXPORT", "Export Data");
		map.put("TXT_REVENUES_EXPORT_NOTE", "Exported data was sent to you via email");
                // Change-email dialog texts, including its error and buttons.
                map.put("TXT_CHANGEEMAIL_TITLE", "Change email");
                map.put("TXT_CHANGEEMAIL_DESC", "A valid email is required in order to send you notifications about your app");
                map.put("TXT_CHANGEEMAIL_OK", "Save");
                map.put("TXT_CHANGEEMAIL_CANCEL", "Cancel");
                map.put("TXT_CHANGEEMAIL_ERROR", "Something's broken!\nCheck your network status or try again later");
                // Account linking texts. DESC_CURRENT shows the linked account in {0} and adds a
                // second line.
                map.put("TXT_LINKACCOUNT_TITLE", "Get Paid");
                map.put("TXT_LINKACCOUNT_DESC_EMPTY", "In order to transfer revenues to you, we need you to link your app to a payment system");
                map.put("TXT_LINKACCOUNT_DESC_CURRENT", "Currently linked payment system account is {0}\nYou can change this here");
                map.put("TXT_LINKACCOUNT_DEFAULT_SYSTEM", "Link to my PayPal account");
		map.put("TXT_LINKACCOUNT_DEFAULT_DESC", "Type in your PayPal account.\nMake sure it is correct.");
                map.put("TXT_LINKACCOUNT_DEFAULT_TYPE", "0");
                map.put("TXT_LINKACCOUNT_CANCEL", "Not now");
                map.put("TXT_LINKACCOUNT_SAVE", "Save");
                map.put("TXT_LINKACCOUNT_ABORT", "Cancel");
                map.put("TXT_LINKACCOUNT_ERROR", "Something's broken!\nCheck your network status or try again later");
                map.put("TXT_LINKACCOUNT_SUCCESS", "Account linked successfully!");
                // Promo code input placeholder and apply button.
                map.put("TXT_PROMO_EMPTY_TEXT", "Have a promo code?");
                map.put("TXT_PROMO_BUTTON", "Apply promo code");
                // {0} takes the code and {1} the offer; both are wrapped in literal single quotes
                // in the output text.
                map.put("TXT_PROMO_USED", "The following offer uses the promo code '{0}' for '{1}'");
		// Subscription check texts. Trial end uses {0} days in TRIAL_DAYS, and the one-day case
		// has its own key with no placeholder.
		map.put("TXT_VALIDATESUB_NOTSUBSCRIBED", "In order to use your app you must subscribe");
		map.put("TXT_VALIDATESUB_TRIAL_ENDED", "Your free trial period has expired.\nIn order to use your app you must subscribe");
		map.put("TXT_VALIDATESUB_TRIAL_DAYS", "Your free trial is going to end in {0} days.\nYou can subscribe now to avoid service interruption");
		map.put("TXT_VALIDATESUB_TRIAL_ONE_DAY", "Your free trial is going to end tomorrow!\nYou can subscribe now to avoid service interruption");
		map.put("TXT_VALIDATESUB_BUT", "Subscribe now");
		map.put("TXT_VALIDATESUB_NOTNOW_BUT", "Not now");
                map.put("TXT_EMAIL_SUCCESS", "Email changed successfully!");
                // {0} takes the app name, for example "Come and get our app Cafe!".
                map.put("TXT_FB_PROMOTE_TITLE", "Come and get our app {0}!");
                // Timeout texts for purchase and subscription payments, with a shared retry label.
                map.put("TXT_PURCHASE_TIMEOUT_ERROR", "Purchase payment is taking too long and has been canceled!");
                map.put("TXT_SUBSCRIBE_TIMEOUT_ERROR", "Subscription payment is taking too long and has been canceled!");
                map.put("TXT_PAYMENT_RETRY", "Try again");
                // Badge texts for an item that is sold out or expired.
                map.put("TXT_SOLD_OUT", "SOLD OUT!");
                map.put("TXT_EXPIRED", "TIME'S UP!");
                // Bank account field labels, followed by the error for unfilled fields.
                map.put("TXT_IL_BANK", "Bank");
                map.put("TXT_IL_BRANCH", "Branch");
                map.put("TXT_IL_ACCOUNT", "Account");
                map.put("TXT_IL_ACCOUNT_NAME", "Account name");
		map.put("TXT_IL_REQUIRED_FIELD_ERROR", "Please fill in all fields");        
                // Another single-character … that depends on the source encoding.
                map.put("TXT_DETAILS_MORE", "more…");
                // Delivery settings for the coupon builder. The pick-up choices and shipping zones
                // follow.
                map.put("TXT_DELIVERY_TITLE", "Pick-up");
		map.put("TXT_DELIVERY_PICKUP", "Allow self pick-up");
		map.put("TXT_DELIVERY_PICKUP_ALL_BRANCHES", "From all branches");
                map.put("TXT_DELIVERY_PICKUP_SELECT_BRANCHES", "From some branches");
                map.put("TXT_DELIVERY_SHIPPING", "Shipping");
                map.put("TXT_DELIVERY_EMPTY_DESC", "Shipping details");
                map.put("TXT_DELIVERY_SHIPPING_LOCAL", "National");
                map.put("TXT_DELIVERY_SHIPPING_INTERNATIONAL", "International");
                map.put("TXT_DELIVERY_ACCEPT_BRANCHES", "Accept branches");
                // FORMAT fills {0} then {1}, so "Express" and "$5" give "Express for $5". PRICE
                // takes one value.
                map.put("TXT_DELIVERY_SHIPPING_FORMAT", "{0} for {1}");
                map.put("TXT_DELIVERY_SHIPPING_PRICE", "For {0}");
                map.put("TXT_DELIVERY_SHIPPING_FREE", "FREE");
                map.put("TXT_DELIVERY_SHIPPING_NO_SHIPPING", "No shipping options");
                map.put("TXT_DELIVERY_PICKUP_NOT_ALLOWED", "No pick-up");
                map.put("TXT_DELIVERY_PICKUP_ALLOWED", "Self pick-up");
		map.put("TXT_DELIVERY_CLOSE_DELIVERY", "Close");
		// The trailing * is literal label text marking required fields, matching the wording of
		// TXT_ADDRESS_ERROR_REQUIRED_FIELD.
		map.put("TXT_ADDRESS_FULLNAME", "Full name*");
                map.put("TXT_ADDRESS_LINE1", "Address line 1 (street & number, PO box, etc.)*");
                map.put("TXT_ADDRESS_LINE2", "Address line 2 (floor, apt., company, etc.)");
                map.put("TXT_ADDRESS_CITY", "City*");
                map.put("TXT_ADDRESS_STATE_PROVINCE", "State/region");
                map.put("TXT_ADDRESS_ZIPCODE", "ZIP code");
                map.put("TXT_ADDRESS_COUNTRY", "Country*");
                map.put("TXT_ADDRESS_PHONE", "Phone number*");
                map.put("TXT_ADDRESS_EMAIL", "Email*");
		map.put("TXT_ADDRESS_REMARKS", "General remarks");
                map.put("TXT_ADDRESS_ERROR_REQUIRED_FIELD", "Please fill in all fields marked with *");
		map.put("TXT_ADDRESS_TITLE", "Shipping address");
		map.put("TXT_ADDRESS_CONTINUE", "Continue to payment");
                // Empty-state texts for the customer's private chat, the admin's private inbox and
                // the public chat.
                map.put("TXT_CHAT_PRIVATE_EMPTY", "Here you can send us private messages");
		map.put("TXT_CHAT_PRIVATE_ADMIN_EMPTY", "No private messages yet");
		map.put("TXT_CHAT_PUBLIC_EMPTY", "No public discussions yet");
                //AboutUs
		map.put("TXT_ABOUT_TERMS", "Terms and Conditions");
                map.put("TXT_CHAT_INBOX_EMPTY", "Here customers may contact you privately");
                // The subject takes the app name in {0}. The share text reuses {0} and adds {1}
                // for where to get it.
                map.put("TXT_PROMOTE_SHARE_SUBJECT", "Our new app {0}");
		map.put("TXT_PROMOTE_SHARE_TEXT", "You are invited to download our new app {0} for both iPhone and Android from {1}");
		//BuilderNote
		map.put("TXT_BUILDERNOTE_TITLE", "App Not Yet Subscribed");
		map.put("TXT_BUILDERNOTE_TEXT", "You have to subscribe before you can manage your app!\nAfter subscription you can install the ShopMaker admin app on your mobile and manage your app.");
		map.put("TXT_BUILDERNOTE_OK", "Got it");
	}
}
