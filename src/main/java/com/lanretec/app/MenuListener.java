/*
 * Dispatches the editor's main menu by the index passed as type: promote, share, account settings,
 * terms, contact and app approval. Every branch except approval logs a tracking event. Through
 * MenuKeyListener, a true result closes the menu. Account settings returns false because it opens
 * a second menu whose taps go to AccountSettingsListener.
 */
package com.lanretec.app;

import com.lanretec.framework.os.impl.IntentLauncher;
import com.lanretec.framework.ui.ResultListener;
import com.lanretec.framework.ui.layout.ListItem;
import com.lanretec.framework.util.StringUtil;
import com.lanretec.resource.ResourceMap;

import java.util.Vector;

class MenuListener extends ResultListener
{
	final AppBuilderView editor;
	
	MenuListener(AppBuilderView editor)
	{
		this.editor = editor;
	}

	@Override
	public boolean onResult(int type, Object response)
	{
		switch (type)
		{
		case 0:
			this.editor.appModel.trackEvent("promote tapped", 1);
			this.editor.showPromotion(null);
			break;
		case 1:
			this.editor.appModel.trackEvent("share tapped", 1);
			
			// Sharing needs a published app for its name and url. Otherwise, a simulation shows
			// the builder note and an unpublished app gets a cannot-share dialog.
			if (this.editor.isPublished)
				IntentLauncher.launch(0, null, StringUtil.format("!TXT_PROMOTE_SHARE_SUBJECT", new Object[] {this.editor.appModel.getAppDetails().getName()}), StringUtil.format("!TXT_PROMOTE_SHARE_TEXT", new Object[] {this.editor.appModel.getAppDetails().getName(), this.editor.appModel.getAppDetails().getUrl()}), null, null);
			else
			{
				if (this.editor.appModel.getSimulation() != null)
					this.editor.showBuilderNote();
				else
					SellApp.getInstance().showValueQueryDialog("app_unpublished", "!TXT_CANTSHARE_TITLE", "!TXT_CANTSHARE_TEXT", "!TXT_CANTSHARE_OK", null, null, null);
			}
			break;
		case 2:
			this.editor.appModel.trackEvent("account settings tapped", 1);
			
			this.editor.secMenuTitle.setText("!TXT_SETTINGS_ACCOUNT_SETTINGS");
			
			ListItem withdrawalItem = new ListItem(null, new String[] {"!TXT_ACCOUNTSETTINGS_WITHDRAWAL"});
			ListItem emailItem = new ListItem(null, new String[] {"!TXT_ACCOUNTSETTINGS_EMAIL"});
			ListItem revenuesItem = new ListItem(null, new String[] {"!TXT_ACCOUNTSETTINGS_REVENUES"});
			ListItem syncItem = new ListItem(null, new String[] {"!TXT_ACCOUNTSETTINGS_SYNC_WITH_FB", this.editor.app.isFbPollingEnabled() ? "\uF046" : "\uF096"});
			ListItem subscribeItem = new ListItem(null, new String[] {"!TXT_ACCOUNTSETTINGS_SUBSCRIBE"});
			ListItem logoutItem = new ListItem(null, new String[] {"!TXT_ACCOUNTSETTINGS_LOGOUT"});
			ListItem cancelItem = new ListItem(null, new String[] {"!TXT_ACCOUNTSETTINGS_CANCEL_APP"});
			
			// Items are added in display order. The sync item appears only for a published app and
			// the subscribe item only when access is not allowed. All seven are still passed to
			// the listener, and identity matching works even when some are left out.
			Vector items = new Vector();
			items.addElement(withdrawalItem);
			items.addElement(emailItem);
			items.addElement(revenuesItem);
			
			if (this.editor.isPublished)
				items.addElement(syncItem);
			if (!SellApp.getInstance().isAccessAllowed())
				items.addElement(subscribeItem);
			
			items.addElement(logoutItem);
			items.addElement(cancelItem);
			
			this.editor.showMenu(items, new AccountSettingsListener(this, withdrawalItem, emailItem, revenuesItem, syncItem, subscribeItem, logoutItem, cancelItem));
			// Returning false keeps MenuKeyListener from running the menuoff animation right after
			// the account settings menu is shown.
			return false;
		case 3:
			this.editor.appModel.trackEvent("terms tapped", 1);
			SellApp.getInstance().showWebDialog("/tnc.html", null, null);
			break;
		case 4:
			this.editor.appModel.trackEvent("contactus tapped", 1);
			
			IntentLauncher.launch(4, ResourceMap.getString("TXT_CONTACT_US_EMAIL"), null, null, null, null);
			break;
		case 5:
			SellApp.getInstance().showWaitMessage(null);
			// Case 5 has no break, but it is the last case, so it only reaches the shared return.
			this.editor.appModel.approveApp(new CreateAppErrorCallback(this));
		}
		
		return true;
	}
}
