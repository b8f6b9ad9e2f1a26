/*
 * Handles a tap in the account settings menu by comparing the response object by identity against
 * the ListItem instances that MenuListener built, then opening the matching dialog or toggling fb
 * polling. Through MenuKeyListener, a true result closes the menu and a false result only redraws
 * the tapped row.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;
import com.lanretec.framework.ui.layout.ListItem;

class AccountSettingsListener extends ResultListener
{
	final MenuListener menu;
	final ListItem withdrawalItem;
	final ListItem emailItem;
	final ListItem revenuesItem;
	final ListItem syncItem;
	final ListItem subscribeItem;
	final ListItem logoutItem;
	final ListItem cancelItem;
	
	AccountSettingsListener(MenuListener menu, ListItem withdrawalItem, ListItem emailItem, ListItem revenuesItem, ListItem syncItem, ListItem subscribeItem, ListItem logoutItem, ListItem cancelItem)
	{
		this.menu = menu;
		this.withdrawalItem = withdrawalItem;
		this.emailItem = emailItem;
		this.revenuesItem = revenuesItem;
		this.syncItem = syncItem;
		this.subscribeItem = subscribeItem;
		this.logoutItem = logoutItem;
		this.cancelItem = cancelItem;
	}

	@Override
	public boolean onResult(int type, Object response)
	{
		// Identity comparison works because the same ListItem objects go into the menu's item
		// vector and into this listener; a response that matches none falls through to the final
		// return true.
		if (response == this.withdrawalItem)
		{
			this.menu.editor.appModel.trackEvent("withdrawal settings tapped", 1);
			SellApp.getInstance().showWithdrawalSettings();
			return true;
		}
		else if (response == this.emailItem)
		{
			// The email editor starts with the model's current email, and its result goes to
			// EmailChangeListener, which keeps this listener so it can reach the model.
			SellApp.getInstance().showTextEditor(null, "!TXT_CHANGEEMAIL_TITLE", "!TXT_CHANGEEMAIL_DESC", this.menu.editor.appModel.getEmail(), "", 1088, false, "!TXT_CHANGEEMAIL_OK", "!TXT_CHANGEEMAIL_CANCEL", new EmailChangeListener(this));
			return true;
		}
		else if (response == this.revenuesItem)
		{
			this.menu.editor.appModel.trackEvent("revenues tapped", 1);
			SellApp.getInstance().showRevenuesDialog(null);
			return true;
		}
		else if (response == this.syncItem)
		{
			// The new state is the inverse of the app's current flag. The row's second text is
			// swapped to the matching glyph so the redrawn row shows the new state.
			boolean enabled = !this.menu.editor.app.isFbPollingEnabled();
			this.menu.editor.appModel.setFbPolling(enabled, null);
			this.syncItem.texts[1] = enabled ? "\uF046" : "\uF096";
			this.menu.editor.appModel.trackEvent(enabled ? "fb polling turned on" : "fb polling turned off", 1);
			// keep the menu open so the toggled checkbox stays visible
			return false;
		}
		else if (response == this.subscribeItem)
		{
			SellApp.getInstance().showSubscribeDialog(new AccountSubscribePopupListener(this));
			return true;
		}
		else if (response == this.logoutItem)
		{
			// Logout only proceeds once LogoutListener receives a type 0 answer from this query.
			SellApp.getInstance().showQueryDialog("!TXT_LOGOUT_QUERY", "!TXT_LOGOUT_YES", "!TXT_LOGOUT_NO", null, new LogoutListener(this));
			return true;
		}
		else if (response == this.cancelItem)
		{
			this.menu.editor.appModel.trackEvent("cancel subscription tapped", 1);
			this.menu.editor.showCancelPopup();
			return true;
		}
		
		return true;
	}
}
