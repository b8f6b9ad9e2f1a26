/*
 * Top-level controller of the selling app. It builds the session, API client and data manager when
 * the app starts and tears them down with the platform lifecycle callbacks. It routes opened push
 * notifications to screens by a tag at the front of the message. It builds every modal dialog,
 * note, wait indicator and popup as a named display layer. Dialogs share one slot: each builder
 * first calls closeAllDialogs, which lets the open dialog's listener refuse, then stores the new
 * layout in the dialog field. adminMode, read once at start, decides which notification tags are
 * acted on and where requests open, and static helpers format prices, counts and times.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.Display;
import com.lanretec.framework.ui.layout.IntValueAnimation;
import com.lanretec.framework.ui.layout.LayoutAnimationItem;
import com.lanretec.framework.ui.layout.LayoutButtonItem;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutImageItem;
import com.lanretec.framework.ui.layout.LayoutItem;
import com.lanretec.framework.ui.layout.LayoutListExItem;
import com.lanretec.framework.ui.layout.LayoutRichTextItem;
import com.lanretec.framework.ui.layout.LayoutRollerItem;
import com.lanretec.framework.ui.layout.LayoutTextEditItem;
import com.lanretec.framework.ui.layout.LayoutTextItem;
import com.lanretec.framework.ui.layout.LayoutTextViewItem;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

public class SellApp
        extends com.lanretec.framework.ui.Application
        implements ActionListener, com.lanretec.framework.ui.NotificationListener {
    /**
     * Returned by getAppId, and onAppStart keys the IpcSession with it.
     */
    private static final String APP_ID = "THEAPP";

    /**
     * Casts the framework's current application; the cast throws ClassCastException if the running
     * application is of another type.
     */
    public static SellApp getInstance() {
        return (SellApp) SellApp.getCurrent();
    }

    /**
     * Screen ids passed to pushScreen, showScreen and replaceScreen and compared with
     * getCurrentScreen().getId() when routing notifications. They are not final, so reassigning
     * one would change routing everywhere it is read.
     */
    public static int STATE_START = 1;
    public static int STATE_MAIN = 2;
    public static int STATE_EXTRA = 3;
    public static int STATE_DETAIL = 4;

    /**
     * Created in onAppStart on top of the ApiClient; most methods dereference it, so they must not
     * run before onAppStart.
     */
    AppDataManager dataManager;
    /**
     * Main-screen view used to raise in-app alerts, switch tabs and forward notification text.
     */
    AppBuilderView messenger;
    /**
     * Set once in onAppStart from the APP_TYPE flag equal to "admin". It selects which
     * notification tags are acted on, and whether a request opens a detail screen or the
     * customer's private room.
     */
    boolean adminMode;
    /**
     * Receives notification text when an admin already has the matching private room open.
     */
    private MessageForwarder notifier;
    private ApiClient apiClient;
    /**
     * Opened in onAppStart with this object as listener, and unbound in onStop and onShutdown.
     */
    private IpcSession session;
    private com.lanretec.framework.ui.NotificationManager notificationManager;
    private com.lanretec.framework.os.Network network;
    /**
     * Roots of the "note", "dialog" and "wait" layers. Each is replaced when a new one is built
     * and nulled when its layer is removed. Builders also read the dialog field right after
     * showDialog returns, to fill the items of the dialog that was just created.
     */
    LayoutContainerItem note;
    LayoutContainerItem dialog;
    LayoutContainerItem waitDialog;
    private LayoutContainerItem popup;
    private com.lanretec.framework.ui.ProgressDialog progressDialog;
    /**
     * Listener of the open dialog. closeDialog asks its canClose before any dialog is replaced, so
     * a listener that refuses blocks every builder that starts with closeAllDialogs.
     */
    com.lanretec.framework.ui.DialogListener dialogListener;
    /**
     * Pending removal of a fading dialog layer. Every closeDialog cancels it first, so at most one
     * removal is ever pending.
     */
    private com.lanretec.framework.util.DelayedTask dialogTimer;
    /**
     * Start of the current foreground stretch in milliseconds. Long.MIN_VALUE means nothing is
     * being timed, which lets stopSessionTimer report each stretch only once.
     */
    private long sessionStartTime = Long.MIN_VALUE;

    /**
     * Keys from makeCacheKey for image downloads in flight, each stored as both key and value. It
     * is cleared on pause and stop, after which the same item slot can start a new download.
     */
    Hashtable pendingLoads = new Hashtable();

    /**
     * Localized day names starting with Sunday at index 0, resolved when the object is built and
     * used as roller items in the hours editor.
     */
    String[] dayNames = new String[] {
            com.lanretec.resource.ResourceMap.getString("TXT_SUN"),
            com.lanretec.resource.ResourceMap.getString("TXT_MON"),
            com.lanretec.resource.ResourceMap.getString("TXT_TUE"),
            com.lanretec.resource.ResourceMap.getString("TXT_WED"),
            com.lanretec.resource.ResourceMap.getString("TXT_THU"),
            com.lanretec.resource.ResourceMap.getString("TXT_FRI"),
            com.lanretec.resource.ResourceMap.getString("TXT_SAT") };

    /**
     * Only hands the context to the framework; all app state is built later in onAppStart.
     */
    public SellApp(com.lanretec.framework.os.AppContext context) {
        super(context);
    }

    public AppDataManager getDataManager() {
        return dataManager;
    }

    /**
     * Non-owners are always allowed. For an owner, app status 0 denies access, and subscription
     * status 0 or 1 denies it. Subscription status 2 allows access only with marketing on, and any
     * other subscription status allows it. E.g. an owner with status 3, subscription 2 and
     * marketing off gets false.
     */
    public boolean isAccessAllowed() {
        if (dataManager.isOwner()) {
            if (dataManager.getAppDetails().getStatus() == 0)
                return false;
            switch (dataManager.getAppDetails().getSubscriptionStatus()) {
                case 0:
                case 1:
                    return false;
                case 2:
                    if (!dataManager.isMarketingOn())
                        return false;
                    break;
            }
        }
        return true;
    }

    @Override
    public int getVersionCode() {
        return 7;
    }

    @Override
    public String getAppId() {
        return APP_ID;
    }

    @Override
    protected String getAppTitle() {
        return "AppSell";
    }

    public void handleBack() {
        goBack();
    }

    /**
     * Consumes the launch arguments once. Only the first entry is read, and the arguments are
     * cleared before parsing, so a second call returns at once. After logging, a URI without "://"
     * is ignored.
     */
    final void handleStartArguments() {
        if (getArguments() == null)
            return;

        String uri = getArguments()[0];
        setArguments(null);
        com.lanretec.framework.os.impl.Logger.getInstance()
                .log(
                        2,
                        "APP",
                        "App: arguments={0}",
                        new Object[] { uri});

        com.lanretec.framework.util.QueryParams query = null;
        String command = null;
        String appId = null;
        if (uri.indexOf("://") < 0)
            return;

        query = new com.lanretec.framework.util.QueryParams(uri.substring(uri.indexOf('?') + 1));
        String url = query.get("target_url");
        if (url != null) {
            query = new com.lanretec.framework.util.QueryParams(url.substring(url.indexOf('?') + 1));
        }
        command = query.get("command");
        // "restart" shows the start screen and reloads all data. "approve", with marketing on and
        // an app_id present, clears every overlay, shows a wait layer and logs the admin out, with
        // LoginCallback carrying the app id onward. Any other command does nothing.
        if ("restart".equals(command)) {
            showScreen(STATE_START, null);
            dataManager.refreshAll(null);
        } else if ("approve".equals(command)) {
            appId = query.get("app_id");
            if (dataManager.isMarketingOn() && appId != null) {
                closeAllDialogs();
                hidePopup();
                showWaitMessage(null);
                dataManager.logoutAdmin(new LoginCallback(this, appId));
            }
        }
    }

    /**
     * Startup order matters. Flags come first because adminMode and later calls read them. The
     * ApiClient is built before the data manager that wraps it, and screens exist before launch
     * arguments and notifications can change them.
     */
    @Override
    public void onAppStart() {
        com.lanretec.framework.os.impl.Logger.getInstance()
                .log(
                        2,
                        "APP",
                        "App: onCreate AppSell v"
                                + com.lanretec.framework.os.impl.Platform.getAppVersion()
                                + " device:"
                                + com.lanretec.framework.os.impl.Platform.getDeviceModel());

        getResourceManager().setMode(1);

        // adminMode is fixed here for the life of the process; later flag reloads do not change
        // it.
        FeatureFlags.load();
        adminMode = FeatureFlags.getString("APP_TYPE", null).equals("admin");

        // The session listener is this object, so session results arrive at onResult, which
        // reloads the flags.
        session = new IpcSession(getAppId());
        session.setListener(this);
        session.open();

        // The same ApiClient later serves image downloads in loadImageInto, so it is kept in a
        // field as well as passed to the data manager.
        apiClient = new ApiClient();
        dataManager = new AppDataManager(apiClient);
        network = com.lanretec.framework.os.impl.NetworkProvider.getNetwork();
        notificationManager = com.lanretec.framework.ui.impl.NotificationManagerImpl.getInstance();

        // The open event is counted and sessionStartTime is set here, so stopSessionTimer measures
        // from launch; onResume does the same on each return.
        dataManager.addListener(new PeriodicStateCheck(this));
        dataManager.trackEvent("app opened", 1);
        sessionStartTime = System.currentTimeMillis();

        new SessionObserver(this);

        messenger = new AppBuilderView();
        new ServiceInitializer();

        notifier = new MessageForwarder();

        // The start screen is pushed first, so handleStartArguments can replace it with showScreen
        // on restart, or put overlays above it on approve.
        pushScreen(STATE_START, null);
        handleStartArguments();

        // The notification listener is attached only after screens and data exist, since
        // onNotificationOpened reads both; onStop detaches it again.
        notificationManager.setListener(this);

        dataManager.ack();

        // Temporary image storage is emptied on every start, and onResume empties it again.
        com.lanretec.framework.os.impl.StorageManager.openTempStorage("TEMP_IMAGE", 5)
                .clear();
    }

    /**
     * The message is a '|'-separated record: params[0] is a tag, params[1] an id or sender, and
     * params[2] a text. A null message, or no logged-in app id, drops it before anything on screen
     * changes.
     */
    @Override
    public void onNotificationOpened(String message) {
        if (message == null) {
            com.lanretec.framework.os.impl.Logger.getInstance()
                    .log(
                            "APP",
                            "onNotificationOpened - no message");
            return;
        }

        if (dataManager.getAppId() == null) {
            com.lanretec.framework.os.impl.Logger.getInstance()
                    .log(
                            "APP",
                            "Not logged in");
            return;
        }

        // Foreground state: whether the app showed when the notification was opened.
        final boolean active = isActive();

        // params[1] is read further down for every tag, so a message needs at least two fields.
        // E.g. "MSG|42|hello" gives tag MSG, id 42 and text hello.
        final String[] params = com.lanretec.framework.util.StringUtil.split(message, '|');
        // iPhone without network
        if (com.lanretec.framework.os.impl.Platform.getPlatform() == 11
                && network.getState() == 0) {
            com.lanretec.framework.os.impl.Logger.getInstance().log(
                    "APP",
                    "onNotificationOpened - iPhone && no network");
            // In this platform-and-network case, only a main screen is ensured (MainScreenParams 1
            // for admins, 0 for customers) and an offline notice is queued. The notification is
            // neither acked nor cleared.
            if (getCurrentScreen() == null)
                pushScreen(STATE_MAIN,
                        new MainScreenParams(!adminMode
                                ? 0
                                : 1));
            com.lanretec.framework.os.impl.Platform.runLater(new OfflineNoticeTask(this));
            return;
        }

        // Overlays are cleared here only when the app was already in front; the branches below
        // clear them themselves where they change screens.
        if (active) {
            closeAllDialogs();
            hidePopup();
            dismissWaitDialogs();
        }
        // The data manager is acked, and the system notification with id params[1] is cleared
        // before dispatch. This happens for every tag, including ones that match no branch.
        dataManager.ack();

        com.lanretec.framework.ui.NotificationManager manager =
                com.lanretec.framework.ui.impl.NotificationManagerImpl.getInstance();
        com.lanretec.framework.ui.NotificationInfo info =
                new com.lanretec.framework.ui.NotificationInfo();
        info.id = params[1];
        info.icon = "app_icon";
        info.title = "AppSell";
        manager.clear(info);

        // APP acts only for admins and FLYER only for customers. REQ and PUR act only for admins,
        // and RED, PRO, SNT and REJ only for customers. MSG acts in both modes. A tag that does
        // not fit the current mode falls through every branch, so nothing happens after the clear
        // above.
        if (adminMode && params[0].equals("APP")) {
            if (active)
                dataManager.trackEvent("app released notification opened", 1);
            else {
                // When opened from outside the app, the edited flag is cleared and saved, then all
                // data is reloaded.
                FeatureFlags.putBoolean("IS_APP_EDITED", false);
                FeatureFlags.save();
                dataManager.refreshAll(null);
            }
            // Main is shown only if it is not already current, so an open main screen keeps its
            // state.
            if (getCurrentScreen() == null || getCurrentScreen().getId() != STATE_MAIN) {
                closeAllDialogs();
                hidePopup();
                dismissWaitDialogs();
                showScreen(STATE_MAIN, new MainScreenParams(1));
            }
        } else if (!adminMode && params[0].equals("FLYER")) {
            if (active)
                dataManager.trackEvent("flyer notification opened", 1);
            if (getCurrentScreen() == null || getCurrentScreen().getId() != STATE_MAIN) {
                closeAllDialogs();
                hidePopup();
                dismissWaitDialogs();
                showScreen(STATE_MAIN, new MainScreenParams(0));
            }
            // The feed fetch runs for every FLYER tap, whether or not the screen changed, and
            // FlyerFeedCallback receives the whole params array.
            dataManager.fetchFeed(new FlyerFeedCallback(this, params));
        } else if (params[0].equals("REQ") && adminMode) {
            dataManager.fetchMessageThreads(null);
            // When not active: on main, a sound plays and a persistent alert shows params[2], with
            // an empty sender passed as null. On detail, overlays are cleared and the request
            // opened. When active, the tap is tracked and params[1] opened directly.
            if (!active) {
                if (getCurrentScreen().getId() == STATE_MAIN) {
                    com.lanretec.framework.ui.impl.SoundPlayer
                            .getInstance().play("inapp.mp3");
                    messenger.showPersistentAlert(
                            params[1].length() == 0
                                    ? null
                                    : params[1],
                            params[2]);
                } else if (getCurrentScreen().getId() == STATE_DETAIL) {
                    closeAllDialogs();
                    hidePopup();
                    dismissWaitDialogs();
                    openRequest(params[1]);
                }
            } else {
                dataManager.trackEvent("redeem notification opened", 1);
                openRequest(params[1]);
            }
        } else if (params[0].equals("PUR") && adminMode) {
            // When not active, a sound plays and a purchase alert shows, but the alert shows only
            // if main is current. When active, main is shown with params[1] as the second
            // MainScreenParams argument.
            if (!active) {
                com.lanretec.framework.ui.impl.SoundPlayer
                        .getInstance().play("inapp.mp3");
                if (getCurrentScreen().getId() == STATE_MAIN)
                    messenger.showPurchaseAlert(params[1], params[2]);
            } else {
                dataManager.trackEvent("purchase notification opened", 1);
                showScreen(STATE_MAIN,
                        new MainScreenParams(1, params[1]));
            }
        } else if ((params[0].equals("RED") ||
                params[0].equals("PRO") ||
                params[0].equals("SNT") ||
                params[0].equals("REJ")) && !adminMode) {
            // Both paths route with the customer's own id and forward params[1] as text; only the
            // inactive path clears overlays first.
            if (!active) {
                closeAllDialogs();
                hidePopup();
                dismissWaitDialogs();
                routeNotification(dataManager.getCustId(), params[1]);
            } else {
                // For an active app, the cached purchase status is updated from the tag before
                // routing: PRO sets 2, RED and SNT set 3, and REJ leaves it alone. A purchase
                // missing from the cache is skipped. E.g. "PRO|77" sets purchase 77 to status 2.
                if (params[0].equals("RED") ||
                        params[0].equals("PRO") ||
                        params[0].equals("SNT")) {
                    Purchase p = dataManager.getPurchase(params[1]);
                    if (p != null)
                        if (params[0].equals("PRO"))
                            p.setStatus(2);
                        else p.setStatus(3);
                }
                dataManager.trackEvent("redeem notification opened", 1);
                routeNotification(dataManager.getCustId(), params[1]);
            }
        } else if (params[0].equals("MSG")) {
            // Admins refresh thread lists for every MSG. When not active, main gets a refresh
            // (customers only), a sound and an alert, and detail gets the room check below. When
            // active, the tap is tracked and params[1] opened as a request.
            if (adminMode)
                dataManager.fetchMessageThreads(null);
            if (!active) {
                // On detail, customers refresh the private room for any message. Admins refresh it
                // only when params[1] is the open room, and refresh public messages when params[1]
                // is empty. E.g. an admin viewing room 5 who gets "MSG|6|hi" refreshes nothing.
                if (getCurrentScreen().getId() == STATE_MAIN) {
                    if (!adminMode)
                        dataManager.refreshPrivateMessages(null);
                    com.lanretec.framework.ui.impl.SoundPlayer
                            .getInstance().play("inapp.mp3");
                    messenger.showAlertMessage(params[1].length() == 0
                            ? null
                            : params[1], params[2]);
                } else if (getCurrentScreen().getId() == STATE_DETAIL) {
                    // show new messages in the open thread
                    if (!adminMode || params[1].equals(dataManager.getPrivateRoomId())) {
                        dataManager.refreshPrivateMessages(null);
                    } else if (adminMode &&
                            params[1].length() == 0) {
                        dataManager.refreshPublicMessages(null);
                    }
                }
            } else {
                dataManager.trackEvent("msg notification opened", 1);
                openRequest(params[1]);
            }
        }
    }

    /**
     * Routes with no text, so nothing is forwarded into the room that opens.
     */
    public void openRequest(String customerId) {
        routeNotification(customerId, null);
    }

    /**
     * A null or empty customer id is ignored. Admins land on a detail screen, customers on the
     * private room in tab 2 of the main screen; a non-null text is forwarded as input.
     */
    public void routeNotification(String customerId, String text) {
        if (customerId == null || customerId.length() == 0)
            return;
        // On detail, the same room is refreshed and the text forwarded, while another room
        // replaces the detail screen. On main, a detail screen is pushed on top. Otherwise,
        // including when no screen exists, the stack is replaced through showScreen.
        if (adminMode) {
            if (getCurrentScreen() != null &&
                    getCurrentScreen().getId() == STATE_DETAIL) {
                if (customerId.equals(dataManager.getPrivateRoomId())) {
                    dataManager.refreshPrivateMessages(null);
                    if (text != null)
                        notifier.forward(text);
                } else replaceScreen(STATE_DETAIL, new DetailScreenParams(customerId, text));
            } else if (getCurrentScreen() != null &&
                    getCurrentScreen().getId() == STATE_MAIN)
                pushScreen(STATE_DETAIL, new DetailScreenParams(customerId, text));
            else showScreen(STATE_DETAIL, new DetailScreenParams(customerId, text));
        } else {
            // On main, private messages are refreshed and tab 2 is selected in place; elsewhere,
            // main is shown with tab 2 in its params.
            if (getCurrentScreen() != null &&
                    getCurrentScreen().getId() == STATE_MAIN) {
                dataManager.refreshPrivateMessages(null);
                messenger.setTab(2);
            } else showScreen(STATE_MAIN,
                    new MainScreenParams(0, 2));
            // The customer's notifications are about the private room.
            messenger.forwardInput(text);
        }
    }

    /**
     * Every session result reloads the flags; the boolean itself is not used.
     */
    @Override
    public void onResult(boolean val) {
        FeatureFlags.load();
    }

    /**
     * Repeats the start-time work for a returning app, after the framework's own resume. The open
     * event and session timer restart, all data reloads, temp images are cleared and a screen
     * refresh is queued.
     */
    @Override
    public void onResume() {
        com.lanretec.framework.os.impl.Logger.getInstance().log(
                2,
                    "APP",
                    "App: onResume AppSell v"
                            + com.lanretec.framework.os.impl.Platform.getAppVersion()
                            + " device:"
                            + com.lanretec.framework.os.impl.Platform.getDeviceModel());
        super.onResume();

        dataManager.trackEvent("app opened", 1);
        sessionStartTime = System.currentTimeMillis();

        dataManager.refreshAll(null);
        com.lanretec.framework.os.impl.StorageManager.openTempStorage("TEMP_IMAGE", 5)
                .clear();

        com.lanretec.framework.os.impl.Platform.runLater(new ScreenRefreshTask(this));
    }

    /**
     * Pending image keys are dropped, so a later request for the same item slot starts a fresh
     * download, and the foreground time is reported.
     */
    @Override
    public void onPause() {
        super.onPause();
        pendingLoads.clear();
        stopSessionTimer();
    }

    /**
     * Reports time and the close event, clears every overlay and pending load, detaches the
     * notification listener and unbinds the session. The stopSessionTimer call after onPause
     * reports nothing twice, since onPause already reset the sentinel.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopSessionTimer();
        dataManager.trackEventEnd("app closed", 1);

        closeAllDialogs();
        hidePopup();
        dismissWaitDialogs();
        pendingLoads.clear();

        notificationManager.setListener(null);

        if (session != null)
            session.unbind();
    }

    /**
     * Reloads flags, then unbinds the session opened in onAppStart.
     */
    public void onShutdown() {
        FeatureFlags.load();
        session.unbind();
    }

    /**
     * Flags are reloaded on every refresh.
     */
    @Override
    public void onRefresh() {
        FeatureFlags.load();
    }

    /**
     * Reports one timing per foreground stretch, then resets the sentinel. E.g. started at t and
     * paused at t+90000, it reports 90000 ms; the onStop that follows finds Long.MIN_VALUE and
     * reports nothing.
     */
    private void stopSessionTimer() {
        if (sessionStartTime != Long.MIN_VALUE) {
            long diff = System.currentTimeMillis() - sessionStartTime;
            dataManager.trackTiming("time in the app", diff);
            sessionStartTime = Long.MIN_VALUE;
        }
    }

    /**
     * Session failures are ignored.
     */
    @Override
    public void onFailure() {
    }

    /**
     * Formats with a localized pattern taken from resources, so the layout follows the language
     * pack.
     */
    public static String formatDateTime(long timestamp) {
        return com.lanretec.framework.util.DateFormatter.format(
                com.lanretec.resource.ResourceMap.getString("TXT_DATETIME_FULL"),
                timestamp);
    }

    public static String formatDateTimeTwoLines(long timestamp) {
        return com.lanretec.framework.util.DateFormatter.format(
                com.lanretec.resource.ResourceMap.getString(
                        "TXT_DATETIME_FULL_2LINES"),
                timestamp);
    }

    /**
     * Splits an amount in the smallest currency unit by the currency factor. E.g. factor 100 and
     * amount 1234 give units 12 and cents 34, shown as symbol + "12.34". Amount 5 gives units 0
     * and cents 5, with the cents padded to two places.
     */
    String formatPrice(long amount) {
        final int units = (int) (amount / dataManager.getAppDetails().getCurrencyFactor());
        final int cents = (int) (amount % dataManager.getAppDetails().getCurrencyFactor());
        return com.lanretec.framework.util.StringUtil.format("{0}{1}.{2}",
                new Object[] {
                        dataManager.getAppDetails().getCurrencySymbol(),
                        String.valueOf(units),
                        com.lanretec.framework.util.StringUtil.pad(cents, 2) });
    }

    /**
     * formatPrice of the given app, for the dialog handlers that hold it as a field.
     */
    static String formatPrice(SellApp app, long amount) {
        return app.formatPrice(amount);
    }

    /**
     * Falls back to a compact form when the full price is longer than max. E.g. symbol "$", factor
     * 100 and amount 123456700 give "$1234567.00" (11 chars). With max 6, units 1234567 go to
     * formatCompactCount with room 5, giving "$1.23m".
     */
    private String formatShortPrice(long amount, int max) {
        String price = formatPrice(amount);
        if (price.length() > max) {
            int units =
                    (int) (amount / dataManager.getAppDetails().getCurrencyFactor());
            String sym = dataManager.getAppDetails().getCurrencySymbol();
            price = sym + formatCompactCount(units, max - sym.length());
        }
        return price;
    }

    /**
     * The integer part, a dot, fraction digits and a k, m or g letter are fitted into max
     * characters. E.g. 12345 with max 6 gives pre "12", post "345" and room 6-2-2 = 2, so
     * "12.34k".
     */
    public static String formatCompactCount(long count, int max) {
        String countStr = "";
        // Below 1000, the count is printed in full whatever max is.
        if (count < 1000) {
            countStr = "" + count;
        } else {
            String pre;
            String post;
            String units;
            if (count < 1000 * 1000) {
                pre = "" + count / 1000;
                post = com.lanretec.framework.util.StringUtil.pad(
                        (int) (count % 1000), 3);
                units = "k";
            } else if (count < 1000 * 1000 * 1000) {
                pre = "" + count / (1000 * 1000);
                post = com.lanretec.framework.util.StringUtil.pad(
                        (int) (count % (1000 * 1000)), 6);
                units = "m";
            } else {
                pre = "" + count / (1000 * 1000 * 1000);
                post = com.lanretec.framework.util.StringUtil.pad(
                        (int) (count % (1000 * 1000 * 1000)), 9);
                units = "g";
            }
            // The room left decides how many fraction digits are kept; with none, the dot and
            // fraction are dropped. E.g. 2500000 with max 3 gives pre "2" and room 3-1-2 = 0, so
            // "2m".
            max -= pre.length();
            max -= 2; // dot and unit letter
            if (max <= 0)
                countStr = pre + units;
            else countStr = pre + "." + post.substring(0, max) + units;
        }
        return countStr;
    }

    /**
     * Chooses a phrase by age: under one minute, under two minutes, minutes up to an hour, one to
     * two hours, hours up to a day, then calendar checks for yesterday, this year or another year.
     * A zero timestamp gives null.
     */
    public static String formatRelativeTime(long timestamp) {
        if (timestamp == 0)
            return null;

        long now = System.currentTimeMillis();

        // Anything in the last minute, or in the future, reads as now.
        if (timestamp + (60 * 1000) >= now)
            return com.lanretec.resource.ResourceMap.getString("TXT_NOW");

        if (timestamp + (2 * 60 * 1000) >= now)
            return com.lanretec.resource.ResourceMap.getString("TXT_A_MIN_AGO");

        // Minutes are truncated. E.g. 5 min 50 s ago gives 5, and just under an hour gives 59.
        if (timestamp + (60 * 60 * 1000) >= now) {
            long mins = (now - timestamp) / 60 / 1000;
            return com.lanretec.framework.util.StringUtil.format(
                    com.lanretec.resource.ResourceMap.getString( "TXT_MINS_AGO"),
                    new Object[] { mins + "" });
        }

        // One to two hours old gives the single-hour text; e.g. 90 minutes ago lands here, not in
        // the hours count.
        if (timestamp + (2 * 60 * 60 * 1000) >= now)
            return com.lanretec.resource.ResourceMap.getString("TXT_AN_HOUR_AGO");

        if (timestamp + (24 * 60 * 60 * 1000) >= now) {
            long hours = (now - timestamp) / 60 / 60 / 1000;
            return com.lanretec.framework.util.StringUtil.format(
                    com.lanretec.resource.ResourceMap.getString("TXT_HOURS_AGO"),
                    new Object[] { hours + "" });
        }

        // Past 24 hours, calendar days decide. Yesterday is found by setting today's date and
        // stepping back one day, and only year, month and day are compared, so the time of day
        // does not matter.
        Calendar cal = Calendar.getInstance();
        Calendar pastDate = Calendar.getInstance();
        pastDate.setTime(
                new Date(timestamp));
        Calendar yesterday = Calendar.getInstance();
        yesterday.set(cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DATE));
        yesterday.add(Calendar.DATE, -1);

        if (yesterday.get(Calendar.YEAR) ==
                pastDate.get(Calendar.YEAR) &&
                yesterday.get(Calendar.MONTH) ==
                        pastDate.get(Calendar.MONTH) &&
                yesterday.get(Calendar.DATE) ==
                        pastDate.get(Calendar.DATE))
            return com.lanretec.framework.util.DateFormatter.format(
                    com.lanretec.resource.ResourceMap.getString("TXT_YESTERDAY"),
                    timestamp);

        if (cal.get(Calendar.YEAR) == pastDate.get(Calendar.YEAR))
            return com.lanretec.framework.util.DateFormatter.format(
                    com.lanretec.resource.ResourceMap.getString("TXT_THIS_YEAR"),
                    timestamp);

        return com.lanretec.framework.util.DateFormatter.format(
                com.lanretec.resource.ResourceMap.getString("TXT_OTHER_YEAR"),
                timestamp);
    }

    /**
     * Reads fixed positions: year 0-3, month 5-6, day 8-9, hour 11-12, minute 14-15, second 17-18
     * and milliseconds 20-22; separators are not checked. A null or empty value, or any parse
     * error, yields the current time instead of failing.
     */
    public static long parseTimestamp(String value) {
        if (value != null && value.length() > 0) {
            try {
                int year = Integer.parseInt(value.substring(0, 4));
                int month = Integer.parseInt(value.substring(5, 7));
                int day = Integer.parseInt(value.substring(8, 10));
                int hour = Integer.parseInt(value.substring(11, 13));
                int minute = Integer.parseInt(value.substring(14, 16));
                int second = Integer.parseInt(value.substring(17, 19));
                int millis = Integer.parseInt(value.substring(20, 23));
                long zoneOffset = 0L;
                // Without a trailing Z, four characters from index 20 are parsed as a minute count
                // and negated when the character at 19 is '-'. If that parse fails, the zone
                // offset stays 0.
                if (!value.endsWith("Z")) {
                    try {
                        zoneOffset = Integer.parseInt(value.substring(20, 24)) * 60 * 1000;
                        zoneOffset = value.charAt(19) == '-' ? -zoneOffset : zoneOffset;
                    } catch (Exception ex) {
                    }
                } else {
                    zoneOffset = 0L;
                }
                // The Date constructor reads the fields as local time, so the local offset at that
                // date is added back to treat them as UTC before the zone offset is removed.
                Date local = new Date(year - 1900, month - 1, day, hour, minute, second);
                long localOffset = TimeZone.getDefault().getOffset(local.getTime());
                return local.getTime() + localOffset - zoneOffset + millis;
            } catch (Exception ex) {
                com.lanretec.framework.os.impl.Logger.getInstance()
                        .log("APP", "Wrong format for time: " + value);
            }
        }
        return System.currentTimeMillis();
    }

    /**
     * Compact age label for lists. A zero timestamp gives null, and the steps are seconds, then
     * minutes, hours and days.
     */
    public static String formatRelativeShort(long timestamp) {
        if (timestamp == 0)
            return null;

        long now = System.currentTimeMillis();

        // The absolute difference is used, so a time in the future reads the same as the same span
        // in the past.
        long diff = (now - timestamp) / 1000l;
        if (diff < 0)
            diff = -diff;

        if (diff < 60)
            return com.lanretec.resource.ResourceMap.getString("TXT_NOW");

        // Integer division steps down one unit at a time. E.g. 7200 s gives 120 min and then 2 h,
        // which fails < 2 and passes < 24, so the hours text gets "2". 90 s gives 1 minute and the
        // single-minute text.
        diff = diff / 60;
        if (diff < 2) {
            return com.lanretec.framework.util.StringUtil.format(
                    com.lanretec.resource.ResourceMap.getString("TXT_SHORT_MINUTE"),
                    new Object[] { diff + "" });
        }

        if (diff < 60) {
            return com.lanretec.framework.util.StringUtil.format(
                    com.lanretec.resource.ResourceMap.getString("TXT_SHORT_MINUTES"),
                    new Object[] { diff + "" });
        }

        diff = diff / 60;
        if (diff < 2) {
            return com.lanretec.framework.util.StringUtil.format(
                    com.lanretec.resource.ResourceMap.getString("TXT_SHORT_HOUR"),
                    new Object[] { diff + "" });
        }

        if (diff < 24) {
            return com.lanretec.framework.util.StringUtil.format(
                    com.lanretec.resource.ResourceMap.getString("TXT_SHORT_HOURS"),
                    new Object[] { diff + "" });
        }

        // E.g. 36 hours gives 1 day and the single-day text; 72 hours gives 3 days.
        diff = diff / 24;
        if (diff < 2) {
            return com.lanretec.framework.util.StringUtil.format(
                    com.lanretec.resource.ResourceMap.getString("TXT_SHORT_DAY"),
                    new Object[] { diff + "" });
        }

        return com.lanretec.framework.util.StringUtil.format(
                com.lanretec.resource.ResourceMap.getString("TXT_SHORT_DAYS"),
                new Object[] { diff + "" });
    }

    /**
     * Type 0 returns the title, else the details, else null, without the item name. Types 1 and 2
     * return the item name, a newline and an offer. Type 1 shows the buy and get counts with the
     * discount, using the free variant when the discount is 100; type 2 shows the discount with a
     * percent sign, e.g. 25 as "25%".
     */
    public static String couponLabel(Flyer c) {
        String label = null;
        switch (c.getType()) {
            case 0: {
                label = c.getTitle() != null
                        ? c.getTitle()
                        : (c.getDetails() != null
                        ? c.getDetails()
                        : null);
                return label;
            }
            case 1: {
                int discount = c.getDiscount();
                label = com.lanretec.framework.util.StringUtil.format(
                        discount == 100
                                ? "!TXT_COUPON_TYPE_BOGO_FREE"
                                : "!TXT_COUPON_TYPE_BOGO",
                        new Object[] {
                                (c.getBogoBuy() + ""),
                                (c.getBogoGet() + ""),
                                (discount + "") });
                break;
            }
            case 2: {
                label = com.lanretec.framework.util.StringUtil.format(
                        "!TXT_COUPON_TYPE_DISCOUNT",
                        new Object[] { (c.getDiscount() + "%") });
                break;
            }
        }
        label = c.getItemName() + "\n" + label;
        return label;
    }

    /**
     * Same offer text as the flyer version for types 1 and 2, prefixed by the item name and a
     * newline; this version has no type 0 case.
     */
    public static String couponLabel(Purchase c) {
        String label = null;
        switch (c.getType()) {
            case 1: {
                int discount = c.getDiscount();
                label = com.lanretec.framework.util.StringUtil.format(
                        discount == 100
                                ? "!TXT_COUPON_TYPE_BOGO_FREE"
                                : "!TXT_COUPON_TYPE_BOGO",
                        new Object[] {
                                (c.getBogoBuy() + ""),
                                (c.getBogoGet() + ""),
                                (discount + "") });
                break;
            }
            case 2: {
                label = com.lanretec.framework.util.StringUtil.format(
                        "!TXT_COUPON_TYPE_DISCOUNT",
                        new Object[] { (c.getDiscount() + "%") });
                break;
            }
        }
        label = c.getItemName() + "\n" + label;
        return label;
    }

    /**
     * Identifies one download target. E.g. a url hash of 123, an item hash of 456 and index 2 give
     * "123@456@2". With no item, only the url hash is used, so the same url loading into two items
     * or indexes is tracked as two loads.
     */
    private String makeCacheKey(
            final String url,
            final LayoutItem item,
            final int index) {
        return "" + url.hashCode() +
                (item != null
                        ? ("@" + item.hashCode() + "@" + index)
                        : "");
    }

    /**
     * A null value gives null, not an empty Vector; otherwise each '|' piece becomes one element,
     * in order.
     */
    public static Vector splitBars(String value) {
        Vector list = null;
        if (value != null) {
            String[] items =
                    com.lanretec.framework.util.StringUtil.split(value, '|');
            list = new Vector();
            for (int i = 0; i < items.length; i++) {
                list.addElement(items[i]);
            }
        }
        return list;
    }

    /**
     * With an address, a wait layer shows and the country list is fetched first;
     * CountriesLoadedCallback carries the address, force and next. Without an address, next runs
     * at once.
     */
    void loginThen(AddressInfo a, boolean force, Runnable next) {
        if (a != null) {
            showWaitMessage(null);
            dataManager.fetchCountries(
                    new CountriesLoadedCallback(this, a, force, next));
        } else next.run();
    }

    /**
     * Bubble sort in place on the number under key, ascending when ascending is true and descending
     * when false. Passes repeat until one makes no swap, so cost grows with the square of the
     * size.
     */
    void sortByNumber(com.lanretec.framework.util.JsonArray items, String key, boolean ascending) {
        boolean sorted = false;
        int count = items.size();
        while (!sorted) {
            sorted = true;
            // E.g. ascending on [3, 1, 2]: the first pass swaps to [1, 3, 2] and then [1, 2, 3],
            // and the second pass makes no swap and ends the loop. Equal numbers are never
            // swapped, so their order is kept.
            for (int i = 0; i + 1 < count; i++) {
                if ((ascending &&
                        ((com.lanretec.framework.util.JsonObject) items.get(i))
                                .getNumber(key) >
                                ((com.lanretec.framework.util.JsonObject) items
                                        .get(i + 1)).getNumber(key)) ||
                        (!ascending && ((com.lanretec.framework.util.JsonObject) items
                                .get(i)).getNumber(key) <
                                ((com.lanretec.framework.util.JsonObject) items.get(i + 1))
                                        .getNumber(key))) {
                    sorted = false;
                    com.lanretec.framework.util.JsonValue temp =
                            items.get(i);
                    items.set(i, items.get(i + 1));
                    items.set(i + 1, temp);
                }
            }
        }
    }

    /**
     * Returns false when showDialog fails or the open dialog refuses to close. Fills the address
     * form from the JSON object, and installs one RollerScreen handler on both the form and the
     * roller layer. fields and required are parallel by index, and fieldIndexes maps each name
     * back to that index.
     */
    boolean showAddressDialog(
            String title,
            com.lanretec.framework.util.JsonObject address,
            boolean allowEmptyCountry,
            String positiveText,
            String negativeText,
            final com.lanretec.framework.ui.DialogListener listener) {
        if (!showDialog("address_dialog",
                null,
                title,
                null,
                null,
                positiveText,
                negativeText,
                null,
                listener))
            return false;

        final String[] fields = new String[] {
                "name",
                "address1",
                "address2",
                "city",
                "state",
                "country",
                "zip",
                "phone",
                "email",
                "remarks"
        };
        final boolean[] required = new boolean[] {
                true,
                true,
                false,
                true,
                false,
                true,
                false,
                true,
                true,
                false
        };
        final LayoutContainerItem d =
                dialog;
        final LayoutContainerItem content =
                (LayoutContainerItem) dialog.findItem("dialog_item");
        final LayoutContainerItem rollersLayer =
                (LayoutContainerItem) dialog.findItem("rollers_layer");
        final LayoutContainerItem rollersContainer =
                (LayoutContainerItem) dialog.findItem("rollers_container");
        final LayoutButtonItem countryButton =
                (LayoutButtonItem) dialog.findItem("country_but");
        final LayoutRollerItem roller =
                (LayoutRollerItem) dialog.findItem("roller");
        if (!allowEmptyCountry)
            countryButton.setState(2);
        final Hashtable fieldIndexes = new Hashtable();

        // initialize fields
        for (int i = 0; i < fields.length; i++) {
            fieldIndexes.put(
                    fields[i],
                    new Integer(i));
            final String field = fields[i];
            // The country comes from the address, or from the device country when absent. An
            // unknown code (negative index) shows the first country in the list.
            if (field.equals("country")) {
                String country = address.getString("country");
                final int countryIndex =
                        dataManager.getCountryCode(
                                (country != null
                                        ? country
                                        : com.lanretec.framework.os.impl.Platform.getCountryCode()));
                countryButton.setText(
                        dataManager.getCountries()[countryIndex < 0
                                ? 0
                                : countryIndex]);
            } else {
                LayoutTextEditItem edit = (LayoutTextEditItem) dialog
                        .findItem(fields[i] + "_text");
                String value = address.getString(fields[i]);
                // Only missing values get defaults: the name comes from the user's display name,
                // unless it is the very resource string for unknown, and the email comes from the
                // account. Other missing fields stay empty.
                if (value == null) {
                    if (field.equals("name")) {
                        value =
                                dataManager.getUserDisplayName();
                        // do not use default value
                        if (value == com.lanretec.resource.ResourceMap.getString("TXT_UNKNOWN"))
                            value = null;
                    } else if (field.equals("email")) {
                        value =
                                dataManager.getEmail();
                    }
                }
                edit.setText(value);
            }
        }

        LayoutTextItem errorText =
                (LayoutTextItem) dialog.findItem("error");

        // handler of the dialog and its rollers
        RollerScreen handler = new RollerScreen(
                this,
                roller,
                rollersLayer,
                d,
                errorText,
                fieldIndexes,
                allowEmptyCountry,
                fields,
                countryButton,
                rollersContainer,
                required,
                address);
        content.setHandler(handler);
        rollersLayer.setHandler(handler);

        return true;
    }

    /**
     * Without vendors, url opens as given. With one vendor, its id replaces the "[vendor_id]"
     * placeholder in url before opening. With several, their names are offered as options, and
     * VendorRowHandler gets the vendors, url and listener to finish the choice. The return value
     * is true except when the options dialog could not be shown.
     */
    boolean showVendorDialog(
            String title,
            String text1,
            String text2,
            com.lanretec.framework.util.JsonArray vendors,
            String url,
            String cancelLabel,
            com.lanretec.framework.ui.DialogListener listener) {
        if (vendors != null) {
            if (vendors.size() > 1) {
                String[] optionsList = new String[vendors.size()];
                for (int i = 0; i < vendors.size(); i++) {
                    optionsList[i] =
                            (((com.lanretec.framework.util.JsonObject) vendors.get(i))
                                    .getString("name"));
                }
                return showOptionsDialog(
                        title,
                        text1,
                        text2,
                        optionsList,
                        cancelLabel,
                        new VendorRowHandler(this, vendors, url, listener));
            } else {
                openSubscribePage(
                        com.lanretec.framework.util.StringUtil.replace(
                                url,
                                "[vendor_id]",
                                ((com.lanretec.framework.util.JsonObject) vendors.get(0))
                                        .getString("id")),
                        listener);
            }
        } else {
            openSubscribePage(url, listener);
        }
        return true;
    }

    /**
     * Fills bank, branch, account and account name from dest, and gives BankDetailsHandler those
     * edits, the error text and dest. The handler is set on the content item, not on the dialog
     * root.
     */
    boolean showBankDialog(
            String title,
            String text1,
            String text2,
            com.lanretec.framework.util.JsonObject dest,
            String positive,
            String negative,
            com.lanretec.framework.ui.DialogListener listener) {
        if (!showDialog("israeli_bank_dialog",
                null,
                title,
                text1,
                text2,
                positive,
                negative,
                null,
                listener))
            return false;

        final LayoutContainerItem d =
                dialog;
        final LayoutContainerItem content =
                (LayoutContainerItem) dialog.findItem("dialog_item");
        final LayoutTextEditItem bank =
                (LayoutTextEditItem) dialog.findItem("bank");
        bank.setText(dest.getString("bank"));
        final LayoutTextEditItem branch =
                (LayoutTextEditItem) dialog.findItem("branch");
        branch.setText(dest.getString("branch"));
        final LayoutTextEditItem account =
                (LayoutTextEditItem) dialog.findItem("account");
        account.setText(dest.getString("account"));
        final LayoutTextEditItem accountName =
                (LayoutTextEditItem) dialog.findItem("account_name");
        accountName.setText(dest.getString("account_name"));

        final LayoutTextItem errorText =
                (LayoutTextItem) dialog.findItem("error");

        final BankDetailsHandler handler = new BankDetailsHandler(
                this,
                d,
                branch,
                account,
                accountName,
                bank,
                errorText,
                dest);
        content.setHandler(handler);

        return true;
    }

    void openSubscribePage(String url, com.lanretec.framework.ui.DialogListener listener) {
        showWebDialog(url, "subscribe://status=", new SubscribeResultHandler(this, listener, url));
    }

    /**
     * Shared builder for layout dialogs. It returns false when the open dialog refuses to close or
     * the layout can't be created. Display is queued with runLater, so callers that look up and
     * fill items in the dialog field after it returns change the dialog before it appears.
     */
    private boolean showDialog(
            final String dlg,
            final String image,
            final String title,
            final String text1,
            final String text2,
            final String positiveText,
            final String negativeText,
            final Object source,
            com.lanretec.framework.ui.DialogListener listener) {
        // A refusal from the open dialog's listener aborts here, before any state changes.
        if (!closeAllDialogs())
            return false;

        // "@" labels carry four button backgrounds and the text, separated by '|'
        String[] positiveExtras = null;
        String positiveText2 = positiveText;
        // E.g. "@a|b|c|d|Go" splits into five parts: a to d are button backgrounds and "Go" is the
        // label. With fewer than five parts, the label becomes "".
        if (positiveText != null && positiveText.startsWith("@")) {
            positiveExtras = com.lanretec.framework.util.StringUtil.split(positiveText.substring(1), '|');
            positiveText2 = positiveExtras.length > 4
                    ? positiveExtras[4]
                    : "";
        }
        String[] negativeExtras = null;
        String negativeText2 = negativeText;
        if (negativeText != null && negativeText.startsWith("@")) {
            negativeExtras = com.lanretec.framework.util.StringUtil.split(negativeText.substring(1), '|');
            negativeText2 = negativeExtras.length > 4
                    ? negativeExtras[4]
                    : "";
        }
        // The listener is stored first, so the next closeDialog asks it whether the new dialog may
        // close.
        dialogListener = listener;
        try {
            // The layer name "dialog" is what closeDialog later fades or removes.
            dialog = LayoutItem.create("dialog", dlg);
        } catch (Exception ex) {
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .log(
                            "APP",
                            "Error creating dialog");
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .logException(ex);
            return false;
        }

        final LayoutContainerItem d =
                dialog;
        if (image != null) {
            final LayoutImageItem pic =
                    (LayoutImageItem) dialog.findItem("image");
            if (pic != null)
                pic.setImage(image);
        }
        // Title and texts go into either a plain text item or a text view; a missing item or any
        // other type is left untouched.
        if (title != null) {
            final LayoutItem text =
                    dialog.findItem("title");
            if (text instanceof LayoutTextItem)
                LayoutTextItem.class.cast(text).setText(title);
            else if (text instanceof LayoutTextViewItem)
                LayoutTextViewItem.class.cast(text).setText(title);
        }
        if (text1 != null) {
            LayoutItem text =
                    dialog.findItem("text");
            if (text instanceof LayoutTextItem)
                LayoutTextItem.class.cast(text).setText(text1);
            else if (text instanceof LayoutTextViewItem)
                LayoutTextViewItem.class.cast(text).setText(text1);
        }
        if (text2 != null) {
            LayoutItem text =
                    dialog.findItem("text2");
            if (text instanceof LayoutTextItem)
                LayoutTextItem.class.cast(text).setText(text2);
            else if (text instanceof LayoutTextViewItem)
                LayoutTextViewItem.class.cast(text).setText(text2);
        }

        // The layout depends on which labels are non-null: both use two_buttons, only positive
        // uses single_positive, and only negative uses single_negative; with neither, the buttons
        // are untouched. An empty string counts as present, so buyCoupon's "" negative gives a
        // single negative button with no text.
        if (positiveText2 != null && negativeText2 != null) {
            // two_buttons
            if (dialog.findItem("two_buttons") != null) {
                dialog.findItem("two_buttons").setVisible(true);
                dialog.findItem("single_positive").setVisible(false);
                dialog.findItem("single_negative").setVisible(false);
                dialog.findItem("two_buttons").setEnabled(true);
                dialog.findItem("single_positive").setEnabled(false);
                dialog.findItem("single_negative").setEnabled(false);
            }
            LayoutButtonItem pos =
                    (LayoutButtonItem) dialog
                            .findItem("positive");
            pos.setText(positiveText2);
            // The first four '@' parts become the button backgrounds, with missing parts passed as
            // null.
            if (positiveExtras != null) {
                pos.setBackgrounds(
                        positiveExtras.length > 0
                                ? positiveExtras[0]
                                : null,
                        positiveExtras.length > 1
                                ? positiveExtras[1]
                                : null,
                        positiveExtras.length > 2
                                ? positiveExtras[2]
                                : null,
                        positiveExtras.length > 3
                                ? positiveExtras[3]
                                : null);
            }
            LayoutButtonItem neg =
                    (LayoutButtonItem) dialog
                            .findItem("negative");
            neg.setText(negativeText2);
            if (negativeExtras != null) {
                neg.setBackgrounds(
                        negativeExtras.length > 0
                                ? negativeExtras[0]
                                : null,
                        negativeExtras.length > 1
                                ? negativeExtras[1]
                                : null,
                        negativeExtras.length > 2
                                ? negativeExtras[2]
                                : null,
                        negativeExtras.length > 3
                                ? negativeExtras[3]
                                : null);
            }
        } else if (positiveText2 != null) {
            // one button positive
            if (dialog.findItem("two_buttons") != null) {
                dialog.findItem("two_buttons").setVisible(false);
                dialog.findItem("single_negative").setVisible(false);
                dialog.findItem("two_buttons").setEnabled(false);
                dialog.findItem("single_negative").setEnabled(false);
            }
            LayoutButtonItem pos =
                    (LayoutButtonItem) dialog
                            .findItem("single_positive");
            if (pos != null) {
                pos.setVisible(true);
                pos.setEnabled(true);
                pos.setText(positiveText2);
                if (positiveExtras != null) {
                    pos.setBackgrounds(
                            positiveExtras.length > 0
                                    ? positiveExtras[0]
                                    : null,
                            positiveExtras.length > 1
                                    ? positiveExtras[1]
                                    : null,
                            positiveExtras.length > 2
                                    ? positiveExtras[2]
                                    : null,
                            positiveExtras.length > 3
                                    ? positiveExtras[3]
                                    : null);
                }
            }
        } else if (negativeText2 != null) {
            // one button negative
            if (dialog.findItem("two_buttons") != null) {
                dialog.findItem("two_buttons").setVisible(false);
                dialog.findItem("single_positive").setVisible(false);
                dialog.findItem("two_buttons").setEnabled(false);
                dialog.findItem("single_positive").setEnabled(false);
            }
            LayoutButtonItem neg =
                    (LayoutButtonItem) dialog
                            .findItem("single_negative");
            if (neg != null) {
                neg.setVisible(true);
                neg.setEnabled(true);
                neg.setText(negativeText2);
                if (negativeExtras != null) {
                    neg.setBackgrounds(
                            negativeExtras.length > 0
                                    ? negativeExtras[0]
                                    : null,
                            negativeExtras.length > 1
                                    ? negativeExtras[1]
                                    : null,
                            negativeExtras.length > 2
                                    ? negativeExtras[2]
                                    : null,
                            negativeExtras.length > 3
                                    ? negativeExtras[3]
                                    : null);
                }
            }
        }

        // The handler gets the stripped labels, the source and the root d captured above, because
        // the dialog field may point at another dialog by the time a button is pressed.
        DialogButtonHandler handler = new DialogButtonHandler(this,
                positiveText2,
                negativeText2,
                listener,
                source,
                d);
        dialog.setHandler(handler);

        com.lanretec.framework.os.impl.Platform.runLater(
                new ShowDialogTask(this));
        return true;
    }

    /**
     * Returns false when the open dialog refuses to close or the layout fails. The rows edit the
     * caller's hours Vector through HoursListModel, and day and time rollers pick the values for a
     * row.
     */
    public boolean showHoursEditor(
            String title,
            final String positive,
            final String negative,
            final Vector hours,
            final com.lanretec.framework.ui.DialogListener listener) {
        if (!closeAllDialogs())
            return false;

        dialogListener = listener;
        try {
            dialog = LayoutItem.create("dialog", "hours_dialog");
        } catch (Exception ex) {
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .log(
                            "APP",
                            "Error creating dialog");
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .logException(ex);
            return false;
        }

        final LayoutContainerItem d =
                dialog;
        LayoutTextItem text =
                (LayoutTextItem) dialog.findItem("title");
        text.setText(title);
        // Right-to-left platforms use the hours_rtl container for the rollers.
        final LayoutContainerItem hoursContainer =
                (LayoutContainerItem) dialog.findItem(
                        com.lanretec.framework.os.impl.Platform
                                .isRightToLeft() ? "hours_rtl" : "hours");
        final LayoutListExItem list =
                (LayoutListExItem) dialog.findItem("list");
        list.setAdapter(new HoursListModel(
                this,
                hours,
                hoursContainer));
        LayoutRollerItem fromDay =
                (LayoutRollerItem) hoursContainer.findItem("from_dow");
        fromDay.setItems(dayNames);
        LayoutRollerItem toDay =
                (LayoutRollerItem) hoursContainer.findItem("to_dow");
        toDay.setItems(dayNames);

        // 96 quarter-hour labels, where index = hour * 4 + minute / 15; e.g. 13:30 is 54 and 23:45
        // is 95.
        String[] times = new String[96];
        for (int h = 0, t = 0; h < 24; h++) {
            for (int m = 0; m < 60; m += 15, t++) {
                times[t] = com.lanretec.framework.util.StringUtil.format(
                        "{0:02}:{1:02}",
                        new Object[] { new Integer(h), new Integer(m) });
            }
        }

        LayoutRollerItem fromTime =
                (LayoutRollerItem) hoursContainer.findItem("from_time");
        fromTime.setItems(times);
        LayoutRollerItem toTime =
                (LayoutRollerItem) hoursContainer.findItem("to_time");
        toTime.setItems(times);

        LayoutButtonItem posBtn =
                (LayoutButtonItem) dialog.findItem("positive");
        posBtn.setText(positive);
        LayoutButtonItem negBtn =
                (LayoutButtonItem) dialog.findItem("negative");
        negBtn.setText(negative);

        // The handler gets the root d, the list, the hours Vector, the four rollers and their
        // container.
        HoursDialogListener h = new HoursDialogListener(
                this,
                positive,
                negative,
                listener,
                d,
                list,
                hours,
                fromDay,
                toDay,
                fromTime,
                toTime,
                hoursContainer);
        dialog.setHandler(h);

        com.lanretec.framework.os.impl.Platform
                .runLater(new ShowDialogTask(this));
        return true;
    }

    /**
     * Reads its items from the current dialog field, so it must run after that dialog's layout
     * exists; showCouponEditor calls it while building. It returns a handler for the delivery
     * section and does not install it.
     */
    public com.lanretec.framework.ui.layout.LayoutListener buildDeliveryOptions(
            LayoutContainerItem deliveryContent,
            final Hashtable pickupBranches,
            final com.lanretec.framework.util.JsonArray shippings) {
        final AppDetails details = dataManager.getAppDetails();
        final LayoutButtonItem pickupBut =
                (LayoutButtonItem) dialog.findItem("pickup_but");
        final LayoutButtonItem openPickupSelectBut =
                (LayoutButtonItem) dialog.findItem("open_branches_but");
        pickupBut.setChecked(pickupBranches.size() != 0);
        Vector branches = new Vector();
        // Only branches with a non-empty address are offered; with one or none, the branch-select
        // button is removed.
        for (int i = 0; i < details.getBranchCount(); i++) {
            Branch b = details.getBranch(i);
            if (b.getAddress() == null || b.getAddress().length() <= 0)
                continue;
            branches.addElement(b);
        }
        if (branches.size() <= 1) {
            openPickupSelectBut.remove();
        } else {
            // With no branch chosen, the select button gets state 2; no choice or the "all" key
            // shows the all-branches text.
            openPickupSelectBut.setState(pickupBranches.size() == 0
                    ? 2
                    : 0);
            openPickupSelectBut
                    .setText(pickupBranches.size() == 0
                            || pickupBranches
                            .containsKey("all")
                            ? "!TXT_DELIVERY_PICKUP_ALL_BRANCHES"
                            : "!TXT_DELIVERY_PICKUP_SELECT_BRANCHES");
        }

        final LayoutListExItem shippingsList =
                (LayoutListExItem) dialog
                        .findItem("shipping_list");
        shippingsList
                .setAdapter(new ShippingListAdapter(this, shippings));

        final LayoutTextEditItem shipDesc =
                (LayoutTextEditItem) dialog.findItem("desc_edit");
        final LayoutButtonItem priceBut =
                (LayoutButtonItem) dialog.findItem("price_but");
        final LayoutButtonItem localBut =
                (LayoutButtonItem) dialog.findItem("local_but");
        final LayoutButtonItem intlBut =
                (LayoutButtonItem) dialog.findItem("intl_but");
        final LayoutButtonItem addBut =
                (LayoutButtonItem) dialog.findItem("accept_but");

        final LayoutListExItem pickupBranchesList =
                (LayoutListExItem) dialog.findItem("branches_list");
        pickupBranchesList
                .setAdapter(new BranchListAdapter(
                        this,
                        branches,
                        pickupBranches));

        final LayoutContainerItem layersContainer =
                (LayoutContainerItem)
                        dialog.findItem("layers_container");
        final LayoutContainerItem rollerContainer =
                (LayoutContainerItem)
                        dialog.findItem("rollers_container");
        final LayoutContainerItem rollersList =
                (LayoutContainerItem) dialog.findItem("rollers");

        // Roller labels are whole units 0..maxPrice and cents 0..factor-1. E.g. factor 100 and
        // maxPrice 500 give 100 cent labels and 501 price labels.
        final int maxPrice = details.getMaxPrice();
        final int factor = details.getCurrencyFactor();
        final String[] centLabels = new String[factor];
        for (int i = 0; i < centLabels.length; i++)
            centLabels[i] = "" + i;
        final String[] priceLabels = new String[maxPrice + 1];
        for (int i = 0; i < priceLabels.length; i++)
            priceLabels[i] = "" + i;

        final LayoutRollerItem[] rollers =
                new LayoutRollerItem[2];

        // The rollers array starts with two null slots and is shared by reference with this close
        // callback and the handler.
        final com.lanretec.framework.util.DelayedTask rollerTimer =
                new com.lanretec.framework.util.DelayedTask(
                        new RollerCloseCallback(
                                this,
                                rollers,
                                layersContainer));

        return
                new DeliveryOptionsHandler(this,
                        priceBut,
                        openPickupSelectBut,
                        pickupBranches,
                        shipDesc,
                        addBut,
                        intlBut,
                        localBut,
                        shippingsList,
                        shippings,
                        deliveryContent,
                        pickupBranchesList,
                        branches,
                        pickupBut,
                        rollerTimer,
                        rollersList,
                        rollers,
                        priceLabels,
                        centLabels,
                        factor,
                        maxPrice,
                        rollerContainer,
                        layersContainer);
    }

    /**
     * The url doubles as the cache key, and no task runs after the load.
     */
    public String loadImage(
            String url,
            final String blankPic,
            final LayoutItem item,
            final int index) {
        return loadImageInto(url, blankPic, url, item, index, null);
    }

    /**
     * Returns what the item should show now: blankPic for a null or empty url, and the url itself
     * when it is not http or https. A cached resource gives cacheKey, and otherwise blankPic while
     * a download starts. A repeat call with the same url, item and index while its key is in
     * pendingLoads starts nothing.
     */
    public String loadImageInto(
            String url,
            final String blankPic,
            String cacheKey,
            final LayoutItem item,
            final int index,
            final Runnable next) {
        String resolvedUrl = blankPic;
        if (url != null && url.length() != 0) {
            if (url.startsWith("http://") ||
                    url.startsWith("https://")) {
                if (getResourceManager().hasResource(cacheKey)) {
                    resolvedUrl = cacheKey;
                } else {
                    if (url == null || url.length() == 0)
                        return resolvedUrl;

                    final String pendingKey =
                            makeCacheKey(url, item, index);

                    if (!pendingLoads.containsKey(pendingKey)) {
                        ItemUpdateCallback callback =
                                new ItemUpdateCallback(
                                        this,
                                        pendingKey,
                                        item,
                                        index,
                                        next);
                        pendingLoads.put(pendingKey, pendingKey);

                        apiClient.loadImage(
                                url,
                                cacheKey,
                                callback);
                    }
                }
            } else
                resolvedUrl = url;
        }

        return resolvedUrl;
    }

    /**
     * The retry button is left out when retrying is null, leaving a single cancel button.
     */
    public void showRetryDialog(final String message,
                                final Runnable retrying, final Runnable canceling) {
        showQueryDialog(
                message,
                retrying != null ? "!TXT_RETRY" : null,
                "!TXT_CANCEL",
                null,
                new OkCancelListener(this,
                        retrying,
                        canceling));
    }

    /**
     * Built on query_dialog with EditDialogListener wrapping the caller's listener. It adds a
     * one-line or multi-line edit, fills the value, and treats a hint starting with "!" as a
     * resource key. For the input flags, e.g. current 0x41 and requested 0x80 give (0x41 &
     * ~0x17c0) | (0x80 & 0x17c0) = 0x01 | 0x80 = 0x81.
     */
    public boolean showTextEditor(
            String image,
            String title,
            String text,
            String value,
            String placeholder,
            int inputFlags,
            boolean multiline,
            String positive,
            String negative,
            final com.lanretec.framework.ui.DialogListener listener) {
        if (!showDialog("query_dialog",
                image,
                title,
                text,
                null,
                positive,
                negative,
                null,
                new EditDialogListener(this, listener)))
            return false;
        final com.lanretec.framework.ui.layout.LayoutContainer query =
                dialog.getLayoutContainer();
        query.animateLayoutNamed("dialog_item", query.horizontalRefToParent(5),
                query.verticalRefToParent(2),
                0, 0, new com.lanretec.framework.ui.layout.Rect(63, 50, 63,
                        0), 0L);
        final LayoutContainerItem content =
                (LayoutContainerItem) dialog.findItem("content");
        final LayoutContainerItem editContainer = (LayoutContainerItem)
                content.addItem(multiline ? "edit_multiline" : "edit_line", null);
        final LayoutTextEditItem edit = (LayoutTextEditItem)
                editContainer.findItem("text_edit");
        edit.setText(value);
        edit.setHint(placeholder == null
                ? null
                : (placeholder.startsWith("!")
                ? com.lanretec.resource.ResourceMap.getString(placeholder.substring(1))
                : placeholder));

        // replace the input type bits with the requested ones
        edit.setInputFlags((edit.getInputFlags() & ~0x17c0)
                | (inputFlags & 0x17c0));
        final EditContentHandler h = new EditContentHandler(this, edit);
        content.setHandler(h);
        return true;
    }

    /**
     * Query dialog with only a negative button and SearchDialogListener wrapping the caller's
     * listener. A one-line edit is added above a result list with a wait animation.
     */
    public boolean showLocationEditor(
            String title,
            String text,
            String hint,
            String negative,
            final com.lanretec.framework.ui.DialogListener listener) {
        if (!showDialog("query_dialog",
                null,
                title,
                null,
                null,
                null,
                negative,
                null,
                new SearchDialogListener(this, listener)))
            return false;
        final com.lanretec.framework.ui.layout.LayoutContainer query = dialog.getLayoutContainer();
        query.animateLayoutNamed("dialog_item", query.horizontalRefToParent(5),
                query.verticalRefToParent(2),
                0, 0, new com.lanretec.framework.ui.layout.Rect(63, 50, 63,
                        0), 0L);
        final LayoutContainerItem content =
                (LayoutContainerItem) dialog.findItem("content");
        final LayoutContainerItem editContainer = (LayoutContainerItem)
                content.addItem("edit_line", null);
        final LayoutTextEditItem edit = (LayoutTextEditItem)
                editContainer.findItem("text_edit");
        edit.setText(text);
        edit.setHint(hint == null
                ? null
                : (hint.startsWith("!")
                ? com.lanretec.resource.ResourceMap.getString(hint.substring(1))
                : hint));
        final LayoutContainerItem results =
                (LayoutContainerItem) content.addItem("search_list_container", null);
        final LayoutAnimationItem wait =
                (LayoutAnimationItem) results.findItem("wait_anim");
        final LayoutListExItem list =
                (LayoutListExItem) results.findItem("list");

        final com.lanretec.framework.util.JsonArray items =
                new com.lanretec.framework.util.JsonArray();
        // With no starting text, the list is seeded with one empty object row.
        if (text == null || text.length() == 0)
            items.add(new com.lanretec.framework.util.JsonObject());
        list.setAdapter(new SearchListAdapter(this, items));

        // SearchTask gets the edit, wait animation, items and list, and the content handler
        // receives the same delayed task along with the caller's listener.
        final com.lanretec.framework.util.DelayedTask searchTimer =
                new com.lanretec.framework.util.DelayedTask(
                        new SearchTask(this,
                                edit, wait, items, list));

        final SearchContentHandler handler = new SearchContentHandler(this, edit,
                items, list, searchTimer, wait, listener);
        content.setHandler(handler);

        return true;
    }

    /**
     * Text-only query: no image, title or second text.
     */
    public boolean showQueryDialog(
            String text,
            String positive,
            String negative,
            Object source,
            com.lanretec.framework.ui.DialogListener listener) {
        return showDialog("query_dialog",
                null,
                null,
                text,
                null,
                positive,
                negative,
                source,
                listener);
    }

    /**
     * Query with an image and title but no second text.
     */
    public boolean showValueQueryDialog(
            String image,
            String title,
            String text,
            String positive,
            String negative,
            Object source,
            com.lanretec.framework.ui.DialogListener listener) {
        return showDialog("query_dialog",
                image,
                title,
                text,
                null,
                positive,
                negative,
                source,
                listener);
    }

    /**
     * Query using every text slot of query_dialog.
     */
    public boolean showQueryPopup(
            String image,
            String title,
            String text1,
            String text2,
            String positive,
            String negative,
            Object source,
            com.lanretec.framework.ui.DialogListener listener) {
        return showDialog("query_dialog",
                image,
                title,
                text1,
                text2,
                positive,
                negative,
                source,
                listener);
    }

    /**
     * Options sit above a single negative button labelled cancelText; the handler goes on the
     * content item.
     */
    public boolean showOptionsDialog(
            String title,
            String text1,
            String text2,
            String[] optionNames,
            String cancelText,
            final com.lanretec.framework.ui.DialogListener listener) {
        if (!showDialog("options_dialog",
                null,
                title,
                text1,
                text2,
                null,
                cancelText,
                null,
                listener))
            return false;

        final LayoutContainerItem d =
                dialog;
        final LayoutContainerItem content =
                (LayoutContainerItem) dialog.findItem("content");
        final LayoutContainerItem optionsContainer =
                (LayoutContainerItem) dialog.findItem("options_container");
        // Buttons are added in array order with ids option0, option1 ..., matching their index in
        // optionNames.
        for (int i = 0; i < optionNames.length; i++) {
            LayoutButtonItem optionBut =
                    (LayoutButtonItem) optionsContainer.addItem(
                            "option_but", null);
            optionBut.setText(optionNames[i]);
            optionBut.setId("option" + i);
        }
        final OptionsDialogHandler h =
                new OptionsDialogHandler(this, listener,
                        d);
        content.setHandler(h);
        return true;
    }

    /**
     * Shows text on a note with no task to run afterward.
     */
    public boolean showNote(
            String text,
            boolean useDefaultBackground) {
        return showNoteTimed(text, useDefaultBackground, null);
    }

    /**
     * Starts the note's closing animation through setNoteVisible(true).
     */
    public void showCurrentNote() {
        setNoteVisible(true);
    }

    public boolean showNoteDefault(String text) {
        return showNoteTimed(text, true, null);
    }

    /**
     * Any earlier note layer is removed first. An empty text still creates and stores the note
     * layout but does not show it; next is queued with runLater and true is returned. Otherwise
     * the note is shown fully opaque, and a 5000 ms animation drives NoteFadeAnimation, which gets
     * d and next.
     */
    public boolean showNoteTimed(
            final String text,
            final boolean useDefaultBackground,
            final Runnable next) {
        com.lanretec.framework.ui.layout.Display.getInstance().removeLayer("note");
        try {
            note = LayoutItem.create("note", "note");
        } catch (Exception ex) {
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .log(
                            "APP",
                            "Error creating note");
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .logException(ex);
            return false;
        }

        // An empty text shows no note; next is still queued, so callers continue either way.
        if (text == null || text.length() == 0) {
            com.lanretec.framework.os.impl.Platform.runLater(next);
            return true;
        }

        final LayoutContainerItem d = this.note;
        LayoutTextItem textItem =
                (LayoutTextItem) this.note.findItem("text");
        textItem.setText(text);

        // The default background item is hidden when it is not wanted.
        if (!useDefaultBackground) {
            this.note.findItem("bg").setVisible(false);
        }

        this.note.setHandler(new NoteCloseListener(this, d, next));

        Display.getInstance().addLayer(
                this.note.getLayoutContainer(), true);
        this.note.setAlpha(255);

        com.lanretec.framework.ui.layout.Display.getInstance().getRootLayout().animate("note", new IntValueAnimation(
                System.currentTimeMillis(),
                5000L,
                0,
                new NoteFadeAnimation(this, d, next)));
        return true;
    }

    /**
     * Does nothing without a note or a display. true starts a 250 ms animation on the note with
     * ClearNoteTask as its end task; false removes the layer and drops the note at once.
     */
    public void setNoteVisible(final boolean show) {
        if (note == null ||
                com.lanretec.framework.ui.layout.Display.getInstance() == null)
            return;

        if (show) {
            final LayoutContainerItem d = note;
            note.startAnimation(new IntValueAnimation(
                    System.currentTimeMillis(),
                    250L,
                    0,
                    null,
                    new ClearNoteTask(this, d)));
        } else {
            com.lanretec.framework.ui.layout.Display.getInstance().removeLayer("note");
            note = null;
        }
    }

    /**
     * Both wait forms can be outstanding, and each is closed and nulled; the layout form is
     * removed by its "wait" layer name when a display exists.
     */
    public void dismissWaitDialogs() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (waitDialog != null) {
            waitDialog = null;
            if (com.lanretec.framework.ui.layout.Display.getInstance() != null)
                com.lanretec.framework.ui.layout.Display.getInstance().removeLayer("wait");
        }
    }

    public void showWaitMessage(String message) {
        showProgress(message, false);
    }

    /**
     * The previous wait indicator is dismissed first, so at most one is tracked. With progress
     * true, a platform progress dialog shows message, resolved from a "!" key, and message must
     * then be non-null. With false, a wait_dialog layout is created and shown later; if creation
     * fails, waitDialog stays null and ShowWaitTask receives that null.
     */
    public void showProgress(String message, boolean progress) {
        dismissWaitDialogs();

        if (progress) {
            String txt = message.startsWith("!")
                    ? com.lanretec.resource.ResourceMap
                    .getString(message.substring(1))
                    : message;
            progressDialog = com.lanretec.framework.ui.impl.DialogFactory
                    .getInstance().createProgressDialog(txt, null, null);
            progressDialog.show(null);
        } else {
            try {
                waitDialog = LayoutItem.create("wait", "wait_dialog");
            } catch (Exception ex) {
                com.lanretec.framework.os.impl.Logger
                        .getInstance()
                        .log(
                                "APP",
                                "Error creating dialog");
                com.lanretec.framework.os.impl.Logger
                        .getInstance()
                        .logException(ex);
            }
            final LayoutContainerItem d = waitDialog;
            com.lanretec.framework.os.impl.Platform
                    .runLater(new ShowWaitTask(this, d));
        }
    }

    /**
     * The popup reference is dropped in both cases, so isPopupShowing no longer counts it.
     */
    public void setPopupVisible(boolean visible) {
        popup = null;

        // Without a display only the reference is dropped. true fades the popup layer to alpha 0
        // over 250 ms with PopupFadeAnimation at the end; false removes the layer at once.
        if (com.lanretec.framework.ui.layout.Display.getInstance() != null) {
            if (visible) {
                com.lanretec.framework.ui.layout.Display.getInstance().getRootLayout().fadeTo("popup",
                        0,
                        250L,
                        new PopupFadeAnimation(this));
            } else {
                com.lanretec.framework.ui.layout.Display.getInstance().removeLayer("popup");
            }
        }
    }

    public void hidePopup() {
        setPopupVisible(false);
    }

    /**
     * Immediate close without fading; its result is what the dialog builders check before creating
     * a new dialog.
     */
    public boolean closeAllDialogs() {
        return closeDialog(false);
    }

    /**
     * Returns false only when the listener refuses, and leaves everything as it was in that case.
     * On success the dialog field is nulled at once, even during a fade, so isPopupShowing turns
     * false straight away.
     */
    public boolean closeDialog(boolean fade) {
        // After it agrees, the listener is dropped, so it is asked only once per dialog.
        if (dialogListener != null) {
            if (!dialogListener.canClose()) {
                return false;
            }
            dialogListener = null;
        }
        // Any removal still pending from an earlier fade is cancelled before a new close starts.
        if (dialogTimer != null) {
            dialogTimer.cancel();
            dialogTimer = null;
        }
        dialog = null;

        if (com.lanretec.framework.ui.layout.Display.getInstance() !=
                null) {
            // The fade takes the layer to alpha 0 over 250 ms, and DismissDialogCallback is
            // scheduled at the same 250 ms.
            if (fade) {
                Display.getInstance().getRootLayout().fadeTo("dialog",
                        0,
                        250L);
                dialogTimer = new com.lanretec.framework.util.DelayedTask(
                        new DismissDialogCallback(this));
                dialogTimer.schedule(250L);
            } else {
                Display.getInstance().removeLayer("dialog");
            }
        }
        return true;
    }

    /**
     * Replaces any popup with device_perm_popup. Each feature's permission is checked once, and
     * the states go to both the list adapter and the handler. featureIds, critical, states and
     * active are parallel by index.
     */
    public void requestPermissions(String title, String text, int[] featureIds,
            boolean[] critical, boolean firstTime, final Runnable next) {
        setPopupVisible(false);

        try {
            popup =
                    LayoutItem.create("popup",
                            "device_perm_popup");
        } catch (Exception ex) {
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .log(
                            "APP",
                            "Error creating popup");
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .logException(ex);
        }
        // active is true for every feature whose checked state is not 1.
        int[] states = new int[featureIds.length];
        final boolean[] active = new boolean[featureIds.length];
        for (int i = 0; i < featureIds.length; i++) {
            states[i] =
                    com.lanretec.framework.os.impl.Platform
                            .checkPermission(featureIds[i]);
            if (states[i] != 1)
                active[i] = true;
        }

        LayoutTextItem t = (LayoutTextItem) popup.findItem("perm_title");
        t.setText(title);
        t = (LayoutTextItem) popup.findItem("perm_text");
        t.setText(text);

        final LayoutListExItem permissionsList =
                (LayoutListExItem) popup.findItem("perm_list");
        permissionsList.setAdapter(new PermissionListAdapter(
                this, featureIds, states, critical));
        PermissionPopupHandler handler = new PermissionPopupHandler(
                this,
                active,
                permissionsList,
                states,
                featureIds,
                critical,
                next);
        popup.setHandler(handler);

        // The root layout is disabled while the permission popup layer is on top.
        Display.getInstance().getRootLayout().setEnabled(false);
        Display.getInstance().addLayer(
                popup.getLayoutContainer(), true);

        // On the first request, the popup starts transparent and fades to 255 over 250 ms;
        // otherwise it appears at full alpha.
        if (firstTime) {
            popup.setAlpha(0);
            Display.getInstance().getRootLayout().fadeTo("popup",
                    255,
                    250L);
        }
    }

    /**
     * If the user is not logged in, a login dialog shows the reason and RunOnOkListener holds
     * next; otherwise next runs at once.
     */
    public void requireLogin(String reason,
                             boolean remind,
                             final Runnable next) {
        if (!dataManager.isLoggedIn(remind))
            getInstance()
                    .showLoginDialog(
                            reason,
                                    new RunOnOkListener(
                                            this,
                                            next));
        else
            next.run();
    }

    /**
     * resume runs at once when post rights are not asked for or the granted flag is set. Otherwise
     * a wait layer shows, the request is tracked, and the platform login starts with the
     * configured application id and the '|'-separated rights; FacebookPermissionCallback receives
     * resume.
     */
    protected void requestFacebookWritePermission(
            boolean askForPostRights,
            final Runnable resume) {
        if (!askForPostRights ||
                FeatureFlags.getBoolean(
                        "FB_WRITE_PERMISSIONS_GRANTED", false)) {
            resume.run();
        } else {
            showWaitMessage(null);
            final String appId =
                    FeatureFlags.getString("FB_APPLICATION", null);
            Vector rights = splitBars(

                    FeatureFlags.getString("FB_WRITE_PERMISSIONS", null));

            dataManager.trackEvent("fb write perm request", 1);
            com.lanretec.framework.os.impl.Platform.login(
                    appId,
                    null,
                    rights,
                    new FacebookPermissionCallback(
                            this,
                            resume,
                            askForPostRights));
        }
    }

    /**
     * onNotificationOpened captures this before any screen change to tell a tap from inside the
     * app from one that brought it forward.
     */
    public boolean isActive() {
        return isForeground();
    }

    /**
     * Returns false when the open dialog refuses to close or the layout fails. The current screen
     * and its params are captured now and handed to ListDialogListener, and PositionDialogTask
     * places the menu container at x, y after display.
     */
    public boolean showMenu(
            final int x,
            final int y,
            final Vector items,
            final com.lanretec.framework.ui.DialogListener listener) {
        if (!closeAllDialogs())
            return false;

        dialogListener = listener;
        try {
            dialog = LayoutItem.create("dialog", "menu_popup");
        } catch (Exception ex) {
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .log(
                            "APP",
                            "Error creating dialog");
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .logException(ex);
            return false;
        }

        final LayoutContainerItem d =
                dialog;
        // Captured at open time, so the handler sees the screen the menu was opened from even if
        // another one is current later.
        com.lanretec.framework.ui.Screen screen = getCurrentScreen();
        Object extra = getScreenParams();
        final LayoutContainerItem container =
                (LayoutContainerItem) dialog.findItem("menu_container");
        final LayoutListExItem list =
                (LayoutListExItem) dialog.findItem("list");
        list.setAdapter(new ListModel(this, items));

        final ListDialogListener h =
                new ListDialogListener(
                        this,
                        list,
                        listener,
                        items,
                        d,
                        screen,
                        extra);
        dialog.setHandler(h);
        com.lanretec.framework.os.impl.Platform
                .runLater(new PositionDialogTask(this, x, y, container));

        return true;
    }

    /**
     * Title and description depend on whether app status is 3. The refund text is the second text,
     * and "later" is the only built-in button; plans become buttons, and PlanSelectionHandler gets
     * the plans, vendors and promo edit.
     */
    public boolean showSubscribeDialog(final com.lanretec.framework.ui.DialogListener listener) {
        dataManager.trackEvent("subscribe opened", 1);

        if (!showDialog("subscribe_dialog",
                null,
                (dataManager.getAppDetails().getStatus() == 3
                        ? "!TXT_SUBSCRIBE_PUBLISHED_TITLE"
                        : "!TXT_SUBSCRIBE_NONPUBLISHED_TITLE"),
                (dataManager.getAppDetails().getStatus() == 3
                        ? "!TXT_SUBSCRIBE_PUBLISHED_DESC"
                        : "!TXT_SUBSCRIBE_NONPUBLISHED_DESC"),
                "!TXT_SUBSCRIBE_REFUND",
                null,
                "!TXT_SUBSCRIBE_LATER",
                null,
                listener))
            return false;

        final LayoutContainerItem d =
                dialog;
        final LayoutContainerItem content =
                (LayoutContainerItem) dialog.findItem("content");

        final LayoutContainerItem optionsContainer =
                (LayoutContainerItem) dialog.findItem("options_container");
        // Plans and vendors are JSON arrays stored in flags; vendors default to an empty array,
        // plans have no default.
        String s = FeatureFlags.getString("SUBSCRIBE_PLANS", (String) null);
        final com.lanretec.framework.util.JsonArray plans = (com.lanretec.framework.util.JsonArray)
                                        com.lanretec.framework.util.JsonParser.parse(s);
        s = FeatureFlags.getString("SUBSCRIBE_VENDORS", "[]");
        final com.lanretec.framework.util.JsonArray vendors = (com.lanretec.framework.util.JsonArray)
                com.lanretec.framework.util.JsonParser.parse(s);
        int trialDays = FeatureFlags.getInt("SUBSCRIBE_TRIAL_DAYS", 0);
        // plans
        for (int i = 0; i < plans.size(); i++) {
            com.lanretec.framework.util.JsonObject option = (com.lanretec.framework.util.JsonObject)
                    plans.get(i);
            LayoutButtonItem optionBut =
                    (LayoutButtonItem) optionsContainer.addItem(
                            "option_but", null);
            optionBut.setText(option.getString("title"));
            optionBut.setId("plan" + i);
        }

        // trial days
        final LayoutTextItem trialText =
                (LayoutTextItem) dialog.findItem("trial_text");
        // The trial line is set only for a positive number of trial days.
        if (trialDays > 0) {
            trialText.setText(com.lanretec.framework.util.StringUtil.format(
                    "!TXT_SUBSCRIBE_TRIAL",
                    new Object[] {new Integer(trialDays)}));
        }

        // check promo codes
        final LayoutTextEditItem promoCode =
                (LayoutTextEditItem)
                        dialog.findItem("promo_code");
        final LayoutTextItem promoText =
                (LayoutTextItem) dialog.findItem("promo_text");

        // A promo note appears only when both code and description are set, with the code
        // upper-cased.
        s = FeatureFlags.getString("SUBSCRIBE_PROMO_CODE", (String) null);
        String desc = FeatureFlags.getString("SUBSCRIBE_PROMO_CODE_DESC", (String) null);
        if(s != null && desc != null) {
            promoText.setText(com.lanretec.framework.util.StringUtil.format(
                    "!TXT_PROMO_USED",
                    new Object[] {s.toUpperCase(),
                    desc}));
        }

        final PlanSelectionHandler h =
                new PlanSelectionHandler(
                        this,
                        listener,
                        d,
                        plans,
                        vendors,
                        promoCode);
        content.setHandler(h);

        return true;
    }

    /**
     * Acts only for an owner whose app status is not 0. Subscription 0, or 2 with marketing off,
     * gives the not-subscribed text; 1 gives a trial message. Returns true only when a reminder
     * dialog is requested.
     */
    public boolean showSubscriptionOffer(final Runnable next) {
        if (dataManager.isOwner() &&
                dataManager.getAppDetails().getStatus() != 0) {
            String msg = null;
            switch(dataManager.getAppDetails().getSubscriptionStatus()) {
                case 0: {
                    msg = "!TXT_VALIDATESUB_NOTSUBSCRIBED";
                    break;
                }
                case 2: {
                    if(!dataManager.isMarketingOn())
                        msg = "!TXT_VALIDATESUB_NOTSUBSCRIBED";
                    break;
                }
                case 1: {
                    com.lanretec.framework.util.JsonObject
                            start =
                            dataManager.getAppDetails().getSubscriptionInfo();
                    // Time left = trial_days * 86400000 + trial start - now. E.g. a 14-day trial
                    // started 10.5 days ago leaves 3.5 days, so days = 3 and the text says 4.
                    // Under one day gives days 0 and the one-day text with 1.
                    final long diff =
                            start.getLong("trial_days", 0) *
                            24
                            * 60 * 60 * 1000l
                            + start.getLong("trial_start_time", Long
                                    .MIN_VALUE)
                            - System.currentTimeMillis();
                    if (diff < 0) {
                        msg =
                                "!TXT_VALIDATESUB_TRIAL_ENDED";
                        break;
                    }
                    final long lastPopup =
                            FeatureFlags.getLong("LAST_TRIAL_POPUP_TIME",
                                    Long.MIN_VALUE);
                    // The days-left reminder appears at most once per 24 hours; the trial-ended
                    // message skips this check.
                    if (lastPopup != Long.MIN_VALUE &&
                            (System.currentTimeMillis() - lastPopup)
                                    <= (24 * 60 * 60 * 1000l)) {
                        break;
                    }
                    long days = diff / (24 * 60 * 60 * 1000l);
                    msg = com.lanretec.framework.util.StringUtil.format(days > 0 ?
                            "!TXT_VALIDATESUB_TRIAL_DAYS" : "!TXT_VALIDATESUB_TRIAL_ONE_DAY",
                            new Object[] { new Long(days + 1) });
                    break;
                }
            }

            // Any shown reminder records its time first. The caller's next is handed to
            // SubscribePopupListener instead of being run here.
            if (msg != null) {
                FeatureFlags.setLong(
                        "LAST_TRIAL_POPUP_TIME",
                        System.currentTimeMillis());
                FeatureFlags.save();

                getInstance().showValueQueryDialog(
                        "app_unpublished",
                        msg, null,
                        "@popup_right_gr_but,255|popup_right_gr_but,180|popup_right_gr_but,255" +
                                "|popup_right_gr_but,100|!TXT_VALIDATESUB_BUT",
                        "@popup_left_bl_but,255|popup_left_bl_but,180|popup_left_bl_but,255" +
                                "|popup_left_bl_but,100|!TXT_VALIDATESUB_NOTNOW_BUT",
                        null,
                        new SubscribePopupListener(this, next));

                return true;
            }
        }

        return false;
    }

    /**
     * Non-owners run next and get true. Owners are checked only when app status is 3; any other
     * status returns false without running next. An unpaid state shows a blocking dialog and
     * returns false.
     */
    public boolean ensureSubscribed(final Runnable next) {
        if (dataManager.isOwner()) {
            boolean showMsg = false;
            String msg = null;
            final int status =
                    dataManager.getAppDetails().getSubscriptionStatus();
            // Status is read before this check, but it is only used by the switch below.
            if(dataManager.getAppDetails().getStatus() != 3)
                return false;

            switch (status) {
                case 0: {
                    showMsg = true;
                    msg = "!TXT_VALIDATESUB_NOTSUBSCRIBED";
                    break;
                }
                case 2: {
                    showMsg = !dataManager.isMarketingOn();
                    if(showMsg) {
                        msg = "!TXT_VALIDATESUB_NOTSUBSCRIBED";
                    }
                    break;
                }
                case 1: {
                    com.lanretec.framework.util.JsonObject start =
                            dataManager.getAppDetails().getSubscriptionInfo();
                    long now = System
                            .currentTimeMillis();
                    long days = start.getLong("trial_days", 0);
                    long trialStart =
                            start.getLong("trial_start_time", Long.MIN_VALUE);
                    long diff = trialStart
                            + days * 24 * 60 * 60 * 1000l;
                    if (diff >= now) {
                        break;
                    }
                    showMsg = true;
                    msg = "!TXT_VALIDATESUB_TRIAL_ENDED";
                    break;
                }
            }

            if (showMsg) {
                getInstance().showValueQueryDialog(
                        "app_unpublished",
                        msg,
                        null,
                        "@popup_single_gr_but,255|popup_single_gr_but,180" +
                             "|popup_single_gr_but,255|popup_single_gr_but,100|!TXT_VALIDATESUB_BUT",
                        null,
                        null,
                        new SubscribePromptListener(this));

                return false;
            }
        }

        // next runs only on the allowed path. When the dialog is shown, false is returned and
        // SubscribePromptListener gets no next.
        if (next != null)
            next.run();
        return true;
    }

    /**
     * This builder does not store listener in dialogListener, so closeDialog does not ask it;
     * LoginDialogListener gets it together with the dialog root.
     */
    public boolean showLoginDialog(String title, com.lanretec.framework.ui.DialogListener listener) {
        if (!closeAllDialogs())
            return false;

        try {
            dialog = LayoutItem.create("dialog", "login_dialog");
        } catch (Exception ex) {
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .log(
                            "APP",
                            "Error creating note");
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .logException(ex);
            return false;
        }
        dataManager.trackEvent("customer login opened", 1);
        final LayoutContainerItem d = dialog;
        ((LayoutTextItem) dialog.findItem("title")).setText(title);
        dialog.setHandler(new LoginDialogListener(this, d, listener));
        com.lanretec.framework.os.impl.Platform
                .runLater(new ShowDialogTask(this));
        return true;
    }

    /**
     * Returns false when the open dialog refuses to close or the layout fails. WebCloseListener
     * handles closing with the caller's listener.
     */
    public boolean showWebDialog(String url, String returnPrefix, com.lanretec.framework.ui.DialogListener listener) {
        if (!closeAllDialogs())
            return false;

        // A leading "!" resolves the url from resources, and a leading "/" on the result is
        // resolved to a platform path; both can apply in turn.
        if (url.startsWith("!"))
            url = com.lanretec.resource.ResourceMap.getString(url.substring(1));
        if (url.startsWith("/"))
            url = com.lanretec.framework.os.impl.Platform.resolvePath(url);
        try {
            dialog = LayoutItem.create("dialog", "web_dialog");
        } catch (Exception ex) {
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .log(
                            "APP",
                            "Error creating note");
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .logException(ex);
            return false;
        }
        final LayoutContainerItem d = dialog;
        final LayoutAnimationItem wait =
                (LayoutAnimationItem) dialog.findItem("wait_anim");
        // The wait animation runs while the page loads; WebViewListener gets it along with the
        // return prefix and the caller's listener.
        wait.start();
        com.lanretec.framework.os.impl.Platform.loadUrl(url,
                new WebViewListener(this, d, returnPrefix, listener, wait));
        dialog.setHandler(new WebCloseListener(this, listener, d));
        com.lanretec.framework.os.impl.Platform
                .runLater(new ShowDialogTask(this));
        return true;
    }

    /**
     * A leading "!" makes html a resource key; the text goes into the dialog's rich text item,
     * with WebCloseListener handling close.
     */
    public boolean showDetails(String html, com.lanretec.framework.ui.DialogListener listener) {
        if (!closeAllDialogs())
            return false;

        if (html.startsWith("!"))
            html = com.lanretec.resource.ResourceMap.getString(html.substring(1));
        try {
            dialog = LayoutItem.create("dialog", "html_dialog");
        } catch (Exception ex) {
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .log(
                            "APP",
                            "Error creating note");
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .logException(ex);
            return false;
        }
        final LayoutContainerItem d = dialog;
        ((LayoutRichTextItem) dialog.findItem("rich_text")).setText(html);
        dialog.setHandler(new WebCloseListener(this, listener, d));
        com.lanretec.framework.os.impl.Platform
                .runLater(new ShowDialogTask(this));
        return true;
    }

    /**
     * Offers only the shipping options that match the buyer's region, together with pickup rules.
     * Payment buttons are added only when something can be delivered or picked up, and
     * DeliveryPaymentHandler gets the options, the flyer and the pickup decision.
     */
    public boolean buyCoupon(Flyer flyer, com.lanretec.framework.ui.DialogListener listener) {
        dataManager.trackEvent("coupon payment opened", 1);
        AppDetails details = dataManager.getAppDetails();
        boolean international;
        // The buyer counts as international when the device country differs, ignoring case, from
        // the app's country.
        if (!com.lanretec.framework.os.impl.Platform.getCountryCode().equalsIgnoreCase(details.getCountry())) {
            international = true;
        } else {
            international = false;
        }
        String text = " ";
        Vector options = new Vector();
        for (int i = 0; i < flyer.getShippingCount(); i++) {
            ShippingOption option = flyer.getShipping(i);
            if (option.isInternational() == international)
                options.addElement(option);
        }
        boolean pickupAllowed;
        String pickupText;
        // Domestic buyers with no branch list get pickup only when there is no shipping. With
        // "all", the all-branches text shows only when there is no shipping. A '|' list prints
        // each known branch's address and skips unknown ids. International buyers get no pickup,
        // and with no option they get the no-international text.
        if (!international) {
            if (flyer.getPickupBranches().length() == 0) {
                if (options.size() > 0) {
                    pickupText = com.lanretec.resource.ResourceMap.getString("TXT_PAYMENT_NO_PICKUP");
                    pickupAllowed = false;
                } else {
                    pickupText = com.lanretec.resource.ResourceMap.getString("TXT_PAYMENT_PICKUP_ALL_BRANCHES");
                    pickupAllowed = true;
                }
            } else {
                if (flyer.getPickupBranches().equals("all")) {
                    if (options.size() == 0)
                        pickupText = com.lanretec.resource.ResourceMap.getString("TXT_PAYMENT_PICKUP_ALL_BRANCHES");
                    else
                        pickupText = null;
                } else {
                    StringBuilder builder = new StringBuilder(
                            com.lanretec.resource.ResourceMap.getString("TXT_PAYMENT_PICKUP_SOME_BRANCHES"));
                    String[] branchIds = com.lanretec.framework.util.StringUtil.split(flyer.getPickupBranches(), '|');
                    for (int i = 0; i < branchIds.length; i++) {
                        Branch branch = details.findBranch(branchIds[i]);
                        if (branch != null)
                            builder.append("\n" + branch.getAddress());
                    }
                    pickupText = builder.toString();
                }
                // With branches set and shipping offered, a pickup label string goes in at index
                // 0, so the Vector then holds a String before the ShippingOption objects.
                if (options.size() > 0)
                    options.insertElementAt(
                            com.lanretec.resource.ResourceMap.getString("TXT_DELIVERY_PICKUP_ALLOWED"), 0);
                pickupAllowed = true;
            }
        } else if (options.size() == 0) {
            text = com.lanretec.resource.ResourceMap.getString("TXT_PAYMENT_NO_INTERNATIONAL");
            pickupAllowed = false;
            pickupText = null;
        } else {
            pickupAllowed = false;
            pickupText = null;
        }
        // An empty pickup text is passed as null, so the second text is left unset. The ""
        // negative label gives a single negative button without text.
        if (!showDialog("payment_dialog",
                null,
                "!TXT_PAYMENT_TITLE",
                text,
                pickupText != null && pickupText.length() == 0 ? null : pickupText,
                null,
                "",
                null,
                listener))
            return false;

        final LayoutContainerItem d = dialog;
        final LayoutContainerItem content =
                (LayoutContainerItem) dialog.findItem("content");
        final LayoutTextItem textItem =
                (LayoutTextItem) dialog.findItem("text");
        final LayoutListExItem deliveryList =
                (LayoutListExItem) dialog.findItem("delivery_list");
        // Buttons pay0, pay1 ... follow the app's payment option order.
        if (options.size() > 0 || pickupAllowed) {
            final LayoutContainerItem paymentOptions =
                    (LayoutContainerItem) dialog.findItem("payment_options");
            String[] payments = dataManager.getAppDetails().getPaymentOptions();
            for (int i = 0; i < payments.length; i++) {
                LayoutButtonItem payBut =
                        (LayoutButtonItem) paymentOptions.addItem("payment_option", null);
                payBut.setText(payments[i]);
                payBut.setId("pay" + i);
            }
        }
        ((LayoutButtonItem) dialog.findItem("bottom_link")).setText("!TXT_PAYMENT_PROBLEM");
        content.setHandler(new DeliveryPaymentHandler(this, options, deliveryList, textItem, flyer,
                pickupAllowed, d, international, listener));
        return true;
    }

    /**
     * The text always starts with the purchase time. With a shipping address, status 2 adds the
     * processed time, 3 the shipped time, and any other status a pending line. Without one, only
     * status 3 adds the redeemed time.
     */
    public boolean showPurchase(Purchase purchase, boolean redeemable,
            com.lanretec.framework.ui.DialogListener listener) {
        dataManager.trackEvent("coupon dialog opened", 1);
        String text = com.lanretec.framework.util.StringUtil.format("!TXT_COUPON_DIALOG_PURCHASED",
                new Object[] { formatRelativeTime(purchase.getPurchaseTime()) });
        int status = purchase.getStatus();
        if (purchase.hasShippingAddress()) {
            if (status == 2) {
                text = text + "\n" + com.lanretec.framework.util.StringUtil.format("!TXT_COUPON_DIALOG_PROCESSED",
                        new Object[] { formatRelativeTime(purchase.getStatusTime()) });
            } else if (status == 3) {
                text = text + "\n" + com.lanretec.framework.util.StringUtil.format("!TXT_COUPON_DIALOG_SHIPPED",
                        new Object[] { formatRelativeTime(purchase.getStatusTime()) });
            } else {
                text = text + "\n" + com.lanretec.resource.ResourceMap.getString("TXT_COUPON_DIALOG_PENDING");
            }
        } else if (status == 3) {
            text = text + "\n" + com.lanretec.framework.util.StringUtil.format("!TXT_COUPON_DIALOG_REDEEMED",
                    new Object[] { formatRelativeTime(purchase.getStatusTime()) });
        }
        if (!showDialog("coupon_dialog",
                null,
                "!TXT_COUPON_DIALOG_TITLE",
                text,
                "!TXT_COUPON_DIALOG_INSTRUCTIONS",
                null,
                "",
                null,
                listener))
            return false;

        final LayoutContainerItem d = dialog;
        final LayoutContainerItem content =
                (LayoutContainerItem) dialog.findItem("content");
        ((LayoutTextItem) dialog.findItem("title")).setText(couponLabel(purchase));
        final LayoutImageItem photo =
                (LayoutImageItem) dialog.findItem("photo");
        photo.setImage(loadImage(purchase.getPic(), null, photo, 0));
        final LayoutTextItem text2 =
                (LayoutTextItem) dialog.findItem("text2");
        final LayoutButtonItem redeemBut =
                (LayoutButtonItem) dialog.findItem("redeem_but");
        // Redeeming is offered only for a purchase without shipping, in status 0, when the caller
        // allows it; otherwise the button and its text are removed.
        if (purchase.hasShippingAddress() || purchase.getStatus() != 0 || !redeemable) {
            redeemBut.remove();
            text2.remove();
        }
        content.setHandler(new CouponRedeemHandler(this, text2, d, listener));
        return true;
    }

    /**
     * Returns false when the open dialog refuses to close or the layout fails. The earned figure
     * is transferred + this month + pending, and each amount is shortened to 6 characters by
     * formatShortPrice. Both lists start empty and are filled through RevenuesDialogHandler.
     */
    public boolean showRevenuesDialog(final com.lanretec.framework.ui.DialogListener listener) {
        if (!closeAllDialogs())
            return false;

        dialogListener = listener;
        try {
            dialog = LayoutItem.create("dialog", "revenues_dialog");
        } catch (Exception ex) {
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .log(
                            "APP",
                            "Error creating dialog");
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .logException(ex);
            return false;
        }
        dataManager.trackEvent("revenues dialog opened", 1);
        final AppDetails details = dataManager.getAppDetails();
        final LayoutContainerItem d = dialog;
        final LayoutListExItem tabs =
                (LayoutListExItem) dialog.findItem("tabs");
        final LayoutContainerItem main =
                (LayoutContainerItem) dialog.findItem("main");
        final LayoutContainerItem purchasesContainer =
                (LayoutContainerItem) dialog.findItem("purchases_container");
        final LayoutContainerItem transfersContainer =
                (LayoutContainerItem) dialog.findItem("transfers_container");
        final LayoutContainerItem rollerContainer =
                (LayoutContainerItem) dialog.findItem("roller_container");
        final LayoutRollerItem roller =
                (LayoutRollerItem) dialog.findItem("roller");
        final LayoutButtonItem pursYearBut =
                (LayoutButtonItem) dialog.findItem("purs_year_but");
        final LayoutButtonItem pursMonthBut =
                (LayoutButtonItem) dialog.findItem("purs_month_but");
        final LayoutAnimationItem pursWait =
                (LayoutAnimationItem) dialog.findItem("purs_wait_anim");
        final LayoutButtonItem transYearBut =
                (LayoutButtonItem) dialog.findItem("trans_year_but");
        final LayoutAnimationItem transWait =
                (LayoutAnimationItem) dialog.findItem("trans_wait_anim");
        final LayoutTextItem purchasesTotal =
                (LayoutTextItem) dialog.findItem("purchases_total");
        final LayoutTextItem transfersTotal =
                (LayoutTextItem) dialog.findItem("transfers_total");
        ((LayoutTextItem) dialog.findItem("earned_text")).setText(
                formatShortPrice(details.getTransferred() + details.getThisMonth() + details.getPending(), 6));
        ((LayoutTextItem) dialog.findItem("transferred_text")).setText(formatShortPrice(details.getTransferred(), 6));
        ((LayoutTextItem) dialog.findItem("pending_text")).setText(formatShortPrice(details.getPending(), 6));
        ((LayoutTextItem) dialog.findItem("thismonth_text")).setText(formatShortPrice(details.getThisMonth(), 6));
        final Vector purchases = new Vector();
        final Vector transfers = new Vector();
        final LayoutListExItem purchasesList =
                (LayoutListExItem) dialog.findItem("purchases_list");
        final LayoutListExItem transfersList =
                (LayoutListExItem) dialog.findItem("transfers_list");
        Calendar now = Calendar.getInstance();
        // Year labels start at REVENUES_FIRST_YEAR and run for REVENUES_MAX_YEARS entries; e.g.
        // first year Y and 3 entries give Y, Y+1 and Y+2.
        String[] years = new String[FeatureFlags.getInt("REVENUES_MAX_YEARS", 100)];
        int firstYear = FeatureFlags.getInt("REVENUES_FIRST_YEAR", 2015);
        for (int i = 0; i < years.length; i++)
            years[i] = "" + (firstYear + i);
        String[] months = new String[] {
                com.lanretec.resource.ResourceMap.getString("TXT_SHORT_JANUARY"),
                com.lanretec.resource.ResourceMap.getString("TXT_SHORT_FEBUARY"),
                com.lanretec.resource.ResourceMap.getString("TXT_SHORT_MARCH"),
                com.lanretec.resource.ResourceMap.getString("TXT_SHORT_APRIL"),
                com.lanretec.resource.ResourceMap.getString("TXT_SHORT_MAY"),
                com.lanretec.resource.ResourceMap.getString("TXT_SHORT_JUNE"),
                com.lanretec.resource.ResourceMap.getString("TXT_SHORT_JULY"),
                com.lanretec.resource.ResourceMap.getString("TXT_SHORT_AUGUST"),
                com.lanretec.resource.ResourceMap.getString("TXT_SHORT_SEPTEMBER"),
                com.lanretec.resource.ResourceMap.getString("TXT_SHORT_OCTOBER"),
                com.lanretec.resource.ResourceMap.getString("TXT_SHORT_NOVEMBER"),
                com.lanretec.resource.ResourceMap.getString("TXT_SHORT_DECEMBER") };
        purchasesList.setAdapter(new CouponListAdapter(this, purchases));
        transfersList.setAdapter(new TransfersListAdapter(this, transfers));
        dialog.setHandler(new RevenuesDialogHandler(this, now, roller, main, tabs, purchasesList, pursWait,
                purchasesTotal, purchases, transfersList, transWait, transfersTotal, transfers, pursYearBut,
                years, firstYear, pursMonthBut, months, transYearBut, purchasesContainer, transfersContainer,
                rollerContainer, listener, d));
        com.lanretec.framework.os.impl.Platform
                .runLater(new ShowDialogTask(this));
        return true;
    }

    /**
     * Returns false when the open dialog refuses to close or the layout fails. CouponInfoHandler
     * gets the flyer, the dialog root and the caller's listener.
     */
    public boolean showFlyerInfo(Flyer flyer, final com.lanretec.framework.ui.DialogListener listener) {
        if (!closeAllDialogs())
            return false;

        dialogListener = listener;
        try {
            dialog = LayoutItem.create("dialog", "coupon_info_dialog");
        } catch (Exception ex) {
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .log(
                            "APP",
                            "Error creating dialog");
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .logException(ex);
            return false;
        }
        dataManager.trackEvent("coupon info dialog opened", 1);
        final LayoutContainerItem d = dialog;
        final com.lanretec.framework.util.JsonArray purchases =
                new com.lanretec.framework.util.JsonArray();
        final LayoutListExItem list =
                (LayoutListExItem) dialog.findItem("purchases_list");
        final LayoutAnimationItem wait =
                (LayoutAnimationItem) dialog.findItem("wait_anim");
        // The fetch starts before the adapter is set. CouponPurchasesCallback gets the same array,
        // list and wait item, while the list stays hidden and the wait animation runs.
        dataManager.fetchFlyerPurchases(flyer.getId(), new CouponPurchasesCallback(this, purchases, list, wait));
        list.setAdapter(new CouponPurchasesAdapter(this, purchases, list));
        wait.start();
        wait.setVisible(true);
        list.setVisible(false);
        dialog.setHandler(new CouponInfoHandler(this, flyer, d, listener));
        com.lanretec.framework.os.impl.Platform
                .runLater(new ShowDialogTask(this));
        return true;
    }

    /**
     * Returns false when the open dialog refuses to close or the layout fails. The many roller
     * labels, the delivery state and the coupon views all go to one AddCouponScreen handler; send
     * starts in state 2.
     */
    public boolean showCouponEditor(Flyer flyer, final com.lanretec.framework.ui.DialogListener listener) {
        if (!closeAllDialogs())
            return false;

        dialogListener = listener;
        try {
            dialog = LayoutItem.create("dialog", "add_coupon_dialog");
        } catch (Exception ex) {
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .log(
                            "APP",
                            "Error creating dialog");
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .logException(ex);
            return false;
        }
        dataManager.trackEvent("add coupon opened", 1);
        final LayoutContainerItem d = dialog;
        ((LayoutTextItem) dialog.findItem("title")).setText(flyer == null
                ? "!TXT_ADDCOUPON_TITLE"
                : "!TXT_ADDCOUPON_EDIT_TITLE");
        final LayoutContainerItem couponsContainer =
                (LayoutContainerItem) dialog.findItem("coupons_container");
        final LayoutTextEditItem itemNameEdit =
                (LayoutTextEditItem) dialog.findItem("item_name_edit");
        final LayoutButtonItem validForBut =
                (LayoutButtonItem) dialog.findItem("valid_for_but");
        final LayoutButtonItem itemPriceBut =
                (LayoutButtonItem) dialog.findItem("item_price_but");
        final LayoutButtonItem quantityBut =
                (LayoutButtonItem) dialog.findItem("quantity_but");
        final LayoutButtonItem fbBut =
                (LayoutButtonItem) dialog.findItem("fb_but");
        final LayoutButtonItem sendBut =
                (LayoutButtonItem) dialog.findItem("send");
        sendBut.setState(2);

        // collect coupon0, coupon1, ... until one is missing
        Vector couponViews = new Vector();
        // Views are found by consecutive ids, and the first gap stops the search; e.g. coupon0,
        // coupon1 and coupon3 yield two views.
        int index = 0;
        while (true) {
            LayoutContainerItem coupon = (LayoutContainerItem) dialog.findItem("coupon" + index);
            if (coupon == null)
                break;
            couponViews.addElement(coupon);
            index++;
        }
        final LayoutContainerItem[] coupons = new LayoutContainerItem[couponViews.size()];
        couponViews.copyInto(coupons);

        final LayoutContainerItem layersContainer =
                (LayoutContainerItem) dialog.findItem("layers_container");
        final LayoutContainerItem rollerContainer =
                (LayoutContainerItem) dialog.findItem("rollers_container");
        final LayoutContainerItem rollersList =
                (LayoutContainerItem) dialog.findItem("rollers");
        final LayoutContainerItem themesContainer =
                (LayoutContainerItem) dialog.findItem("themes_container");
        final LayoutTextItem deliveryText =
                (LayoutTextItem) dialog.findItem("delivery_text");
        final String[] holder = new String[1];
        final LayoutRollerItem[] rollers = new LayoutRollerItem[2];
        final String[] bogoLabels = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9" };
        final int[] bogoValues = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
        final String[] discountLabels = new String[] { " 5", "10", "15", "20", "25", "30", "40", "50", "60",
                "75", "80", com.lanretec.resource.ResourceMap.getString("TXT_ADDCOUPON_FREE") };
        final String[] discountLabelsNoFree = new String[] { " 5", "10", "15", "20", "25", "30", "40", "50",
                "60", "75", "80" };
        final int[] discounts = new int[] { 5, 10, 15, 20, 25, 30, 40, 50, 60, 75, 80, 100 };
        // 1 to 24 hours, then 2 to 100 days
        final String[] validForLabels = new String[123];
        final long[] validForTimes = new long[123];
        // i = 0 is 1 hour, i = 1..23 is i+1 hours, and i = 24..122 is i-22 days. E.g. i = 23 is
        // 86400000 ms, i = 24 is 2 days (172800000 ms), and i = 122 is 100 days.
        for (int i = 0; i < validForLabels.length; i++) {
            if (i == 0) {
                validForLabels[i] = com.lanretec.framework.util.StringUtil.format("{0} {1}",
                        new Object[] { String.valueOf(i + 1),
                                com.lanretec.resource.ResourceMap.getString("TXT_ADDCOUPON_VALID_HOUR") });
                validForTimes[i] = 3600000L;
            } else if (i <= 23) {
                validForLabels[i] = com.lanretec.framework.util.StringUtil.format("{0} {1}",
                        new Object[] { String.valueOf(i + 1),
                                com.lanretec.resource.ResourceMap.getString("TXT_ADDCOUPON_VALID_HOURS") });
                validForTimes[i] = (i + 1L) * 60L * 60L * 1000L;
            } else {
                validForLabels[i] = com.lanretec.framework.util.StringUtil.format("{0} {1}",
                        new Object[] { String.valueOf(i - 22),
                                com.lanretec.resource.ResourceMap.getString("TXT_ADDCOUPON_VALID_DAYS") });
                validForTimes[i] = (i - 22L) * 24L * 60L * 60L * 1000L;
            }
        }
        final int minPrice = dataManager.getAppDetails().getMinPrice();
        final int maxPrice = dataManager.getAppDetails().getMaxPrice();
        final int factor = dataManager.getAppDetails().getCurrencyFactor();
        final String[] centLabels = new String[factor];
        for (int i = 0; i < centLabels.length; i++)
            centLabels[i] = "" + i;
        // Price labels run from minPrice to maxPrice inclusive, so label index i is price i +
        // minPrice; e.g. min 1 and max 500 give 500 labels.
        final String[] priceLabels = new String[maxPrice - minPrice + 1];
        for (int i = 0; i < priceLabels.length; i++)
            priceLabels[i] = "" + (i + minPrice);
        // Stock labels and values both run 1..100 at the same index.
        final String[] stockLabels = new String[100];
        final int[] stocks = new int[100];
        for (int i = 0; i < stockLabels.length; i++) {
            stockLabels[i] = "" + (i + 1);
            stocks[i] = i + 1;
        }
        final String[] notificationTexts = new String[] { "!TXT_COUPON_NOTIF_BOGO", "!TXT_COUPON_NOTIF_DISCOUNT" };
        final com.lanretec.framework.util.DelayedTask rollerTimer =
                new com.lanretec.framework.util.DelayedTask(
                        new RollerCloseCallback(this, rollers, layersContainer));
        com.lanretec.framework.util.JsonArray shippings;
        // An existing flyer's shippings are copied; otherwise the last used set is parsed from
        // LAST_SHIPPINGS.
        if (flyer != null && flyer.getShippings() != null) {
            shippings = (com.lanretec.framework.util.JsonArray) flyer.getShippings().copy();
        } else {
            shippings = (com.lanretec.framework.util.JsonArray)
                    com.lanretec.framework.util.JsonParser.parse(FeatureFlags.getString("LAST_SHIPPINGS", "[]"));
        }
        final Hashtable pickupBranches = new Hashtable();
        String branchesValue;
        if (flyer != null) {
            branchesValue = flyer.getPickupBranches();
        } else {
            branchesValue = FeatureFlags.getString("LAST_PICKUP_BRANCHES", "");
        }
        // Branch ids become keys of a set, with "all" as its own key. When neither shipping nor
        // branch remains, pickup at all branches is the default.
        if (branchesValue != null) {
            if (branchesValue.equals("all")) {
                pickupBranches.put("all", "all");
            } else {
                String[] branchIds = com.lanretec.framework.util.StringUtil.split(branchesValue, '|');
                for (int i = 0; i < branchIds.length; i++)
                    pickupBranches.put(branchIds[i], branchIds[i]);
            }
        }
        if (shippings.size() == 0 && pickupBranches.size() == 0)
            pickupBranches.put("all", "all");
        final LayoutContainerItem delivery =
                (LayoutContainerItem) dialog.findItem("delivery");
        final LayoutContainerItem deliveryContent =
                (LayoutContainerItem) dialog.findItem("delivery_content");
        // buildDeliveryOptions reads items from the dialog field, so it can run only after
        // add_coupon_dialog is created above.
        com.lanretec.framework.ui.layout.LayoutListener deliveryHandler =
                buildDeliveryOptions(deliveryContent, pickupBranches, shippings);
        dialog.setHandler(new AddCouponScreen(this, discountLabels, minPrice, factor, coupons, flyer,
                pickupBranches, shippings, sendBut, bogoValues, discounts, itemPriceBut, deliveryText,
                couponsContainer, validForTimes, stocks, itemNameEdit, bogoLabels, validForBut, validForLabels,
                quantityBut, stockLabels, fbBut, deliveryHandler, delivery, themesContainer, layersContainer,
                rollersList, rollers, rollerTimer, rollerContainer, discountLabelsNoFree, priceLabels,
                centLabels, maxPrice, holder, listener, d, notificationTexts, deliveryContent));
        // This dialog is brought up through CouponHintTask, which also gets the flyer and the
        // coupons container, not through ShowDialogTask.
        com.lanretec.framework.os.impl.Platform
                .runLater(new CouponHintTask(this, flyer, couponsContainer));
        return true;
    }

    /**
     * Returns false when the open dialog refuses to close or the layout fails. Saved title and
     * details fill the edits when present. With a saved image, photoPaths[0] becomes "image/jpeg",
     * the placeholder hides, the title row shows and send moves from state 2 to state 0.
     */
    public boolean showPromotion(final com.lanretec.framework.ui.DialogListener listener) {
        if (!closeAllDialogs())
            return false;

        dialogListener = listener;
        try {
            dialog = LayoutItem.create("dialog", "promote_dialog");
        } catch (Exception ex) {
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .log(
                            "APP",
                            "Error creating dialog");
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .logException(ex);
            return false;
        }
        dataManager.trackEvent("promote opened", 1);
        final AppDetails details = dataManager.getAppDetails();
        final LayoutContainerItem d = dialog;
        final LayoutContainerItem content =
                (LayoutContainerItem) dialog.findItem("content");
        final LayoutTextEditItem titleEdit =
                (LayoutTextEditItem) dialog.findItem("promote_title");
        if (details.getPromoteTitle() != null && details.getPromoteTitle().length() > 0)
            titleEdit.setText(details.getPromoteTitle());
        final LayoutTextEditItem detailsEdit =
                (LayoutTextEditItem) dialog.findItem("promote_details");
        if (details.getPromoteDetails() != null && details.getPromoteDetails().length() > 0)
            detailsEdit.setText(details.getPromoteDetails());
        final LayoutButtonItem sendBut =
                (LayoutButtonItem) dialog.findItem("send");
        final LayoutContainerItem titleContainer =
                (LayoutContainerItem) dialog.findItem("promote_title_container");
        sendBut.setState(2);
        final LayoutImageItem photo =
                (LayoutImageItem) dialog.findItem("photo");
        final LayoutItem emptyPhoto = dialog.findItem("empty_photo");
        final String[] photoPaths = new String[1];
        if (details.getPromoteImage() != null && details.getPromoteImage().length() > 0) {
            photoPaths[0] = "image/jpeg";
            photo.setImage(loadImage(details.getPromoteImage(), null, photo, 0));
            emptyPhoto.setVisible(false);
            titleContainer.setVisible(true);
            sendBut.setState(0);
        }
        dialog.setHandler(new PromoteDialogListener(this, photoPaths, sendBut, titleEdit, listener, d, content,
                detailsEdit, photo, details, emptyPhoto, titleContainer));
        com.lanretec.framework.os.impl.Platform
                .runLater(new ShowDialogTask(this));
        return true;
    }

    /**
     * Returns false when the open dialog refuses to close or the layout fails. Editing a flyer
     * fills the title (if non-empty) and details, sets photoPaths[0], and moves send from state 2
     * to 0. The original picture shows when present, and the fb_but check starts from
     * FLYER_FB_POST, default true.
     */
    public boolean showFlyerEditor(Flyer flyer, final com.lanretec.framework.ui.DialogListener listener) {
        if (!closeAllDialogs())
            return false;

        dialogListener = listener;
        try {
            dialog = LayoutItem.create("dialog", "add_flyer_dialog");
        } catch (Exception ex) {
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .log(
                            "APP",
                            "Error creating dialog");
            com.lanretec.framework.os.impl.Logger
                    .getInstance()
                    .logException(ex);
            return false;
        }
        dataManager.trackEvent("add flyer opened", 1);
        final LayoutContainerItem d = dialog;
        final LayoutContainerItem content =
                (LayoutContainerItem) dialog.findItem("content");
        ((LayoutTextItem) dialog.findItem("title")).setText(flyer == null
                ? "!TXT_ADDFLYER_TITLE"
                : "!TXT_ADDFLYER_EDIT_TITLE");
        final LayoutTextEditItem titleEdit =
                (LayoutTextEditItem) dialog.findItem("flyer_title");
        final LayoutTextEditItem detailsEdit =
                (LayoutTextEditItem) dialog.findItem("flyer_details");
        final LayoutButtonItem fbBut =
                (LayoutButtonItem) dialog.findItem("fb_but");
        fbBut.setChecked(FeatureFlags.getBoolean("FLYER_FB_POST", true));
        final LayoutButtonItem sendBut =
                (LayoutButtonItem) dialog.findItem("send");
        final LayoutContainerItem titleContainer =
                (LayoutContainerItem) dialog.findItem("flyer_title_container");
        sendBut.setState(2);
        final LayoutImageItem photo =
                (LayoutImageItem) dialog.findItem("photo");
        final LayoutItem emptyPhoto = dialog.findItem("empty_photo");
        final String[] photoPaths = new String[1];
        if (flyer != null) {
            photoPaths[0] = "image/jpeg";
            if (flyer.getTitle() != null && flyer.getTitle().length() > 0)
                titleEdit.setText(flyer.getTitle());
            detailsEdit.setText(flyer.getDetails());
            if (flyer.getOriginalPic() != null) {
                photo.setImage(loadImage(flyer.getOriginalPic(), null, photo, 0));
                emptyPhoto.setVisible(false);
                titleContainer.setVisible(true);
            }
            sendBut.setState(0);
        }
        dialog.setHandler(new FlyerDialogListener(this, photoPaths, sendBut, titleEdit, listener, d, fbBut, content,
                detailsEdit, photo, flyer, emptyPhoto, titleContainer));
        com.lanretec.framework.os.impl.Platform
                .runLater(new FlyerDismissTask(this));
        return true;
    }

    /**
     * types, titles and descs are parallel '|'-separated flag lists with resource defaults. Only
     * titles are shown as options, while WithdrawalTypeHandler gets all three. The description
     * names the current method's title unless the method is -1.
     */
    public boolean showWithdrawalSettings() {
        AppDetails details = dataManager.getAppDetails();
        String desc = details.getWithdrawalMethod() != -1
                ? com.lanretec.framework.util.StringUtil.format("!TXT_LINKACCOUNT_DESC_CURRENT",
                        new Object[] { details.getWithdrawalDetails().getString("title") })
                : "!TXT_LINKACCOUNT_DESC_EMPTY";
        String[] types = com.lanretec.framework.util.StringUtil.split(FeatureFlags.getString("WITHDRAWAL_ALLOWED_TYPES",
                com.lanretec.resource.ResourceMap.getString("TXT_LINKACCOUNT_DEFAULT_TYPE")), '|');
        String[] titles = com.lanretec.framework.util.StringUtil.split(FeatureFlags.getString("WITHDRAWAL_ALLOWED_TYPES_TITLES",
                com.lanretec.resource.ResourceMap.getString("TXT_LINKACCOUNT_DEFAULT_SYSTEM")), '|');
        String[] descs = com.lanretec.framework.util.StringUtil.split(FeatureFlags.getString("WITHDRAWAL_ALLOWED_TYPES_DESCS",
                com.lanretec.resource.ResourceMap.getString("TXT_LINKACCOUNT_DEFAULT_DESC")), '|');
        return showOptionsDialog("!TXT_LINKACCOUNT_TITLE", desc, null, titles, "!TXT_LINKACCOUNT_CANCEL",
                new WithdrawalTypeHandler(this, types, details, titles, descs));
    }

    /**
     * True while a dialog or popup reference is held; closeDialog and setPopupVisible drop these
     * at once, even while a fade is still running.
     */
    public boolean isPopupShowing() {
        return dialog != null || popup != null;
    }
}
