/*
 * Runs the main screen where an owner edits and publishes an app and a customer browses it. The
 * screen has three tabs (about, feed, and chat or inbox), side menus, a purchases panel, and a
 * bottom strip for tips, alerts and a commit button. onAttach must come first: it reads the
 * MainScreenParams state, the data manager and the app details, and creates the delayed tasks.
 * buildLayout then looks up the widgets by key and calls refreshView, and onRefresh later rebuilds
 * from the current app details. Taps reach onElementTapped, which routes by event number and key,
 * and mode 1 or an active simulation changes many of its branches. The rows of the about and feed
 * lists map to branches and flyers through listItems, flyers and flyerOffset, which refreshView
 * keeps in step with the adapters.
 */
package com.lanretec.app;

import com.lanretec.core.AppHost;
import com.lanretec.framework.os.TempStorage;
import com.lanretec.framework.os.impl.Platform;
import com.lanretec.framework.os.impl.ImagePicker;
import com.lanretec.framework.os.impl.IntentLauncher;
import com.lanretec.framework.os.impl.Logger;
import com.lanretec.framework.os.impl.StorageManager;
import com.lanretec.framework.ui.BaseView;
import com.lanretec.framework.ui.Callback;
import com.lanretec.framework.ui.Displayable;
import com.lanretec.framework.ui.LayoutListener;
import com.lanretec.framework.ui.LayoutSpec;
import com.lanretec.framework.ui.ResultListener;
import com.lanretec.framework.ui.Screen;
import com.lanretec.framework.ui.layout.Display;
import com.lanretec.framework.ui.layout.LayoutButtonItem;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutImageItem;
import com.lanretec.framework.ui.layout.LayoutItem;
import com.lanretec.framework.ui.layout.LayoutListExItem;
import com.lanretec.framework.ui.layout.LayoutTextEditItem;
import com.lanretec.framework.ui.layout.LayoutTextItem;
import com.lanretec.framework.ui.layout.ListItem;
import com.lanretec.framework.util.DelayedTask;
import com.lanretec.framework.util.StringUtil;
import com.lanretec.resource.ResourceMap;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

public class AppBuilderView extends BaseView implements PollListener, PeriodicTask, LayoutListener {
    private static String viewName = "MainView";

    private LayoutTextItem tipText;
    LayoutImageItem alertImage;
    private LayoutTextItem alertText;
    private LayoutContainerItem bottomPopups;
    private LayoutListExItem mainMenuList;
    private LayoutListExItem secMenuList;
    LayoutTextItem secMenuTitle;
    private LayoutTextItem purchasesBadgeText;
    LayoutItem purchasesBadge;
    LayoutListExItem purchasesList;
    LayoutButtonItem unusedPurchasesButton;
    private LayoutButtonItem usedPurchasesButton;
    LayoutButtonItem purchasesButton;

    private DelayedTask alertTimer;
    DelayedTask tabSwitchTimer;
    DelayedTask refreshTimer;
    DelayedTask countdownTimer;
    int tabCount;
    int columnCount;
    private int coverTop;
    /**
     * Half of the main container's content that does not fit its viewport, set in initCoverLayout
     * and subtracted in positionCover.
     */
    private int coverOffset;
    MainScreenParams state;
    TempStorage tempImage;
    AppDetails app;
    DelayedTask tabTimer;
    boolean isPublished;
    private ChatPanel chatHelper;
    /**
     * Sender id behind the visible alert. A tap on the alert opens that sender's request. When it
     * is null and the viewer is not the owner, the tap moves to the chat tab instead. hideAlert
     * clears it.
     */
    private String alertMessage;
    /**
     * Set only by showPurchaseAlert. While it is non-null, a tap on the alert opens that flyer's
     * info instead of a message.
     */
    String alertPurchaseId;
    boolean pushPermissionAsked;
    DelayedTask commitTimer;
    DelayedTask slideTimer;
    /**
     * Analytics names for the tabs, indexed by state.tab. Index 2 is "inbox" for owners and
     * "public chat" for others.
     */
    private String[] tabNames;
    private Screen screen;
    AppDataManager appModel;

    LayoutContainerItem rootContainer;
    private LayoutTextItem nameText;
    LayoutTextEditItem nameEdit;
    LayoutImageItem logoImage;
    LayoutImageItem coverImage;
    LayoutListExItem tabs;
    LayoutItem tabsMaxAnchor;
    private LayoutContainerItem tabsContainer;
    private LayoutContainerItem logoContainer;
    LayoutContainerItem mainContainer;
    private LayoutContainerItem addFlyerContainer;
    LayoutListExItem aboutList;
    /**
     * One entry per about-list row: string keys for fixed rows and Integer branch indexes for
     * branch rows. refreshView rebuilds it, and the "add_branch" tap grows it in place.
     */
    Vector listItems;
    LayoutListExItem feedList;
    /**
     * Flyers from the data manager. Feed row r shows element r - flyerOffset, where flyerOffset is
     * 2 for owners and 1 otherwise.
     */
    Vector flyers;
    int flyerOffset;
    private LayoutContainerItem feedContainer;
    LayoutContainerItem chatContainer;
    private LayoutContainerItem publicChat;
    LayoutListExItem chatInbox;
    private LayoutButtonItem commitButton;
    private LayoutImageItem tipImage;
    /**
     * getLayoutSpecs returns this same one-element array on every call.
     */
    private LayoutSpec[] popupSpecs = {new LayoutSpec(2, 1, null, null)};

    /**
     * Long.MIN_VALUE marks that no tab visit is being timed, and recordTimeInTab reports nothing
     * while it holds.
     */
    private long tabStartTime = Long.MIN_VALUE;
    private String[] dayNames = {ResourceMap.getString("TXT_SUN"), ResourceMap.getString("TXT_MON"), ResourceMap.getString("TXT_TUE"), ResourceMap.getString("TXT_WED"), ResourceMap.getString("TXT_THU"),
                ResourceMap.getString("TXT_FRI"), ResourceMap.getString("TXT_SAT")};
    Runnable deferredTask = new DeferredTask(this);

    /**
     * Picks "showhifab" when canShowFab allows it and "showfab" otherwise. Each branch checks the
     * current state first, so a repeated call does not restart the 250 ms animation.
     */
    final void updateFab() {
        boolean showHiFab = canShowFab();
        if (showHiFab && !"showhifab".equals(addFlyerContainer.getState())) {
            addFlyerContainer.animateTo("showhifab", 250, null);
        } else if (!showHiFab && !"showfab".equals(addFlyerContainer.getState())) {
            addFlyerContainer.animateTo("showfab", 250, null);
        }
    }

    /**
     * Animates only when the container is not already in "hidefab".
     */
    final void hideFab() {
        if (!"hidefab".equals(addFlyerContainer.getState())) {
            addFlyerContainer.animateTo("hidefab", 250, null);
        }
    }

    /**
     * Only a visible tip is animated away; an alert or the commit button in bottomPopups stays as
     * it is.
     */
    private void hideTip() {
        if ("showtip".equals(bottomPopups.getState())) {
            bottomPopups.animateTo("hidetip", 250, null);
        }
    }

    /**
     * Shown in place of an edit action while a simulation is active. Texts starting with "!" are
     * resource keys.
     */
    final void showBuilderNote() {
        SellApp.getInstance().showValueQueryDialog("app_unpublished", "!TXT_BUILDERNOTE_TITLE", "!TXT_BUILDERNOTE_TEXT", "!TXT_BUILDERNOTE_OK", null, null, null);
    }

    final void closeAlert() {
        hideAlert(true);
    }

    /**
     * Records the tap and the first-edit flag before opening the text editor on the current about
     * text. AboutTextListener receives the editor's result.
     */
    final void editAbout() {
        appModel.trackEvent("about text tapped", 1);
        markEditTapped();
        SellApp.getInstance().showTextEditor(null, "!TXT_EDIT_ABOUT", null, app.getAbout(), "!TXT_EMPTY_ABOUT", 64, true, "!TXT_ABOUT_SAVE", "!TXT_ABOUT_CANCEL", new AboutTextListener(this));
    }

    /**
     * True only for the owner, outside a simulation, and when access is allowed or the app has
     * status 0. For example, an owner without access whose app has status 3 gets false.
     */
    final boolean canShowFab() {
        return appModel.isOwner() && (SellApp.getInstance().isAccessAllowed() || app.getStatus() == 0) && appModel.getSimulation() == null;
    }

    /**
     * An unchanged text neither shows the commit button nor logs "name changed", but focus is
     * released in both cases. After a real change, the label is resized with updateSize because
     * its text length may differ.
     */
    final void saveName() {
        String name = nameEdit.getText();
        if (!name.equals(app.getName())) {
            showCommitButton();

            app.setName(name);
            nameText.setText(name);
            nameText.updateSize();
            nameEdit.invalidate();
            appModel.trackEvent("name changed", 1);
        }
        nameEdit.setFocus(false);
    }

    /**
     * Writes and saves the flag only on the first tap, so later taps skip FeatureFlags.save.
     */
    private void markEditTapped() {
        if (!FeatureFlags.getBoolean("WAS_EDIT_TAPPED", false)) {
            FeatureFlags.putBoolean("WAS_EDIT_TAPPED", true);
            FeatureFlags.save();
        }
    }

    /**
     * Hands the purchase to SellApp with a RedeemCouponListener that holds this view, the purchase
     * and the caller's callback. The callback is null when the call comes from a purchases-list
     * tap.
     */
    void showPurchaseDetail(Purchase purchase, boolean addTimeSpend, ResultListener callback) {
        SellApp.getInstance().showPurchase(purchase, addTimeSpend, new RedeemCouponListener(this, purchase, callback));
    }

    /**
     * r may be null, as it is when an owner taps edit on a flyer whose id ends in "_PROMOTE".
     */
    void showPromotion(java.lang.Runnable r) {
        SellApp.getInstance().showPromotion(new PromoteListener(this, r));
    }

    /**
     * Skipped entirely for a non-owner who is on tab 2, the chat tab. Otherwise the sender id is
     * kept for the tap handler, and the picture is looked up by sender only for owners.
     */
    private void showAlert(String msgId, String text, boolean persist) {
        if (appModel.isOwner() || state.tab != 2) {
            alertMessage = msgId;
            bottomPopups.jumpTo(null, null);
            alertImage.setImage(appModel.getCustomerPic(appModel.isOwner() ? msgId : null, alertImage, 0));

            // A text starting with "!" is a resource key: the prefix is stripped and the key
            // looked up, so "!TXT_X" shows ResourceMap.getString("TXT_X"). Other texts are shown
            // as given.
            if (text != null && text.startsWith("!")) {
                text = ResourceMap.getString(text.substring(1));
            }
            alertText.setText(text);
            bottomPopups.animateTo("showalert", 250, null);
            // A persistent alert cancels any pending alertTimer run, while a normal one schedules
            // alertTimer 5000 ms ahead. The bar colours differ between the two cases.
            if (persist) {
                Display.setBarColors(-1052430, 16098851);
                alertTimer.cancel();
            } else {
                Display.setBarColors(-1052430, 15724786);
                alertTimer.schedule(5000L);
            }
        }
    }

    /**
     * The choice also treats "secmenuoff" as a menu being open, so after the secondary menu
     * closes, the next call fills the secondary list again. The chosen list gets a fresh adapter
     * over menuItems and a MenuKeyListener that passes picks on to listener.
     */
    void showMenu(Vector menuItems, ResultListener listener) {
        // The main menu opens unless a menu is already shown, then the secondary one slides in
        boolean mainMenu = !"menuon".equals(rootContainer.getState()) && !"secmenuoff".equals(rootContainer.getState());
        LayoutListExItem menuList = mainMenu ? mainMenuList : secMenuList;
        menuList.setAdapter(new LayoutItemAdapter(this, menuItems));
        menuList.setHandler(new MenuKeyListener(this, menuList, listener, menuItems));
        rootContainer.animateTo(mainMenu ? "menuon" : "secmenuon", 250, null);
    }

    /**
     * Clears both alert ids even when no alert is showing, so a later "alert" tap takes the
     * message path. With animated false, the hide runs with a 0 ms animation.
     */
    private void hideAlert(boolean animated) {
        alertMessage = null;
        alertPurchaseId = null;
        if ("showalert".equals(bottomPopups.getState())) {
            bottomPopups.animateTo("hidealert", animated ? 250 : 0, null);
        }
    }

    /**
     * Works in minutes since midnight. The plain case needs the day in range and the time between
     * the from and to times inclusive. For example, 09:30 to 17:00 gives fromTime 570 and toTime
     * 1020, and 12:15 gives 735, so it is open on a day in range.
     */
    private boolean isOpenNow(int fromDow, int fromHour, int fromMin, int toDow, int toHour, int toMin, int day, int hour, int min) {
        boolean openOvernight;
        int time = (hour * 60) + min;
        int fromTime = (fromHour * 60) + fromMin;
        int toTime = (toHour * 60) + toMin;
        boolean open = false;
        if (isDayInRange(fromDow, toDow, day) && time >= fromTime && time <= toTime) {
            open = true;
        } else if (toTime < fromTime) {
            // Hours running past midnight: late on an open day or early on the day after one
            if (isDayInRange(fromDow, toDow, day) && time >= fromTime && time <= 1440) {
                openOvernight = true;
            } else {
                openOvernight = false;
            }
            if (!openOvernight) {
                // The previous day is (day + 6) % 7, so Sunday 0 looks back to Saturday 6.
                // Example: Mon–Fri 18:00–02:00 gives fromTime 1080 and toTime 120. Saturday at
                // 01:00 (time 60) fails the checks above, but Friday is in range and 60 <= 120, so
                // it counts as open.
                if (isDayInRange(fromDow, toDow, (day + 6) % 7) && time <= toTime) {
                    openOvernight = true;
                } else {
                    openOvernight = false;
                }
            }
            if (openOvernight) {
                open = true;
            }
        }
        return open;
    }

    /**
     * Appends one formatted line per entry, separated by "\n" with none after the last. Returns
     * true if any entry is open at the current local time. A null enumeration appends the
     * empty-hours text and returns false.
     */
    boolean buildOpeningHours(Enumeration openingHours, StringBuilder message) {
        boolean isOpen = false;
        if (openingHours != null) {
            Calendar cal = Calendar.getInstance();
            // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one gives 0 for Sunday,
            // matching the order of dayNames.
            int day = cal.get(Calendar.DAY_OF_WEEK) - 1;
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            while (openingHours.hasMoreElements()) {
                OpeningHours hours = (OpeningHours) openingHours.nextElement();
                int fromDow = hours.getFromDow();
                int toDow = hours.getToDow();
                int fromHour = hours.getFromHour();
                int fromMin = hours.getFromMin();
                int toHour = hours.getToHour();
                int toMin = hours.getToMin();
                Object[] args = new Object[]{this.dayNames[fromDow], this.dayNames[toDow], new Integer(fromHour), new Integer(fromMin), new Integer(toHour), new Integer(toMin)};
                message.append(StringUtil.format(fromDow == toDow ? "!TXT_OPENINGHOURS_SINGLEDAY" : "!TXT_OPENINGHOURS_MULTIDAY", args));
                // Once one entry is open, the short-circuit skips isOpenNow for the rest, but
                // their lines are still appended.
                isOpen = isOpen || isOpenNow(fromDow, fromHour, fromMin, toDow, toHour, toMin, day, hour, minute);
                if (openingHours.hasMoreElements()) {
                    message.append("\n");
                }
            }
        } else {
            message.append(ResourceMap.getString("TXT_EMPTY_OPENING_HOURS"));
        }
        return isOpen;
    }

    /**
     * Uses a 500 ms delay for the page switch and reveals; buildLayout calls selectTabAfter with 0
     * instead.
     */
    void selectTab(int tab) {
        selectTabAfter(tab, 500);
    }

    /**
     * Does nothing when tab is already current. Otherwise it closes the timing of the old tab
     * before restarting the clock, logs a page view under tabNames[tab], and moves the tab strip,
     * the page and the chat visibility to the new tab.
     */
    private void selectTabAfter(int tab, int delay) {
        if (tab != state.tab) {
            recordTimeInTab();
            tabStartTime = System.currentTimeMillis();
            appModel.trackPageView(tabNames[tab]);
            tabTimer.cancel();
            state.tab = tab;
            tabs.setSelectedIndex(state.tab);
            mainContainer.showPage(tab, 0, delay);
            // Chat visibility is turned off for every tab here and turned back on only in case 2.
            appModel.setChatVisible(false);
            switch (state.tab) {
                case 0:
                    if (!aboutList.isDisplayed()) {
                        aboutList.reveal(delay);
                    }
                    break;
                case 1:
                    if (!feedContainer.isDisplayed()) {
                        feedContainer.reveal(delay);
                    }
                    // Only a published app schedules tabTimer, 3000 ms after the feed opens.
                    // Switching away cancels it at the top of the next switch.
                    if (isPublished) {
                        tabTimer.schedule(3000L);
                    }
                    break;
                case 2:
                    appModel.setChatVisible(true);
                    // chatContainer exists only outside mode 1 and chatInbox only in mode 1, as
                    // buildLayout sets them. The break inside this block means the inbox branch
                    // runs only when the chat container is absent or already displayed.
                    if (chatContainer != null && !chatContainer.isDisplayed()) {
                        chatContainer.reveal(delay);
                        chatHelper.onShow();
                        // When less than the anchor's height of content lies below the scroll
                        // position, the chat scrolls down by that height over 500 ms.
                        if (chatContainer.getContentHeight() - chatContainer.getScrollY() < tabsMaxAnchor.getHeight()) {
                            chatContainer.scrollTo(0, tabsMaxAnchor.getHeight() + chatContainer.getScrollY(), 500L);
                        }
                        break;
                    }
                    if (chatInbox != null && !chatInbox.isDisplayed()) {
                        chatInbox.reveal(delay);
                    }
                    break;
                default:
                    break;
            }
            // Cancelling tabSwitchTimer drops any delayed switch scheduled by an event 3 tap on
            // the tabs, so it cannot override this selection.
            refreshTimer.cancel();
            tabSwitchTimer.cancel();
        }
    }

    /**
     * Days are 0 to 6, and a value above 6 is brought back by subtracting 7. Example for a Fri–Mon
     * range (5 to 1): Sunday 0 lies outside 1..5 on the wrapped test, so it stays in range, while
     * Wednesday 3 lies between them and is out.
     */
    private boolean isDayInRange(int fromDow, int toDow, int dow) {
        int day = dow > 6 ? dow - 7 : dow;
        boolean inRange = true;
        if (day < fromDow || day > toDow) {
            // A range like Fri-Mon wraps over the end of the week
            if (fromDow > toDow) {
                if (day > toDow && day < fromDow) {
                    inRange = false;
                }
            } else {
                inRange = false;
            }
        }
        return inRange;
    }

    /**
     * Places the tabs at bottom minus the scroll amount, clamped between the anchor's top and
     * bottom, and fades the logo by the same position. Example: top 100, bottom 300 and scroll 50
     * give position 250 and alpha (150 * 255) / 200 = 191. The logo accepts taps only at alpha
     * 255, which is when the position reaches bottom.
     */
    final void applyScrollFade(int scrollTop) {
        int topMax = tabsMaxAnchor.getTop();
        int bottom = tabsMaxAnchor.getBottom();
        scrollTop = bottom - scrollTop;
        if (scrollTop < topMax) {
            scrollTop = topMax;
        } else if (scrollTop >= bottom) {
            scrollTop = bottom;
        }
        this.tabsContainer.invalidate();
        this.tabsContainer.setPosition(0, scrollTop);
        this.tabsContainer.invalidate();
        this.logoContainer.setAlpha(((scrollTop - topMax) * 255) / (bottom - topMax));
        this.logoContainer.invalidate();
        this.logoContainer.setEnabled(this.logoContainer.getAlpha() == 255);
    }

    /**
     * Ignored while a tip is already showing, so a visible tip is never replaced. The text gets
     * the same "!" resource-key handling as alerts.
     */
    final void showTip(String image, String text) {
        if (!"showtip".equals(bottomPopups.getState())) {
            bottomPopups.jumpTo(null, null);
            this.tipImage.setImage(image);

            if (text != null && text.startsWith("!")) {
                text = ResourceMap.getString(text.substring(1));
            }
            this.tipText.setText(text);
            bottomPopups.animateTo("showtip", 250, null);
        }
    }

    /**
     * Reports the elapsed milliseconds for the current tab, then resets the start time, so a
     * second call before the next start reports nothing. A state.tab of -1, as set during
     * buildLayout, also skips reporting.
     */
    private void recordTimeInTab() {
        if (state.tab != -1 && tabStartTime != Long.MIN_VALUE) {
            appModel.trackTiming("time in " + tabNames[state.tab], System.currentTimeMillis() - tabStartTime);
            tabStartTime = Long.MIN_VALUE;
        }
    }

    /**
     * Rebuilds the view from the state mode, the app status and any simulation: mode 1 counts as
     * owner, owner with status 0 as editable. Example: an owner with status 0 and no simulation
     * gets the name edit field and the edit buttons instead of the plain name. With status 3, the
     * name shows plainly and, of the edit buttons, only the cover one stays visible.
     */
    private void refreshView() {
        int mode = state != null ? state.mode : 0;
        boolean isOwner = mode == 1;
        boolean isEditable = isOwner && app.getStatus() == 0;
        boolean isLive = (isOwner && app.getStatus() == 3) || appModel.getSimulation() != null;
        boolean isSimulation = appModel.getSimulation() != null;
        this.rootContainer.findItem("name").setVisible(!isEditable || isSimulation);
        this.rootContainer.findItem("name_edit").setVisible(isEditable && !isSimulation);
        this.rootContainer.findItem("sim_name_edit").setVisible(isSimulation);
        this.rootContainer.findItem("name_edit_but").setVisible(isEditable || isSimulation);
        this.rootContainer.findItem("logo_edit_but").setVisible(isEditable || isSimulation);
        this.rootContainer.findItem("logo").setEnabled(isEditable || isSimulation);
        this.rootContainer.findItem("cover_edit_but").setVisible(isOwner || isSimulation);
        this.rootContainer.findItem("menu_but").setVisible(isOwner);
        // The purchases badge is refreshed here only outside mode 1.
        if (!isOwner) {
            updateBadge();
        }
        this.rootContainer.findItem("add_flyer_container").setVisible(isOwner);
        // The logo, name and name edit widgets are looked up again by key on each refresh, and the
        // name edit field gets a new RefreshHandler each time.
        this.logoImage = (LayoutImageItem) this.rootContainer.findItem("logo");
        this.logoImage.setImage(appModel.getAppIcon(this.logoImage, 0));
        this.nameText = (LayoutTextItem) this.rootContainer.findItem("name");
        this.nameText.setText(appModel.getAppName(this.nameText, 0));
        this.nameEdit = (LayoutTextEditItem) this.rootContainer.findItem("name_edit");
        this.nameEdit.setHandler(new RefreshHandler(this));
        this.nameEdit.setText(app.getName());
        this.coverImage.setImage(appModel.getCoverPic(this.coverImage, 0, new RefreshTask(this)));
        // The cover layout is recomputed after the cover picture is set, then the logo container
        // lays out its children again.
        initCoverLayout();
        ((LayoutContainerItem) this.rootContainer.findItem("logo_container")).layoutChildren();
        // When offline, no loading placeholder is passed to the flyer adapter.
        String placeholder = appModel.isOffline() ? null : "loading_photo";
        // Owner feeds have two rows before the first flyer and other feeds one, so feed row r
        // shows flyer r - flyerOffset.
        this.flyerOffset = isOwner ? 2 : 1;
        String[] statusIcons = new String[]{"unpublished", "processing", "inreview", "published"};
        String[] statusTexts = new String[]{ResourceMap.getString("TXT_STATUS_UNPUBLISHED"), ResourceMap.getString("TXT_STATUS_PROCESSING"), ResourceMap.getString("TXT_STATUS_INREVIEW"), ResourceMap.getString("TXT_STATUS_PUBLISHED")};
        if (isPublished && !appModel.isOffline()) {
            this.flyers = this.appModel.getFlyers();
        } else {
            this.flyers = this.appModel.getFlyers();
        }
        this.feedList.setAdapter(new FlyerListAdapter(this, isOwner, statusIcons, statusTexts, placeholder, isLive));
        // Example for an owner with two branches: header_dummy, aboutus, 0, 1, add_branch. A
        // customer's list omits aboutus when there is no about text and ends with terms instead of
        // add_branch.
        listItems.removeAllElements();
        int n;
        if (isOwner) {
            this.listItems.addElement("header_dummy");
            this.listItems.addElement("aboutus");
            n = app.getBranchCount();
            for (int i = 0; i < n; i++) {
                this.listItems.addElement(new Integer(i));
            }
            this.listItems.addElement("add_branch");
        } else {
            this.listItems.addElement("header_dummy");
            if (app.getAbout() != null) {
                this.listItems.addElement("aboutus");
            }
            n = app.getBranchCount();
            for (int i = 0; i < n; i++) {
                this.listItems.addElement(new Integer(i));
            }
            this.listItems.addElement("terms");
        }
        this.aboutList.setAdapter(new AboutAdapter(this, mode));
        // Only mode 1 has the inbox list, and it is marked empty when there are no messages.
        if (this.chatInbox != null) {
            Vector msgs = this.appModel.getInboxMessages();
            this.chatInbox.setAdapter(new InboxAdapter(this, msgs));
            this.chatInbox.setEmpty(msgs.size() == 0);
        }
        // After the widgets are set, at most one startup popup is offered. Then, in mode 1, the
        // commit button shows exactly when canShowFab allows, and updateFab aligns the add-flyer
        // container.
        showNextPopup();
        if (this.state.mode == 1) {
            if (canShowFab()) {
                showCommitButton();
            } else {
                hideCommitButton();
            }
            updateFab();
        }
    }

    // Shows at most one of the startup popups, in order of priority
    final boolean showNextPopup() {
        // No popup is shown while another is on screen, while offline or during a simulation. A
        // false return tells the caller nothing was shown.
        if (SellApp.getInstance().isPopupShowing() || this.appModel.isOffline() || this.appModel.getSimulation() != null) {
            return false;
        }
        if (maybeShowUnpublishedPopup()) {
            Logger.getInstance().log("Showing unpublished popup");
            return true;
        } else if (maybeShowLaunchPopup()) {
            Logger.getInstance().log("Showing app launched popup");
            return true;
        } else if (maybeShowFbPopup()) {
            Logger.getInstance().log("Showing fb popup");
            return true;
        } else if (maybeShowSubscriptionPopup()) {
            Logger.getInstance().log("Showing subscription popup");
            return true;
        } else if (!maybeShowPushPopup()) {
            return false;
        } else {
            Logger.getInstance().log("Showing notif permission popup");
            return true;
        }
    }

    private boolean maybeShowSubscriptionPopup() {
        // Applies to a published owner with a ready account and no access. The per-state flag is
        // set before the offer, so it is tried once per state even when showSubscriptionOffer
        // returns false.
        if (this.state.mode == 1 && this.isPublished && this.appModel.isAccountReady() && !SellApp.getInstance().isAccessAllowed() && !this.state.subscriptionPopupShown) {
            this.state.subscriptionPopupShown = true;
            return SellApp.getInstance().showSubscriptionOffer(new SubscriptionOfferListener(this));
        }
        return false;
    }

    /**
     * A missing WAS_FB_POPUP_SHOWN flag reads as true. The poll therefore appears only after the
     * flag has been written false, which onAttach and onRefresh do while the app is unpublished.
     */
    private boolean maybeShowFbPopup() {
        if (this.state.mode == 1 && this.isPublished && this.appModel.isAccountReady()) {
            if (!FeatureFlags.getBoolean("WAS_FB_POPUP_SHOWN", true)) {
                this.appModel.trackEvent("fb polling opened", 1);
                SellApp.getInstance().showQueryPopup(null, "!TXT_FB_POLLING_TITLE", "!TXT_FB_POLLING_QUERY", "!TXT_FB_POLLING_DESC", "!TXT_FB_POLLING_YES", "!TXT_FB_POLLING_NO", null, new FbPollingListener(this));
                return true;
            }
        }
        return false;
    }

    /**
     * The launched dialog uses the same flag rule with WAS_LAUNCHED_POPUP_SHOWN. Showing it sets
     * launchPopupShown, which blocks the promotion teaser for the rest of this state. The teaser
     * also requires that the app has no promotion and that WAS_PROMOTE_POPUP_SHOWN is not true.
     */
    private boolean maybeShowLaunchPopup() {
        if (this.state.mode == 1 && this.isPublished && this.appModel.isAccountReady()) {
            if (!FeatureFlags.getBoolean("WAS_LAUNCHED_POPUP_SHOWN", true)) {
                this.state.launchPopupShown = true;
                SellApp.getInstance().showValueQueryDialog("app_launched", "!TXT_APP_LAUNCHED_TITLE", "!TXT_APP_LAUNCHED_TEXT", "!TXT_APP_LAUNCHED_PROMOTE", "!TXT_APP_LAUNCHED_LATER", null, new AppLaunchedListener(this));
                return true;
            } else if (this.app.getPromotion() != null || FeatureFlags.getBoolean("WAS_PROMOTE_POPUP_SHOWN", false) || this.state.launchPopupShown) {
                return false;
            } else {
                SellApp.getInstance().showQueryPopup("promote_teaser", "!TXT_PROMOTE_TEASER_TITLE", "!TXT_PROMOTE_TEASER_TEXT", "!TXT_PROMOTE_TEASER_TEXT2", "!TXT_PROMOTE_TEASER_YES", "!TXT_PROMOTE_TEASER_LATER", null, new PromoteTeaserListener(this));
                return true;
            }
        }
        return false;
    }

    /**
     * Only for mode 1 with status 0. Until WAS_APP_CREATED_POPUP_SHOWN is true, the app-created
     * dialog is shown; after that, the not-published reminder appears once per state. Both cases
     * set unpublishedPopupShown.
     */
    private boolean maybeShowUnpublishedPopup() {
        if (this.state.mode == 1 && this.app.getStatus() == 0) {
            if (!FeatureFlags.getBoolean("WAS_APP_CREATED_POPUP_SHOWN", false)) {
                this.state.unpublishedPopupShown = true;
                SellApp.getInstance().showValueQueryDialog("app_created", "!TXT_APP_READY_TITLE", null, "!TXT_APP_READY_BUTTON", null, null, new AppCreatedListener(this));
                return true;
            } else if (!this.state.unpublishedPopupShown) {
                this.state.unpublishedPopupShown = true;
                SellApp.getInstance().showValueQueryDialog("app_unpublished", "!TXT_NOTPUBLISHED_TITLE", null, "@popup_single_gr_but,255|popup_single_gr_but,180|popup_single_gr_but,255|popup_single_gr_but,100|!TXT_NOTPUBLISHED_BUTTON", null, null, new UnpublishedListener(this));
                return true;
            }
        }
        return false;
    }

    /**
     * Skipped when a push address is already stored, when checkPermission for code 3 returns
     * anything but 0, or when pushPermissionAsked is set. Otherwise it requests that same code
     * through SellApp and returns true.
     */
    private boolean maybeShowPushPopup() {
        if (FeatureFlags.getString("PUSH_NOTIFICATION_ADDRESS", null) != null || Platform.checkPermission(3) != 0 || this.pushPermissionAsked) {
            return false;
        }
        SellApp.getInstance().requestPermissions("!TXT_DEVICE_PERM_TITLE", "!TXT_DEVICE_PERM_PUSH_TEXT", new int[]{3}, null, true, new PushPermissionListener(this));
        return true;
    }

    /**
     * The purchases button shows when either list has entries; the badge shows only for unused
     * ones, with its text capped at "9+". Example: 3 unused shows "3", 12 shows "9+", and 0 unused
     * with 2 used shows the button without the badge.
     */
    final void updateBadge() {
        boolean hasAny;
        if (this.appModel.getUnusedPurchases().size() > 0 || this.appModel.getUsedPurchases().size() > 0) {
            hasAny = true;
        } else {
            hasAny = false;
        }
        this.purchasesButton.setVisible(hasAny);
        int unusedCount = this.appModel.getUnusedPurchases().size();
        if (unusedCount > 0) {
            this.purchasesBadge.setVisible(true);
            this.purchasesBadgeText.setText(unusedCount > 9 ? "9+" : ""+unusedCount);
            this.purchasesBadgeText.updateSize();
            return;
        }
        this.purchasesBadge.setVisible(false);
    }

    /**
     * Example: content height 2000 and viewport 800 give coverOffset 600.
     */
    final void initCoverLayout() {
        this.coverOffset = (this.mainContainer.getContentHeight() - this.mainContainer.getViewportHeight()) / 2;
        positionCover();
    }

    // Moves the cover at a tenth of the scroll speed
    final void positionCover() {
        // Example: viewport 800, coverOffset 600 and scrollY 1000 give scrollPastViewport 200 and
        // a top offset of coverTop + (200 - 600) / 10 = coverTop - 40. The left offset is kept.
        int scrollPastViewport = this.mainContainer.getScrollY() - this.mainContainer.getViewportHeight();
        this.coverImage.setOffset(this.coverTop + ((scrollPastViewport - this.coverOffset) / 10), this.coverImage.getOffsetLeft());
    }

    /**
     * Status 0 picks the cancel-app title with no main text; other statuses get the
     * cancel-subscription title and text. CancelConfirmListener is told which case applies.
     */
    final void showCancelPopup() {
        boolean isApp = this.app.getStatus() == 0;
        SellApp.getInstance().showQueryPopup(null, isApp ? "!TXT_CANCELAPP_TITLE" : "!TXT_CANCELSUB_TITLE", isApp ? null : "!TXT_CANCELSUB_TEXT", "!TXT_CANCELSUB_TEXT2", "@popup_right_rd_but,255|popup_right_rd_but,180|popup_right_rd_but,255|popup_right_rd_but,100|!TXT_CANCELSUB_YES", "@popup_left_bl_but,255|popup_left_bl_but,180|popup_left_bl_but,255|popup_left_bl_but,100|!TXT_CANCELSUB_NO", null, new CancelConfirmListener(this, isApp));
    }

    /**
     * The wait message goes up before unsubscribe starts, and CancelResultListener handles the
     * outcome.
     */
    final void requestDeletion() {
        SellApp.getInstance().showWaitMessage("!TXT_PLEASE_WAIT");
        this.appModel.unsubscribe(new CancelResultListener(this));
    }

    /**
     * Checks in order for a missing or empty name, then a missing or empty about text, each
     * offering a fix dialog. Only with both present does it submit, and only when access is
     * allowed; otherwise the subscribe dialog appears.
     */
    final void submitApp() {
        if (this.app.getName() == null || this.app.getName().length() == 0) {
            SellApp.getInstance().showQueryDialog("!TXT_SUBMIT_NONAME_ERROR", "!TXT_SUBMIT_FIX_BUT", "!TXT_SUBMIT_CANCEL_BUT", null, new MissingNameListener(this));
        } else if (this.app.getAbout() == null || this.app.getAbout().length() == 0) {
            SellApp.getInstance().showQueryDialog("!TXT_SUBMIT_NOABOUT_ERROR", "!TXT_SUBMIT_FIX_BUT", "!TXT_SUBMIT_CANCEL_BUT", null, new MissingAboutListener(this));
        } else if (SellApp.getInstance().isAccessAllowed()) {
            SellApp.getInstance().showWaitMessage("!TXT_PLEASE_WAIT");
            this.appModel.submitApp(new SubmitResultListener(this));
        } else {
            SellApp.getInstance().showSubscribeDialog(new PlanSelectionListener(this));
        }
    }

    /**
     * Never shown during a simulation or while it already shows. The label key is
     * TXT_PUBLISH_YOUR_APP for status 0 and TXT_COMMIT_CHANGES otherwise.
     */
    final void showCommitButton() {
        if (this.appModel.getSimulation() == null && !"showcommit".equals(this.bottomPopups.getState())) {
            this.bottomPopups.jumpTo(null, null);
            this.commitButton.setText(ResourceMap.getString(this.app.getStatus() != 0 ? "TXT_COMMIT_CHANGES" : "TXT_PUBLISH_YOUR_APP"));
            this.bottomPopups.animateTo("showcommit", 250, null);
        }
    }

    final void hideCommitButton() {
        // Hiding the commit button also cancels a pending show of it.
        this.commitTimer.cancel();
        if ("showcommit".equals(this.bottomPopups.getState())) {
            this.bottomPopups.animateTo("hidecommit", 250, null);
        }
    }

    @Override
    public int getViewId() {
        return SellApp.STATE_MAIN;
    }

    /**
     * Before buildLayout runs, rootContainer is null, so the tab is only stored; buildLayout then
     * selects it.
     */
    public void setTab(int id) {
        if (this.rootContainer != null) {
            selectTab(id);
        } else {
            this.state.tab = id;
        }
    }

    /**
     * Back closes an open purchases panel or any menu state through the "close_side_slider" tap
     * path, and "secmenuoff" counts as one of those states. Otherwise it leaves through goBack.
     * All other actions are ignored.
     */
    @Override
    public void onAction(int action, Object context) {
        switch (action) {
            case ACTION_BACK:
                if ("purchaseson".equals(this.rootContainer.getState()) || "menuon".equals(this.rootContainer.getState()) || "secmenuon".equals(this.rootContainer.getState()) || "secmenuoff".equals(this.rootContainer.getState())) {
                    onElementTapped("close_side_slider", 2);
                    return;
                } else {
                    SellApp.getInstance().goBack();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Must run before buildLayout, which reads the state, the screen and, outside mode 1, the chat
     * panel created here.
     */
    @Override
    public void onAttach(Object context) {
        this.state = (MainScreenParams) context;
        // Temp storage is opened only when mode is not 0; the "logo_edit" tap clears it before
        // picking.
        if (this.state.mode != 0) {
            this.tempImage = StorageManager.openTempStorage("TEMP_IMAGE", 5);
        }
        this.appModel = SellApp.getInstance().getDataManager();
        // The tab names depend on ownership and are used by selectTabAfter and recordTimeInTab.
        this.tabNames = this.appModel.isOwner() ? new String[]{"about", "feed", "inbox"} : new String[]{"about", "feed", "public chat"};
        this.app = this.appModel.getAppDetails();
        this.screen = getScreenManager().createScreen("TXT_APP_SHORT_CAPTION", "main_view", this);
        this.screen.init();
        this.listItems = new Vector();
        // Each DelayedTask wraps a listener that holds this view, and onDestroy disposes all
        // seven.
        tabSwitchTimer = new DelayedTask(new SelectionListener(this));
        refreshTimer = new DelayedTask(new RefreshTask(this));
        tabTimer = new DelayedTask(new TabTask(this));
        alertTimer = new DelayedTask(new EditorRefreshListener(this));
        commitTimer = new DelayedTask(new EditorSaveListener(this));
        slideTimer = new DelayedTask(new SaveCallback(this));
        countdownTimer = new DelayedTask(new CountdownTickListener(this));
        this.isPublished = this.app.getStatus() == 3;
        // While unpublished, the launch and fb flags are written false so that those popups can
        // appear once the app is published.
        if (!this.isPublished) {
            FeatureFlags.putBoolean("WAS_LAUNCHED_POPUP_SHOWN", false);
            FeatureFlags.putBoolean("WAS_FB_POPUP_SHOWN", false);
            FeatureFlags.save();
        }
        this.appModel.addListener(this);
        // Mode 1 registers as the poll listener. Other modes get a ChatPanel for the customer id
        // instead, so chatHelper stays null in mode 1.
        if (this.state.mode == 1) {
            this.appModel.setPollListener(this);
        } else {
            this.chatHelper = new ChatPanel(this.appModel, this.appModel.getCustId());
        }
        // An unpublished app asks for fresh details, and AppStatusListener handles the answer.
        if (!this.isPublished) {
            this.appModel.fetchAppDetailsCallback(new AppStatusListener(this));
        }
        // The pending action runs later through Platform.runLater, not during attach.
        if (this.state.pendingAction != null) {
            Platform.runLater(new PendingActionTask(this));
        }
    }

    /**
     * Relies on the chat panel, which onAttach creates only outside mode 1.
     */
    public void forwardInput(String input) {
        this.chatHelper.handleInput(input);
    }

    /**
     * Unlike showAlert, this is not held back on the chat tab and always schedules alertTimer 5000
     * ms ahead. The picture is the flyer's own, or "loading_photo" when the flyer is unknown, and
     * the flyer is then refreshed from the model.
     */
    public void showPurchaseAlert(String purchaseId, String text) {
        this.alertPurchaseId = purchaseId;
        this.bottomPopups.jumpTo(null, null);
        Flyer flyer = this.appModel.getFlyer(purchaseId);
        this.alertImage.setImage(SellApp.getInstance().loadImage(flyer != null ? flyer.getPic() : "loading_photo", "loading_photo", this.alertImage, 0));
        if (text != null && text.startsWith("!")) {
            text = ResourceMap.getString(text.substring(1));
        }
        this.alertText.setText(text);
        this.bottomPopups.animateTo("showalert", 250, null);
        Display.setBarColors(-1052430, 11134135);
        this.alertTimer.schedule(5000L);
        this.appModel.refreshFlyer(purchaseId, new PurchaseFlyerListener(this, purchaseId));
    }

    @Override
    public boolean handleKey(int keyCode, int modifiers) {
        return false;
    }

    /**
     * Neither keys nor raw touches are consumed here; element taps arrive through onElementTapped.
     */
    @Override
    public boolean handleTouch(int x, int y, int action) {
        return false;
    }

    /**
     * The chat panel sees every tap first and may consume it. The rest is routed by event number
     * and key: a handled tap returns true, and a key not matched for its event falls through to
     * false.
     */
    @Override
    public boolean onElementTapped(String key, int event) {
        if (this.chatHelper != null && this.chatHelper.handleTap(key, event)) {
            return true;
        }
        int index;
        Vector menuItems;
        switch (event) {
            case 2:
                // During a simulation, edits are sent as event data instead of opening a picker.
                // Otherwise the temp image is cleared and the picker asks for LOGO_WIDTH by
                // LOGO_HEIGHT, which defaults to 200 by 200.
                if (key.equals("logo_edit")) {
                    this.appModel.trackEvent("app picture edit tapped", 1);
                    markEditTapped();
                    if (this.appModel.getSimulation() != null) {
                        this.appModel.sendEventData("edit_logo", null);
                    } else {
                        this.tempImage.clear();
                        ImagePicker.pickImage("image/*", ResourceMap.getString("TXT_PICK_LOGO"), FeatureFlags.getInt("LOGO_WIDTH", 200), FeatureFlags.getInt("LOGO_HEIGHT", 200), new LogoPickListener(this));
                    }
                    return true;
                } else if (key.equals("name_edit")) {
                    this.appModel.trackEvent("name edit tapped", 1);
                    markEditTapped();
                    if (this.appModel.getSimulation() != null) {
                        this.appModel.sendEventData("edit_name", null);
                    } else {
                        this.nameEdit.setFocus(true);
                    }
                    return true;
                } else if (key.equals("name_edit_done")) {
                    saveName();
                    return true;
                } else if (key.equals("cover_edit")) {
                    this.appModel.trackEvent("app cover edit tapped", 1);
                    markEditTapped();
                    if (this.appModel.getSimulation() != null) {
                        this.appModel.sendEventData("edit_cover", null);
                    } else {
                        ImagePicker.pickImage("image/*", ResourceMap.getString("TXT_PICK_COVER"), FeatureFlags.getInt("COVER_WIDTH", 600), FeatureFlags.getInt("COVER_HEIGHT", 600), new CoverImagePicker(this));
                    }
                    return true;
                } else if (key.equals("add_branch")) {
                    if (this.appModel.getSimulation() != null) {
                        showBuilderNote();
                    } else {
                        this.appModel.trackEvent("add branch tapped", 1);
                        this.app.addBranch();
                        int insertAt = this.listItems.size() - 1;
                        this.listItems.insertElementAt(new Integer(this.app.getBranchCount() - 1), insertAt);
                        this.aboutList.refresh();
                        this.aboutList.showItem(insertAt);
                    }
                    return true;
                } else if (key.equals("about_edit") && this.state.mode == 1) {
                    if (this.appModel.getSimulation() != null) {
                        showBuilderNote();
                    } else {
                        editAbout();
                    }
                    return true;
                } else if (key.equals("del_branch")) {
                    if (this.appModel.getSimulation() != null) {
                        showBuilderNote();
                    } else {
                        // BranchDeleteListener receives the selected row index, not a branch
                        // index. When no row is selected, no dialog opens.
                        index = this.aboutList.getSelectedIndex();
                        if (index >= 0) {
                            this.appModel.trackEvent("del branch tapped", 1);
                            SellApp.getInstance().showQueryDialog("!TXT_DEL_BRANCH_QUERY", "!TXT_DEL_YES", "!TXT_DEL_NO", null, new BranchDeleteListener(this, index));
                        }
                    }
                    return true;
                } else if (key.equals("location_edit") || (key.equals("location") && this.state.mode == 1)) {
                    if (this.appModel.getSimulation() != null) {
                        showBuilderNote();
                    } else {
                        markEditTapped();
                        int selectedIndex = this.aboutList.getSelectedIndex();
                        if (selectedIndex >= 0) {
                            this.appModel.trackEvent("location edit tapped", 1);
                            // The selected about row must hold an Integer branch index, as branch
                            // rows do in listItems.
                            Branch b = this.app.getBranch(((Integer) this.listItems.elementAt(selectedIndex)).intValue());
                            SellApp.getInstance().showLocationEditor("!TXT_EDIT_LOCATION", b.getAddress(), "!TXT_EMPTY_LOCATION", "!TXT_LOCATION_CANCEL", new LocationChangeListener(this, b));
                        }
                    }
                    return true;
                } else if (key.equals("phone_edit") || (key.equals("phone") && this.state.mode == 1)) {
                    if (this.appModel.getSimulation() != null) {
                        showBuilderNote();
                    } else {
                        markEditTapped();
                        int selectedIndex = this.aboutList.getSelectedIndex();
                        if (selectedIndex >= 0) {
                            this.appModel.trackEvent("phone edit tapped", 1);
                            Branch b = this.app.getBranch(((Integer) this.listItems.elementAt(selectedIndex)).intValue());
                            SellApp.getInstance().showTextEditor(null, "!TXT_EDIT_PHONE", null, b.getPhone(), "!TXT_EMPTY_PHONE", 256, false, "!TXT_PHONE_SAVE", "!TXT_PHONE_CANCEL", new PhoneChangeListener(this, b));
                        }
                    }
                    return true;
                } else if (key.equals("hours_edit") || (key.equals("hours") && this.state.mode == 1)) {
                    if (this.appModel.getSimulation() != null) {
                        showBuilderNote();
                    } else {
                        markEditTapped();
                        int selectedIndex = this.aboutList.getSelectedIndex();
                        if (selectedIndex >= 0) {
                            this.appModel.trackEvent("hours edit tapped", 1);
                            Branch b = this.app.getBranch(((Integer) this.listItems.elementAt(selectedIndex)).intValue());
                            // The opening hours are copied into a new Vector that the hours editor
                            // and HoursChangeListener share. A branch without hours gives an empty
                            // Vector.
                            Vector timings = new Vector();
                            Enumeration oh = b.getOpeningHours();
                            if (oh != null) {
                                while (oh.hasMoreElements()) {
                                    timings.addElement(oh.nextElement());
                                }
                            }
                            SellApp.getInstance().showHoursEditor("!TXT_HOURS_TITLE", "!TXT_HOURS_SAVE", "!TXT_HOURS_CANCEL", timings, new HoursChangeListener(this, b, timings));
                        }
                    }
                    return true;
                } else if (key.endsWith("commit_app")) {
                    submitApp();
                    this.appModel.trackEvent("app committed", 1);
                } else if (key.equals("close_tip")) {
                    this.appModel.trackEvent("close tip tapped", 1);
                    hideTip();
                    // After the tip closes, the commit button shows again shortly, but only for an owner
                    // who may add flyers.
                    if (canShowFab()) {
                        this.commitTimer.schedule(100L);
                    }
                    return true;
                } else if (key.equals("close_alert")) {
                    this.appModel.trackEvent("close alert tapped", 1);
                    closeAlert();
                    return true;
                } else if (key.equals("location") && this.state.mode == 0) {
                    this.appModel.trackEvent("location tapped", 1);
                    int selected = this.aboutList.getSelectedIndex();
                    Branch branch = this.app.getBranch(((Integer) this.listItems.elementAt(selected)).intValue());
                    Platform.openMap(branch.getLatitude(), branch.getLongitude(), branch.getAddress());
                    return true;
                } else if (key.equals("phone") && this.state.mode == 0) {
                    this.appModel.trackEvent("phone tapped", 1);
                    Platform.dial(this.app.getBranch(((Integer) this.listItems.elementAt(this.aboutList.getSelectedIndex())).intValue()).getPhone(), 0);
                    return true;
                } else if (key.equals("message") && this.state.mode == 0) {
                    this.appModel.trackEvent("private chat tapped", 1);
                    SellApp.getInstance().openRequest(this.appModel.getCustId());
                    return true;
                } else if (key.equals("terms") && this.state.mode == 0) {
                    this.appModel.trackEvent("terms tapped", 1);
                    SellApp.getInstance().showWebDialog("/user_tnc.html", null, null);
                    return true;
                } else if (key.equals("like") && this.state.mode == 0) {
                    // The feed row becomes a flyer index by subtracting flyerOffset, and only that
                    // row is redrawn.
                    index = this.feedList.getSelectedIndex();
                    if (index >= 0) {
                        this.appModel.trackEvent("like tapped", 1);
                        ((Flyer) this.flyers.elementAt(index - this.flyerOffset)).like();
                        this.feedList.updateRow(index);
                    }
                    return true;
                } else if (key.equals("menu")) {
                    this.appModel.trackEvent("menu tapped", 1);
                    menuItems = new Vector();
                    menuItems.addElement(new ListItem(null, new String[]{"!TXT_SETTINGS_PROMOTE"}));
                    menuItems.addElement(new ListItem(null, new String[]{"!TXT_SETTINGS_SHARE", "\uf1e0"}));
                    menuItems.addElement(new ListItem(null, new String[]{"!TXT_SETTINGS_ACCOUNT_SETTINGS", "\uf054"}));
                    menuItems.addElement(new ListItem(null, new String[]{"!TXT_SETTINGS_TERMS"}));
                    menuItems.addElement(new ListItem(null, new String[]{"!TXT_SETTINGS_CONTACTUS"}));
                    // The submit item is added only when submitEnabled is set and marketing is on.
                    if (this.state.submitEnabled && this.appModel.isMarketingOn()) {
                        menuItems.addElement(new ListItem(null, new String[]{"!TXT_SETTINGS_SUBMIT", "\uf135"}));
                    }
                    showMenu(menuItems, new MenuListener(this));
                    return true;
                } else if (key.equals("close_side_slider")) {
                    // Closes the purchases panel if it is open, otherwise the menu.
                    if ("purchaseson".equals(this.rootContainer.getState())) {
                        this.rootContainer.animateTo("purchasesoff", 250, null);
                    } else {
                        this.rootContainer.animateTo("menuoff", 250, null);
                    }
                    return true;
                } else if (key.equals("close_sec_menu")) {
                    this.rootContainer.animateTo("secmenuoff", 250, null);
                    return true;
                } else if (key.equals("purchases")) {
                    // Opening the panel always starts on the unused list with its empty text,
                    // whatever toggle was selected before.
                    this.purchasesList.setAdapter(new CoverPhotoAdapter(this));
                    this.unusedPurchasesButton.setSelected(true);
                    this.usedPurchasesButton.setSelected(false);
                    this.purchasesList.setEmptyText("!TXT_EMPTY_UNUSED_COUPONS");
                    this.purchasesList.refresh();
                    this.rootContainer.animateTo("purchaseson", 250, null);
                    return true;
                } else if (key.equals("purchases_unused")) {
                    this.unusedPurchasesButton.setSelected(true);
                    this.usedPurchasesButton.setSelected(false);
                    this.purchasesList.setEmptyText("!TXT_EMPTY_UNUSED_COUPONS");
                    this.purchasesList.refresh();
                    return true;
                } else if (key.equals("purchases_used")) {
                    this.unusedPurchasesButton.setSelected(false);
                    this.usedPurchasesButton.setSelected(true);
                    this.purchasesList.setEmptyText("!TXT_EMPTY_USED_COUPONS");
                    this.purchasesList.refresh();
                    return true;
                } else if (key.equals("close_purchases")) {
                    this.rootContainer.animateTo("purchasesoff", 250, null);
                    return true;
                } else if (key.equals("add_flyer")) {
                    this.appModel.trackEvent("add flyer tapped", 1);
                    SellApp.getInstance().showFlyerEditor(null, new PublishFlyerListener(this));
                    return true;
                } else if (key.equals("add_coupon")) {
                    this.appModel.trackEvent("add coupon tapped", 1);
                    SellApp.getInstance().showCouponEditor(null, new PublishCouponListener(this));
                    return true;
                } else if (key.equals("del_flyer")) {
                    if (this.appModel.getSimulation() != null) {
                        showBuilderNote();
                    } else {
                        this.appModel.trackEvent("del flyer tapped", 1);
                        // A selection on the header rows gives a negative index, and no dialog
                        // opens.
                        index = this.feedList.getSelectedIndex() - this.flyerOffset;
                        if (index >= 0) {
                            SellApp.getInstance().showQueryDialog("!TXT_DEL_FLYER_QUERY", "!TXT_DEL_FLYER_YES", "!TXT_DEL_FLYER_NO", null, new FlyerDeleteListener(this, index));
                        }
                    }
                    return true;
                } else if (key.equals("edit_flyer")) {
                    if (this.appModel.getSimulation() != null) {
                        showBuilderNote();
                    } else {
                        this.appModel.trackEvent("edit flyer tapped", 1);
                        index = this.feedList.getSelectedIndex() - this.flyerOffset;
                        if (index >= 0) {
                            Flyer flyerModel = (Flyer) this.flyers.elementAt(index);
                            // Type 0 flyers go to the flyer editor, except ids ending in
                            // "_PROMOTE", which open the promotion; other types go to the coupon
                            // editor.
                            if (flyerModel.getType() == 0) {
                                if (flyerModel.getId().endsWith("_PROMOTE")) {
                                    showPromotion(null);
                                } else {
                                    SellApp.getInstance().showFlyerEditor(flyerModel, new FlyerListRefreshListener(this));
                                }
                            } else {
                                SellApp.getInstance().showCouponEditor(flyerModel, new CouponListRefreshListener(this));
                            }
                        }
                    }
                    return true;
                } else if (key.equals("info_flyer")) {
                    if (this.appModel.getSimulation() != null) {
                        showBuilderNote();
                    } else {
                        this.appModel.trackEvent("info flyer tapped", 1);
                        index = this.feedList.getSelectedIndex() - this.flyerOffset;
                        if (index >= 0) {
                            SellApp.getInstance().showFlyerInfo((Flyer) this.flyers.elementAt(index), null);
                        }
                    }
                    return true;
                } else if (key.equals("buy_flyer")) {
                    this.appModel.trackEvent("buy coupon tapped", 1);
                    index = this.feedList.getSelectedIndex() - this.flyerOffset;
                    if (index >= 0) {
                        SellApp.getInstance().buyCoupon((Flyer) this.flyers.elementAt(index), new ItemSelectListener(this));
                    }
                    return true;
                } else if (key.equals("link")) {
                    index = this.feedList.getSelectedIndex() - this.flyerOffset;
                    if (index >= 0) {
                        Flyer flyer = (Flyer) this.flyers.elementAt(index);
                        if (flyer.getLink() != null) {
                            this.appModel.trackEvent("flyer link tapped", 1);
                            Platform.openUrl(flyer.getLink());
                        }
                    }
                    return true;
                } else if (key.equals("more_details")) {
                    this.appModel.trackEvent("more details tapped", 1);
                    index = this.feedList.getSelectedIndex() - this.flyerOffset;
                    if (index >= 0 && ((Flyer) this.flyers.elementAt(index)).getDetails() != null) {
                        SellApp.getInstance().showDetails(((Flyer) this.flyers.elementAt(index)).getDetails(), null);
                    }
                    return true;
                } else if (key.startsWith("url:")) {
                    // The "url:" prefix is removed and the rest checked case-insensitively. Links
                    // starting with "http" go to Platform.openUrl, mailto addresses to
                    // IntentLauncher with action 4, and tel numbers are dialled. Anything else is
                    // still consumed.
                    key = key.substring(4);
                    if (key.toLowerCase().startsWith("http")) {
                        Platform.openUrl(key);
                    } else if (key.toLowerCase().startsWith("mailto:")) {
                        IntentLauncher.launch(4, key.substring("mailto:".length()), "", "", null, null);
                    } else if (key.toLowerCase().startsWith("tel:")) {
                        Platform.dial(key.substring("tel:".length()), 0);
                    }
                    return true;
                } else if (key.equals("alert")) {
                    // A purchase alert is hidden without animation and opens the flyer info. A
                    // message alert opens the sender's request or, for a non-owner with no sender,
                    // moves to the chat tab.
                    if (this.alertPurchaseId != null) {
                        this.appModel.trackEvent("purchase alert tapped", 1);
                        Flyer alertFlyer = this.appModel.getFlyer(this.alertPurchaseId);
                        hideAlert(false);
                        SellApp.getInstance().showFlyerInfo(alertFlyer, null);
                    } else {
                        this.appModel.trackEvent("msg alert tapped", 1);
                        if (this.alertMessage == null && !this.appModel.isOwner()) {
                            closeAlert();
                            selectTab(2);
                        } else {
                            SellApp.getInstance().openRequest(this.alertMessage);
                        }
                    }
                    return true;
                }
                break;
            case 3:
                // Event 3 on the tabs only schedules the switch 500 ms later with the tabs item.
                // Event 4 selects at once, and selectTabAfter cancels any pending switch.
                if (key.equals("tabs")) {
                    index = this.tabs.getSelectedIndex();
                    if (index >= 0 && index != this.state.tab) {
                        this.tabSwitchTimer.schedule(500L, this.tabs);
                    }
                    return true;
                }
                break;
            case 4:
                if (key.equals("chat_inbox")) {
                    this.appModel.trackEvent("inbox msg tapped", 1);
                    index = this.chatInbox.getSelectedIndex();
                    // Row 0 is not a message, so row r opens message r - 1; for example, row 3
                    // opens the thread of message 2.
                    if (index > 0) {
                        SellApp.getInstance().openRequest(((Message) this.appModel.getInboxMessages().elementAt(index - 1)).getThreadId());
                    }
                    return true;
                } else if (key.equals("tabs")) {
                    index = this.tabs.getSelectedIndex();
                    if (index < 0 || index == this.state.tab) {
                        return true;
                    }
                    selectTab(index);
                    return true;
                } else if (key.equals("purchases")) {
                    index = this.purchasesList.getSelectedIndex();
                    if (index < 0) {
                        return true;
                    }
                    this.appModel.trackEvent("purchased coupon tapped", 1);
                    // The row indexes whichever list the toggle buttons currently select.
                    Vector usedOrUnused = this.unusedPurchasesButton.isSelected() ? this.appModel.getUnusedPurchases() : this.appModel.getUsedPurchases();
                    showPurchaseDetail((Purchase) usedOrUnused.elementAt(index), true, null);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public Displayable getScreen() {
        return this.screen;
    }

    /**
     * Switches to the feed, then scrolls to the flyer with the given id at row i + flyerOffset. An
     * unknown id leaves the list where it is.
     */
    public void showFlyer(String id) {
        selectTab(1);
        this.feedList.refresh();
        for (int i = 0; i < this.flyers.size(); i++) {
            if (((Flyer) this.flyers.elementAt(i)).getId().equals(id)) {
                this.feedList.showItem(i + this.flyerOffset);
                break;
            }
        }
    }

    public void showAlertMessage(String senderId, String text) {
        showAlert(senderId, text, false);
    }

    @Override
    public LayoutSpec[] getLayoutSpecs(Object context) {
        return this.popupSpecs;
    }

    @Override
    public void buildLayout() {
        // Looks up the widgets by key under the screen's root container created in onAttach. One
        // MenuClickListener serves the menu, purchases and shade containers.
        this.rootContainer = this.screen.getRootContainer();
        MenuClickListener menuClickListener = new MenuClickListener(this);
        ((LayoutTextItem) this.rootContainer.findItem("app_version")).setText(StringUtil.format("!TXT_SETTINGS_APP_VERSION", new Object[]{Platform.getAppVersion()}));
        LayoutContainerItem menu = (LayoutContainerItem) this.rootContainer.findItem("menu_container");
        menu.setClickListener(menuClickListener);
        ((LayoutContainerItem) this.rootContainer.findItem("purchases_container")).setClickListener(menuClickListener);
        ((LayoutContainerItem) this.rootContainer.findItem("app_shade")).setClickListener(menuClickListener);
        this.mainMenuList = (LayoutListExItem) menu.findItem("main_menu_list");
        this.secMenuList = (LayoutListExItem) menu.findItem("sec_menu_list");
        this.secMenuTitle = (LayoutTextItem) menu.findItem("secmenu_title");
        this.purchasesBadgeText = (LayoutTextItem) this.rootContainer.findItem("purchases_badge_text");
        this.purchasesBadge = this.rootContainer.findItem("purchases_badge");
        this.purchasesList = (LayoutListExItem) this.rootContainer.findItem("purchases_list");
        this.unusedPurchasesButton = (LayoutButtonItem) this.rootContainer.findItem("unused_purchases_but");
        this.usedPurchasesButton = (LayoutButtonItem) this.rootContainer.findItem("used_purchases_but");
        this.coverImage = (LayoutImageItem) this.rootContainer.findItem("cover");
        this.tabs = (LayoutListExItem) this.rootContainer.findItem("tabs");
        Vector tabItems = new Vector();
        tabItems.addElement(new ListItem(null, new String[]{"!TXT_ABOUT"}));
        tabItems.addElement(new ListItem(null, new String[]{"!TXT_FEED"}));
        tabItems.addElement(new ListItem(null, new String[]{"!TXT_CHAT"}));
        this.tabs.setAdapter(new LayoutItemAdapter(this, tabItems));
        this.tabsContainer = (LayoutContainerItem) this.rootContainer.findItem("tabs_container");
        this.tabsMaxAnchor = this.rootContainer.findItem("tabs_max_anchor");
        this.logoContainer = (LayoutContainerItem) this.rootContainer.findItem("logo_container");
        this.mainContainer = (LayoutContainerItem) this.rootContainer.findItem("main");
        this.aboutList = (LayoutListExItem) this.rootContainer.findItem("about_list");
        // The about, feed and inbox lists all get content insets from the tabs anchor height plus
        // their own height.
        this.aboutList.setContentInsets(0, this.tabsMaxAnchor.getHeight() + this.aboutList.getHeight());
        this.feedList = (LayoutListExItem) this.rootContainer.findItem("feed_list");
        this.feedContainer = (LayoutContainerItem) this.rootContainer.findItem("feed_container");
        this.addFlyerContainer = (LayoutContainerItem) this.rootContainer.findItem("add_flyer_container");
        this.feedList.setContentInsets(0, this.tabsMaxAnchor.getHeight() + this.feedList.getHeight());
        // Mode 1 shows the inbox list. Other modes show the chat container and attach its public
        // chat to the chat panel from onAttach.
        if (this.state.mode == 1) {
            this.chatInbox = (LayoutListExItem) this.rootContainer.findItem("chat_inbox");
            this.chatInbox.setVisible(true);
            this.chatInbox.setContentInsets(0, this.tabsMaxAnchor.getHeight() + this.chatInbox.getHeight());
        } else {
            this.chatContainer = (LayoutContainerItem) this.rootContainer.findItem("chat_container");
            this.chatContainer.setVisible(true);
            this.publicChat = (LayoutContainerItem) this.chatContainer.findItem("public_chat");
            this.chatHelper.attach(this.publicChat);
        }
        this.bottomPopups = (LayoutContainerItem) this.rootContainer.findItem("bottom_popups");
        this.commitButton = (LayoutButtonItem) this.rootContainer.findItem("commit_app");
        this.tipImage = (LayoutImageItem) this.rootContainer.findItem("tip_image");
        this.tipText = (LayoutTextItem) this.rootContainer.findItem("tip_text");
        this.alertImage = (LayoutImageItem) this.rootContainer.findItem("alert_image");
        this.alertText = (LayoutTextItem) this.rootContainer.findItem("alert_text");
        this.purchasesButton = (LayoutButtonItem) this.rootContainer.findItem("purchases_but");
        this.mainContainer.setScrollListener(new MainScrollListener(this));
        this.aboutList.setScrollListener(new AboutScrollListener(this));
        this.feedList.setScrollListener(new FeedScrollListener(this));
        if (this.chatContainer != null) {
            this.chatContainer.setScrollListener(new ChatScrollListener(this));
        }
        if (this.chatInbox != null) {
            this.chatInbox.setScrollListener(new InboxScrollListener(this));
        }
        refreshView();
        // Reset the stored tab so that the saved one gets selected again
        int tab = this.state.tab;
        this.state.tab = -1;
        selectTabAfter(tab, 0);
        // Any commit button shown by refreshView is hidden again here, and for owners updateFab
        // sets the add-flyer container.
        hideCommitButton();
        if (this.appModel.isOwner()) {
            updateFab();
        }
    }

    public void showPersistentAlert(String senderId, String text) {
        showAlert(senderId, text, true);
    }

    /**
     * Disposes and nulls each delayed task, unregisters from the data manager, releases the chat
     * panel and drops the widget references. The null checks let a second call pass over tasks
     * already disposed.
     */
    @Override
    public void onDestroy() {
        if (this.tabSwitchTimer != null) {
            this.tabSwitchTimer.dispose();
            this.tabSwitchTimer = null;
        }
        if (this.refreshTimer != null) {
            this.refreshTimer.dispose();
            this.refreshTimer = null;
        }
        if (this.tabTimer != null) {
            this.tabTimer.dispose();
            this.tabTimer = null;
        }
        if (this.alertTimer != null) {
            this.alertTimer.dispose();
            this.alertTimer = null;
        }
        if (this.commitTimer != null) {
            this.commitTimer.dispose();
            this.commitTimer = null;
        }
        if (this.slideTimer != null) {
            this.slideTimer.dispose();
            this.slideTimer = null;
        }
        if (this.countdownTimer != null) {
            this.countdownTimer.dispose();
            this.countdownTimer = null;
        }
        if (this.tempImage != null) {
            this.tempImage = null;
        }
        this.appModel.removeListener(this);
        this.appModel.setPollListener(null);
        if (this.chatHelper != null) {
            this.chatHelper.release();
            this.chatHelper = null;
        }
        this.screen = null;
        this.rootContainer = null;
        this.nameText = null;
        this.nameEdit = null;
        this.logoImage = null;
        this.coverImage = null;
        this.tabs = null;
        this.tabsMaxAnchor = null;
        this.tabsContainer = null;
        this.logoContainer = null;
        this.mainContainer = null;
        this.aboutList = null;
        this.feedList = null;
        this.feedContainer = null;
        this.addFlyerContainer = null;
        this.chatContainer = null;
        this.publicChat = null;
        this.chatInbox = null;
        this.commitButton = null;
        this.tipImage = null;
        this.tipText = null;
        this.alertImage = null;
        this.alertText = null;
        this.bottomPopups = null;
        this.mainMenuList = null;
        this.secMenuList = null;
        this.secMenuTitle = null;
        this.purchasesBadgeText = null;
        this.purchasesBadge = null;
        this.purchasesList = null;
        this.unusedPurchasesButton = null;
        this.usedPurchasesButton = null;
        this.purchasesButton = null;
    }

    @Override
    public void onRefresh() {
        // With no app id, the view hands over to STATE_EXTRA and stops. Otherwise it re-reads the
        // published status, resets the popup flags while unpublished as onAttach does, and
        // rebuilds.
        if (this.appModel.getAppId() == null) {
            SellApp.getInstance().showScreen(SellApp.STATE_EXTRA, null);
            return;
        }
        this.isPublished = this.app.getStatus() == 3;
        if (!this.isPublished) {
            FeatureFlags.putBoolean("WAS_LAUNCHED_POPUP_SHOWN", false);
            FeatureFlags.putBoolean("WAS_FB_POPUP_SHOWN", false);
            FeatureFlags.save();
        }
        refreshView();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void refreshInbox() {
        // Only mode 1 has an inbox, and its empty marker follows the message count.
        if (this.chatInbox != null) {
            this.chatInbox.refresh();
            this.chatInbox.setEmpty(this.appModel.getInboxMessages().size() == 0);
        }
    }

    @Override
    public void onStop() {
    }

    /**
     * Closes the timing of the current tab and cancels countdownTimer. onShow restarts the clock,
     * so the next recordTimeInTab reports from there.
     */
    @Override
    public void onHidden() {
        super.onHidden();
        recordTimeInTab();
        this.countdownTimer.cancel();
    }

    @Override
    public void onShow() {
        super.onShow();
        this.tabStartTime = System.currentTimeMillis();
    }
}
