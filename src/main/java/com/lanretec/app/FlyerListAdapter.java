/*
 * Supplies the feed list with rows built from screen.flyers, shaped differently for the app owner
 * and for customers. It keeps one ListItem per row kind and overwrites its icon, text and button
 * slots on every getItem call. Each flyer row must therefore set or clear every slot it uses.
 * Owner rows show view counts, purchase counts and demo labels, while customer rows get like and
 * buy buttons. Purchase-type flyers (type above 0) also get a countdown to their expiry time.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.ListItem;
import com.lanretec.framework.ui.layout.ListAdapter;
import com.lanretec.framework.util.StringUtil;
import com.lanretec.resource.ResourceMap;

/**
 * Row order: header at 0, then for the owner a stats row, then one row per flyer, then for the
 * owner an add-flyer row.
 */
class FlyerListAdapter implements ListAdapter {
	final AppBuilderView screen;
	final boolean isOwner;
	final String[] statusIcons;
	final String[] statusNames;
	final String placeholder;
	final boolean showActions;
	ListItem headerItem;
	ListItem addFlyerItem;
	ListItem statsItem;
	ListItem flyerItem;
	
	FlyerListAdapter(AppBuilderView screen, boolean isOwner, String[] statusIcons, String[] statusNames, String placeholder, boolean showActions) {
		this.screen = screen;
		this.isOwner = isOwner;
		this.statusIcons = statusIcons;
		this.statusNames = statusNames;
		this.placeholder = placeholder;
		this.showActions = showActions;
		headerItem = new ListItem("header_dummy");
		addFlyerItem = new ListItem("add_flyer_dummy");
		// Slot counts must cover every index getItem writes: the stats row uses 1 icon and 4
		// texts, the flyer row 4 icons, 15 texts, 6 buttons and 1 html text.
		statsItem = new ListItem(
			new String[1],
			new String[4],
			"stats"
		);
		flyerItem = new ListItem(
			new String[4],
			new String[15],
			new String[6],
			null, null, null,
			new String[1],
			"flyer"
		);
	}

	@Override
	public int getCount() {
		int flyerCount = screen.flyers.size();
		// For the owner the 2 extra rows are stats and add-flyer. Example: 3 flyers give 6 rows
		// with hearts and 4 without.
		return (1 + (isOwner ? 2 : 0) + flyerCount);
	}
	
	@Override
	public ListItem getItem(int position) {
		ListItem result;
		if (position == 0) {
			result = headerItem;
		} else {
			// index counts from the first row after the header. For an owner with 3 flyers,
			// position 1 is stats, 2 to 4 are flyers and 5 is add-flyer.
			int index = position - 1;
			if (isOwner) {
				if (index == 0) {
					// statusIcons and statusNames must have an entry for every status getStatus can
					// return.
					statsItem.icons[0] = statusIcons[screen.app.getStatus()];
					statsItem.texts[0] = statusNames[screen.app.getStatus()];
					statsItem.texts[1] = SellApp.formatCompactCount(screen.app.getTotalLikes(), 4);
					statsItem.texts[2] = SellApp.formatCompactCount(screen.app.getTotalOpens(), 4);
					statsItem.texts[3] = SellApp.formatCompactCount(screen.app.getTotalPurchases(), 4);
					return statsItem;
				}
				// After this shift, index is the flyer position; the owner's position 5 above
				// gives index 3, past the list, so it falls to the add-flyer row.
				--index;
			}
			if (screen.flyers.size() > index) {
				boolean purchaseType;
				Flyer flyer = (Flyer) screen.flyers.elementAt(index);
				purchaseType = (flyer.getType() > 0);
				flyerItem.icons[0] = SellApp.getInstance().loadImage(flyer.getPic(), placeholder, screen.feedList, position);
				flyerItem.icons[1] = (isOwner ? "heart_on" : "heart_off,0");
				flyerItem.icons[2] = (isOwner ? "views" : null);
				// Cleared because the shared item still holds the previous row's countdown icon;
				// only purchase flyers set it again below.
				flyerItem.icons[3] = null;
				flyerItem.texts[0] = SellApp.formatRelativeShort(flyer.getTimestamp());
				flyerItem.texts[1] = SellApp.formatCompactCount(flyer.getLikedCount(), 4);
				flyerItem.texts[2] = isOwner ? SellApp.formatCompactCount(flyer.getOpenedCount(), 4) : null;
				flyerItem.htmlTexts[0] = flyer.getHtmlDetails();
				// Demo label appears only while unpublished; once published, this slot is left for
				// sold-out or expired below.
				flyerItem.texts[4] = (!screen.isPublished && isOwner) ? ResourceMap.getString("TXT_DEMO_FLYER") : null;
				flyerItem.texts[13] = (isOwner && purchaseType) ? "\uf0d6" : null;
				flyerItem.texts[14] = (isOwner && purchaseType) ? SellApp.formatCompactCount(flyer.getPurchased(), 4) : null;
				flyerItem.buttons[0] = isOwner ? null : (flyer.isLiked() ? "@heart_on,255|heart_on,128|heart_on,255" : "@heart_off,255|heart_off,128|heart_off,255");
				flyerItem.buttons[1] = showActions ? "@||||\uf014" : null;
				flyerItem.buttons[2] = showActions ? ((flyer.getOriginalPic() != null && flyer.getOriginalPic().length() > 0) ? "@||||\uf040" : null) : null;
				flyerItem.buttons[3] = (showActions && purchaseType) ? "@||||\uf129" : null;
				if (purchaseType) {
					// Under 600,000 ms (10 minutes) left, the first gradient is used. Example:
					// expiry 93,784,000 ms away divides below into 1 day, 2 hours, 3 minutes, 4
					// seconds, each padded to width 2.
					long timeDiff = flyer.getExpireTime() - System.currentTimeMillis();
					flyerItem.icons[3] = (timeDiff < 10*60*1000) ? "#0xff9d55,255,0xff5555,255,270" : "#0xc8c8c8,255,0xffffff,255,270";
					// A past expiry shows as all zeros, and the one-second countdown timer is only
					// scheduled while time remains.
					if (timeDiff < 0) {
						timeDiff = 0;
					} else {
						screen.countdownTimer.schedule(1000L);
					}
					if (screen.isPublished) {
						// Sold out is checked first, so an item that is both sold out and expired
						// reads sold out.
						if (flyer.getLimit() <= 0) {
							flyerItem.texts[4] = ResourceMap.getString("TXT_SOLD_OUT");
						} else if (timeDiff <= 0) {
							flyerItem.texts[4] = ResourceMap.getString("TXT_EXPIRED");
						}
					}
					// Seconds, minutes and hours are taken off by successive division; days keeps
					// whatever remains, so 100 days stays 100.
					timeDiff /= 1000;
					int seconds = (int)(timeDiff%60);
					timeDiff /= 60;
					int minutes = (int)(timeDiff%60);
					timeDiff /= 60;
					int hours = (int)(timeDiff%24);
					timeDiff /= 24;
					int days = (int)timeDiff;
					flyerItem.texts[5] = StringUtil.pad(days, 2);
					flyerItem.texts[6] = ResourceMap.getString("TXT_COUNTDOWN_DAYS");
					flyerItem.texts[7] = StringUtil.pad(hours, 2);
					flyerItem.texts[8] = ResourceMap.getString("TXT_COUNTDOWN_HOURS");
					flyerItem.texts[9] = StringUtil.pad(minutes, 2);
					flyerItem.texts[10] = ResourceMap.getString("TXT_COUNTDOWN_MINS");
					flyerItem.texts[11] = StringUtil.pad(seconds, 2);
					flyerItem.texts[12] = ResourceMap.getString("TXT_COUNTDOWN_SECS");
					// At most one of the two buy slots gets text, chosen by
					// usesAlternateBuyButton. For the owner both stay empty.
					flyerItem.buttons[4] = isOwner ? null : (screen.appModel.usesAlternateBuyButton() ? null : ResourceMap.getString("TXT_FLYER_BUY"));
					flyerItem.buttons[5] = (isOwner || !screen.appModel.usesAlternateBuyButton()) ? null : ResourceMap.getString("TXT_FLYER_BUY");
				} else {
					// Non-purchase rows clear every countdown slot and both buy buttons, or the
					// shared item would keep the last purchase flyer's values.
					flyerItem.texts[5] = null;
					flyerItem.texts[6] = null;
					flyerItem.texts[7] = null;
					flyerItem.texts[8] = null;
					flyerItem.texts[9] = null;
					flyerItem.texts[10] = null;
					flyerItem.texts[11] = null;
					flyerItem.texts[12] = null;
					flyerItem.buttons[4] = null;
					flyerItem.buttons[5] = null;
				}
				result = flyerItem;
			} else {
				// Any index past the flyers is the add-flyer row, which getCount only reaches for
				// the owner.
				result = addFlyerItem;
			}
		}
		return result;
	}
}
