/*
 * Keeps the app's client-side state (settings, flyers, purchases, customers, chat rooms and the
 * admin inbox) and turns user actions into server calls. Most calls copy baseRequest, which holds
 * the device, app, user and platform fields, add their own fields, and pass the result to api.send
 * with a handler object that receives the reply. init reads stored values from FeatureFlags,
 * creates empty collections and four DelayedTask pollers, and restores cached JSON. It then starts
 * admin login or customer authentication and a refresh. resetSession wipes storage and runs init
 * again. Chat lists are held as JSON arrays plus id maps and combined with server data by
 * mergeMessages. Analytics hits are built as key/value tables and skipped in screenshot mode.
 */
package com.lanretec.app;

import com.lanretec.framework.os.impl.Logger;
import com.lanretec.framework.os.impl.Platform;
import com.lanretec.framework.ui.impl.ResourceManager;
import com.lanretec.framework.ui.layout.LayoutItem;
import com.lanretec.framework.util.ByteCodec;
import com.lanretec.framework.util.DelayedTask;
import com.lanretec.framework.util.HtmlText;
import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;
import com.lanretec.framework.util.JsonParser;
import com.lanretec.framework.util.JsonValue;
import com.lanretec.framework.util.StringUtil;
import com.lanretec.resource.ResourceMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

public class AppDataManager {

  /**
   * Picks the admin or customer role for the whole class: it chooses admin_id or cust_id in
   * buildBaseRequest, the analytics category, which caches init restores, and the purchase filter
   * values used in refreshAll and mergeMessages.
   */
  static boolean isAdmin = FeatureFlags.getString("APP_TYPE", null).equals("admin");
  /**
   * When set, requests carry is_test=true and every analytics category or page path gets the
   * prefix "Test_".
   */
  private static boolean isStatisticsTest = FeatureFlags.getBoolean("STATISTICS_IS_TEST", false);
  /**
   * Screenshot mode adds is_screenshot to requests, turns off all analytics hits, and makes
   * loadPublicThreads and refreshAll use demo data instead of polling.
   */
  private static boolean isScreenshotMode = FeatureFlags.getBoolean("SCREENSHOT_MODE_EX", false);
  /**
   * When non-null, customer builds also show the app name and icon from appDetails, and
   * sendEventData only sends anything while it is set.
   */
  private static String editQueueId = FeatureFlags.getString("EDIT_QUEUE_ID", null);
  /**
   * Read by buildBaseRequest when baseRequest is rebuilt, where true adds is_marketing to every
   * request built after that.
   */
  static boolean isMarketing = false;
  /**
   * Poll delay in milliseconds: 300000 is 5 minutes, and setChatVisible(true) lowers it to 30000
   * (30 seconds).
   */
  int pollIntervalMs = 300000;
  /** Whether the room last asked about (get_/enable_/disable_*_notif) notifies this user. */
  boolean notifEnabled = true;
  /**
   * Analytics client id (cid). It is made once by newRequestId in init and stored under
   * GA_CLIENT_ID, so it stays the same across restarts until resetSession clears storage.
   */
  private String gaClientId;
  /**
   * The four pollers are recreated by every init and shut down by resetSession. setChatVisible
   * reschedules the thread, public and private pollers when the poll interval changes.
   */
  DelayedTask threadPoller;
  DelayedTask publicPoller;
  DelayedTask privatePoller;
  DelayedTask promoPoller;
  JsonObject openedFlyers;
  /**
   * Room whose messages fill privateThreadList and privateThreadMap. loadPrivateThreads reloads
   * the cache only when the room changes, and loadPublicThreads sets it to null so the next
   * private load always reloads.
   */
  String privateRoomId;
  JsonObject likedFlyers;
  /**
   * Message id to Message wrapper for publicThreadList. sendMessage and mergeMessages keep both in
   * step.
   */
  Hashtable publicThreadMap;
  /**
   * Messages sent in this session, by message id. mergeMessages never drops these from a stored
   * list, even when a fetch no longer contains them.
   */
  Hashtable sentMessages;
  String appId;
  ItemsListener privateListener;
  ItemsListener publicListener;
  /**
   * Customer records keyed by customer id. A record whose "ts" equals startTime counts as fetched
   * in this session, and any other record is shown from cache while getCustomer refreshes it.
   */
  JsonObject customers;
  /**
   * PeriodicTask objects told by refreshListeners. addListener keeps each one at most once.
   */
  private Vector listeners;
  /**
   * False until the first analytics hit of a session, which then carries sc=start. trackEventEnd
   * sets it back to false.
   */
  private boolean sessionStarted;
  /**
   * Time of the last init. It is compared with customer "ts" values to tell fresh records from
   * cached ones.
   */
  long startTime;
  JsonArray privateThreadList;
  Vector adminThreads;
  JsonArray publicThreadList;
  boolean isRightToLeft;
  /**
   * Purchase id to Purchase for every purchase loaded by loadPurchases. mergeMessages uses it to
   * look up the status of purchase-linked messages.
   */
  Hashtable purchasesById;
  Vector unusedPurchases;
  Vector allPurchases;
  /**
   * Admin inbox: one Message per thread, in server order. privateThreadMessageMap indexes the same
   * objects by thread id.
   */
  private Vector privateThreadMessages;
  private Hashtable privateThreadMessageMap;
  /**
   * Common request fields built by buildBaseRequest. Callers copy it before adding fields, and a
   * few calls send it as it is.
   */
  JsonObject baseRequest;
  String custId;
  Vector flyers;
  Hashtable flyersById;
  JsonObject extras;
  PollListener pollListener;
  Vector adminPages;
  /**
   * Original callback to the Vector of TrackedCallback wrappers made for it by wrapCallback.
   * Unlike the other collections it is created once at construction and init does not replace it.
   */
  Hashtable callbackMap = new Hashtable();
  /**
   * Map image URL by "longitude,latitude" key, read by resolveLocation.
   */
  Hashtable mapUrlCache;
  /**
   * Messages added by the current mergeMessages call that a listener will be told about. It is
   * emptied after onItemsLoaded and by the load methods.
   */
  Vector newMessages;
  boolean appEdited;
  /**
   * Purchase-linked messages whose purchase has not reached status 3. mergeMessages rebuilds it on
   * each call, which is why the constructor creates it before init.
   */
  Vector pendingMessages;
  boolean initialized;
  Vector foundPages;
  String[] countries;
  /**
   * getCountryCode looks up this table with upper-case country keys.
   */
  Hashtable countryCodes;
  Vector usedPurchases;
  String userName;
  String picUrl;
  private String accessToken;
  Hashtable privateThreadMap;
  AppDetails appDetails;
  String adminId;
  String email;
  ApiClient api;

  /**
   * pendingMessages is created here because init does not create it. init starts network calls at
   * once, so api must be assigned first.
   */
  public AppDataManager(ApiClient api) {
    this.pendingMessages = new Vector();
    this.api = api;
    this.init();
  }

  /**
   * Calls onRefresh on every registered PeriodicTask, in the order they were added.
   */
  final void refreshListeners() {
    Enumeration elements = this.listeners.elements();

    while(elements.hasMoreElements()) {
      PeriodicTask listener = (PeriodicTask)elements.nextElement();
      listener.onRefresh();
    }

  }

  /**
   * buildBaseRequest reads FeatureFlags each time, so this must run again after APP_ID, ADMIN_ID
   * or CUST_ID change, or later requests keep the old ids.
   */
  final void createBaseRequest() {
    this.baseRequest = buildBaseRequest(this.api.getDeviceId());
  }

  /**
   * The flag is stored so init restores appEdited after a restart. While it is stored, refreshAll
   * stops fetching app details.
   */
  final void markEdited() {
    this.appEdited = true;
    FeatureFlags.putBoolean("IS_APP_EDITED", true);
    // saveSetting also calls FeatureFlags.save, which commits the IS_APP_EDITED flag set just
    // above.
    this.saveSetting("APP_DETAILS", this.appDetails.record);
  }

  private void loginAdmin() {
    ((JsonObject)this.baseRequest.copy()).put("admin_id", this.adminId);
    // In admin mode baseRequest already carries admin_id, taken from ADMIN_ID when it was built.
    this.api.send("login_signin", this.baseRequest, new LoginSigninHandler(this));
  }

  /**
   * Id = device id + ByteCodec encoding of the current millisecond time as 8 big-endian bytes. Two
   * calls in the same millisecond on one device return equal ids.
   */
  final String newRequestId() {
    long now = System.currentTimeMillis();
    byte[] bytes = new byte[]{(byte)(now >> 56), (byte)(now >> 48), (byte)(now >> 40), (byte)(now >> 32), (byte)(now >> 24), (byte)(now >> 16), (byte)(now >> 8), (byte)now};
    return this.api.getDeviceId() + new String(ByteCodec.encode(bytes));
  }

  /**
   * Stored settings are JSON text. When the key exists its parsed value replaces the fallback,
   * otherwise the fallback comes back unchanged. Callers cast the result, so the stored JSON must
   * match the expected type.
   */
  private JsonValue getSettingOr(String key, JsonValue fallback) {
    String stored = FeatureFlags.getString(key, null);
    if (stored != null) {
      fallback = JsonParser.parse(stored);
    }

    return fallback;
  }

  /**
   * Static so it can be built without an instance. Each call reads the ids from FeatureFlags
   * again, so the result reflects the latest stored values.
   */
  public static JsonObject buildBaseRequest(String deviceId) {
    JsonObject request = new JsonObject();
    request.put("device_id", deviceId);
    request.put("app_version", Platform.getAppVersion());
    request.put("is_test", isStatisticsTest);
    request.put("app_id", FeatureFlags.getString("APP_ID", null));
    if (isAdmin) {
      request.put("admin_id", FeatureFlags.getString("ADMIN_ID", null));
    } else {
      request.put("cust_id", FeatureFlags.getString("CUST_ID", null));
    }

    request.put("locale", Platform.getLocale());
    request.put("country", Platform.getCountryCode());
    request.put("device_model", Platform.getDeviceModel());
    request.put("os_version", Platform.getOsVersion());
    if (isScreenshotMode) {
      request.put("is_screenshot", true);
    }

    if (isMarketing) {
      request.put("is_marketing", true);
    }

    return request;
  }

  /**
   * Any pending poll is cancelled before the request, and the poller, target list, id map and
   * setting key go to GetMessagesHandler. The limit of 100 matches the 100-message cap and the
   * fetched.size() < 100 test in mergeMessages.
   */
  private void loadMessages(String threadId, JsonArray messages, Hashtable messagesById, String settingKey, boolean flag, DelayedTask poller, ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("limit", 100);
    request.put("thread_id", threadId);
    if (poller != null) {
      poller.cancel();
    }

    this.api.send("get_messages", request, new GetMessagesHandler(this, threadId, poller, messages, messagesById, flag, settingKey, callback));
  }

  /**
   * Clears target but not purchasesById, so entries from earlier loads stay reachable by id. A null
   * source leaves target empty.
   */
  void loadPurchases(Vector target, JsonArray source) {
    // Clearing target does not remove older entries from purchasesById.
    target.removeAllElements();
    if (source != null) {
      Enumeration elements = source.elements();

      while(elements.hasMoreElements()) {
        JsonObject item = (JsonObject)elements.nextElement();
        Purchase purchase = new Purchase(this, item);
        this.purchasesById.put(purchase.getPurchaseId(), purchase);
        // Starts loading every purchase picture right away.
        SellApp.getInstance().loadImage(purchase.getPic(), null, null, 0);
        target.addElement(purchase);
      }
    }

  }

  /**
   * byId may be null, in which case flyers are only collected in target.
   */
  void loadFlyers(Vector target, Hashtable byId, JsonArray source) {
    target.removeAllElements();
    if (source != null) {
      Enumeration elements = source.elements();

      while(elements.hasMoreElements()) {
        JsonObject item = (JsonObject)elements.nextElement();
        Flyer flyer = new Flyer(this, item);
        if (byId != null) {
          byId.put(flyer.getId(), flyer);
        }

        // only the first flyers get their pictures preloaded
        if (target.size() < 10) {
          // Example: with 15 flyers, pictures for flyers 0 to 9 start loading and flyers 10 to 14
          // load their pictures only when shown.
          SellApp.getInstance().loadImage(flyer.getPic(), null, null, 0);
        }

        target.addElement(flyer);
      }
    }

  }

  /**
   * Accepts ASCII letters, Character.isDigit digits (which includes non-ASCII digits), '.', '-'
   * and '_'. '@' and '+' are not accepted.
   */
  private boolean isEmailChar(char ch) {
    return ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z' || Character.isDigit(ch) || ch == '.' || ch == '-' || ch == '_';
  }

  /**
   * Returns true and rebuilds the inbox only when the thread count or any message_id differs
   * position by position. Example: 3 stored and 3 fetched with the same ids in order returns false
   * and changes nothing. A null array also returns false.
   */
  boolean updateThreads(JsonArray threads) {
    boolean changed = false;
    if (threads != null) {
      boolean differs;
      label42: {
        // When the sizes differ, the loop below never runs and differs takes the value true from
        // changed.
        changed = threads.size() != this.privateThreadMessages.size();
        int count = threads.size();

        for(int index = 0; !changed && index < count; ++index) {
          Message known = (Message)this.privateThreadMessages.elementAt(index);
          JsonObject item = (JsonObject)threads.get(index);
          differs = !item.getString("message_id").equals(known.getMessageId());
          if (differs) {
            break label42;
          }
        }

        differs = changed;
      }

      changed = differs;
      if (differs) {
        // previous starts with every known thread id. Each thread still present is removed, so
        // what is left is threads the server no longer lists.
        Hashtable previous = this.privateThreadMessageMap;
        this.privateThreadMessageMap = new Hashtable();
        this.privateThreadMessages.removeAllElements();
        Enumeration elements = threads.elements();

        while(elements.hasMoreElements()) {
          JsonObject item = (JsonObject)elements.nextElement();
          Message thread = new Message(this, item);
          String threadId = thread.getThreadId();
          // Threads without a thread id are skipped in both the list and the map.
          if (threadId != null) {
            this.privateThreadMessages.addElement(thread);
            this.privateThreadMessageMap.put(threadId, thread);
            previous.remove(threadId);
          }
        }

        // drops the stored rooms of threads that no longer exist
        Enumeration removed = previous.keys();

        while(removed.hasMoreElements()) {
          String threadId = (String)removed.nextElement();
          FeatureFlags.remove("PRIVATE_ROOM" + threadId);
        }
      }
    }

    return changed;
  }

  // Merges fetched messages into the stored list and tells the listener about new or changed ones.
  boolean mergeMessages(JsonArray fetched, JsonArray stored, Hashtable storedById, ItemsListener listener) {
    boolean hasNew = false;
    boolean hasChanges = false;
    this.pendingMessages.removeAllElements();
    if (fetched != null) {
      // missing starts as every stored id. Ids seen in the fetch are removed, so what remains is
      // stored messages the fetch lacks.
      Hashtable missing = (Hashtable)storedById.clone();
      Message first = new Message(this, stored.size() > 0 ? (JsonObject)stored.get(0) : null);
      // storedFirstTime is the time of stored[0], the oldest stored entry, since new entries are
      // appended and the cap trims from index 0. It is Long.MIN_VALUE when nothing is stored, so
      // every fetched message counts as new.
      long storedFirstTime = first.record != null ? first.getTime() : Long.MIN_VALUE;
      Message cursor = new Message(this, fetched.size() > 0 ? (JsonObject)fetched.get(fetched.size() - 1) : null);
      long fetchedLastTime = cursor.record != null ? cursor.getTime() : Long.MIN_VALUE;
      boolean hasPending = false;

      // Fetched is walked from its end to its start and each new entry is appended, so the last
      // fetched element ends up earliest in stored.
      for(int index = fetched.size() - 1; index >= 0; --index) {
        cursor.record = (JsonObject)fetched.get(index);
        String id = cursor.getMessageId();
        Message known = (Message)storedById.get(id);
        if (known == null) {
          // Unknown messages not newer than the oldest stored one are ignored. Example: with the
          // oldest stored at time 1000, an unknown fetched message at 900 is skipped, and one at
          // 1200 is appended.
          if (cursor.getTime() > storedFirstTime) {
            hasNew = true;
            Message added = new Message(this, cursor.record);
            Message last = new Message(this, stored.size() > 0 ? (JsonObject)stored.get(stored.size() - 1) : null);
            // Display times never go backward. Example: if the last stored message displays at
            // 5000 and the added one at 4000, the added one shows 5000.
            if (last.record != null && last.getDisplayTime() > added.getDisplayTime()) {
              added.setDisplayTime(last.getDisplayTime());
            }

            // stored keeps the raw JSON record while storedById maps the id to the Message
            // wrapper.
            stored.add(cursor.record);
            storedById.put(id, added);
            if (listener != null) {
              // newMessages is filled only when someone will be told, and is cleared after
              // onItemsLoaded.
              this.newMessages.addElement(added);
            }

            if (added.getPurchaseId() != null) {
              Purchase purchase = (Purchase)this.purchasesById.get(added.getPurchaseId());
              // Status 3 ends tracking, and any other status keeps the message in pendingMessages.
              added.purchaseStatus = purchase != null ? purchase.getStatus() : 0;
              if (added.purchaseStatus != 3) {
                hasPending = true;
                this.pendingMessages.addElement(added);
              }
            }
          }
        } else {
          missing.remove(id);
          // Only purchase-linked messages whose status is not yet 3 are checked again.
          if (known.getPurchaseId() != null && known.purchaseStatus != 3) {
            Purchase purchase = (Purchase)this.purchasesById.get(known.getPurchaseId());
            int status = purchase != null ? purchase.getStatus() : 0;
            // A status change is handled once: purchaseStatus is set to 3 so the message is not
            // checked again.
            if (status != known.purchaseStatus) {
              known.purchaseStatus = 3;
              hasChanges = true;
            } else {
              hasPending = true;
              this.pendingMessages.addElement(known);
            }
          }
        }
      }

      // A stored message missing from the fetch is removed only if it was not sent in this session
      // and is either newer than the last fetched element or the fetch was short (under 100, so
      // the whole room came back). Example: a fetch of 100 whose last element is at 2000 keeps a
      // missing message at 1500 and drops one at 2500.
      if (missing.size() > 0) {
        // Walking backward keeps the indexes not yet visited valid after stored.remove(index).
        for(int index = stored.size() - 1; index >= 0; --index) {
          cursor.record = (JsonObject)stored.get(index);
          String id = cursor.getMessageId();
          if (missing.containsKey(id) && !this.sentMessages.containsKey(id) && (cursor.getTime() > fetchedLastTime || fetched.size() < 100)) {
            stored.remove(index);
            missing.remove(id);
            hasChanges = true;
          }
        }
      }

      // keeps at most 100 stored messages
      while(stored.size() > 100) {
        cursor.setRecord(null);
        stored.remove(0);
      }

      // Removals or status changes trigger onRefresh, and new messages alone go to onItemsLoaded.
      // With pending purchases, purchases are fetched first: filter 0 for admins, filter 1 through
      // ReloadItemsChainCallback for customers. The matching callback then tells the listener.
      if (listener != null) {
        if (hasChanges) {
          if (!hasPending) {
            listener.onRefresh();
          } else {
            ReloadItemsCallback reload = new ReloadItemsCallback(this, listener);
            if (isAdmin) {
              this.fetchPurchasesByFilter(0, reload);
            } else {
              this.fetchPurchasesByFilter(1, new ReloadItemsChainCallback(this, reload));
            }
          }
        } else if (hasNew || hasPending) {
          if (!hasPending) {
            listener.onItemsLoaded(this.newMessages);
            this.newMessages.removeAllElements();
          } else {
            NewItemsCallback notify = new NewItemsCallback(this, listener);
            if (isAdmin) {
              this.fetchPurchasesByFilter(0, notify);
            } else {
              this.fetchPurchasesByFilter(1, new ReloadItemsChainCallback(this, notify));
            }
          }
        }
      }
    }

    // Reports new or changed content even when no listener was given, which the cache-loading
    // callers ignore.
    return hasNew || hasChanges;
  }

  /**
   * The parsed timestamp is cached in the record under "parsed_" + key, so later calls skip
   * SellApp.parseTimestamp. Example: key "time" reads "parsed_time" first. Returns Long.MIN_VALUE
   * when the field is absent.
   */
  static long parseLongField(JsonObject item, String key) {
    long value = item.getLong("parsed_" + key, Long.MIN_VALUE);
    if (value == Long.MIN_VALUE) {
      String text = item.getString(key);
      if (text != null) {
        value = SellApp.parseTimestamp(text);
        item.put("parsed_" + key, value);
      }
    }

    return value;
  }

  /**
   * Builds a new Vector of new Message wrappers on each call.
   */
  private Vector wrapMessages(JsonArray items) {
    Vector result = new Vector();
    Enumeration elements = items.elements();

    while(elements.hasMoreElements()) {
      JsonObject item = (JsonObject)elements.nextElement();
      Message message = new Message(this, item);
      result.addElement(message);
    }

    return result;
  }

  /**
   * Writes the JSON text and commits storage at once. getSettingOr parses it back.
   */
  void saveSetting(String key, JsonValue value) {
    FeatureFlags.putString(key, value.toString());
    FeatureFlags.save();
  }

  /**
   * Sends baseRequest without copying it, because no extra fields are needed.
   */
  void fetchAppDetails(boolean once, ResultCallback callback) {
    this.api.send("get_app_details", this.baseRequest, new AppDetailsHandler(this, once, callback));
  }

  private boolean isAsciiLetter(char ch) {
    return ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z';
  }

  private boolean regionMatches(String text, String prefix, int offset) {
    boolean matches = false;
    if (prefix.length() + offset > text.length()) {
      return matches;
    } else {
      for(int index = 0; index < prefix.length(); ++index) {
        char expected = Character.toUpperCase(prefix.charAt(index));
        if (Character.toUpperCase(text.charAt(offset + index)) != expected) {
          return matches;
        }
      }

      return true;
    }
  }

  private int findLinkEnd(String text, int start) {
    int length = text.length();
    int space = text.indexOf(' ', start);
    int end = text.indexOf('\n', start);
    int carriageReturn = text.indexOf('\r', start);
    if (space < 0 || space >= length) {
      space = length;
    }

    if (end < 0 || end >= space) {
      end = space;
    }

    if (carriageReturn >= 0 && carriageReturn < end) {
      end = carriageReturn;
    }

    // trailing punctuation is not part of the link
    char last = text.charAt(end - 1);
    if (last != '.') {
      last = text.charAt(end - 1);
      if (last != ',') {
        return end;
      }
    }

    return end - 1;
  }

  /**
   * Only "he" and "ar" count, in any case. Null gives false.
   */
  boolean isRtlLanguage(String language) {
    return language != null && (language.equalsIgnoreCase("he") || language.equalsIgnoreCase("ar"));
  }

  // Turns plain text into HTML with links for web addresses, e-mail addresses and phone numbers.
  String linkify(String text) {
    String result;
    if (text == null) {
      result = null;
    } else {
      // Links are built from the escaped text, so the addresses written into href are HTML-escaped
      // too.
      String escaped = HtmlText.escape(text);
      if (escaped != null) {
        StringBuilder builder = new StringBuilder();
        builder.append("<html>");
        int length = escaped.length();
        char previous = '\0';
        int index = 0;

        while(index < length) {
          char current = escaped.charAt(index);
          // Newlines become <br/> and carriage returns are dropped, so CRLF yields a single break.
          if (current == '\n') {
            builder.append("<br/>");
            ++index;
          } else if (current == '\r') {
            ++index;
          } else if (!this.regionMatches(escaped, "http", index) && !this.regionMatches(escaped, "www.", index)) {
            // An e-mail address runs from '@' to the link end. Every character after '@' must pass
            // isEmailChar, and then the local part is taken back from the text already written.
            if (current == '@') {
              int end = this.findLinkEnd(escaped, index);
              String address = escaped.substring(index, end);
              boolean valid = true;

              for(int pos = 1; pos < address.length() && valid; ++pos) {
                valid = this.isEmailChar(address.charAt(pos));
              }

              if (valid) {
                // takes the part before '@' back from the text already written
                int start;
                for(start = builder.length() - 1; start >= 0 && this.isEmailChar(builder.charAt(start)); --start) {
                }

                while(start + 1 < builder.length() && !this.isAsciiLetter(builder.charAt(start + 1))) {
                  ++start;
                }

                if (start + 1 < builder.length()) {
                  address = builder.substring(start + 1) + address;
                  ++start;
                  builder.delete(start, builder.length());
                }
              }

              // If no local part was found, or the domain held a bad character, the address still
              // starts with '@'. Then only '@' is written and the scan moves on one character.
              if (address.charAt(0) != '@') {
                builder.append("<a href=\"mailto:" + address + "\">" + address + "</a>");
                index = end;
              } else {
                builder.append('@');
                ++index;
              }
            } else if (!Character.isDigit(current) && current != '+' && current != '(' || previous != ' ' && previous != '-') {
              builder.append(current);
              ++index;
            } else {
              int end = this.findLinkEnd(escaped, index);
              String number = escaped.substring(index, end);
              boolean valid = true;
              int digits = 1;

              // The rest of the number may only hold digits, parentheses and dashes, and the first
              // character counts as one digit even if it is '+' or '('. Example: "+12345" counts 6
              // digits and is linked, and "12345" counts 5 and is not.
              for(int pos = 1; pos < number.length() && valid; ++pos) {
                char ch = number.charAt(pos);
                if (Character.isDigit(ch) || ch == '(' || ch == ')' || ch == '-') {
                  valid = true;
                } else {
                  valid = false;
                }

                if (Character.isDigit(ch)) {
                  ++digits;
                }
              }

              if (valid && digits > 5) {
                builder.append("<a href=\"tel:" + number + "\">" + number + "</a>");
                index = end;
              } else {
                builder.append(current);
                ++index;
              }
            }
          } else {
            int end = this.findLinkEnd(escaped, index);
            String url = escaped.substring(index, end);
            String target;
            if (this.regionMatches(url, "www.", 0)) {
              target = "http://" + url;
            } else {
              target = url;
            }

            builder.append("<a href=\"" + target + "\">" + url + "</a>");
            index = end;
          }

          previous = current;
        }

        result = builder.append("</html>").toString();
      } else {
        result = null;
      }
    }

    return result;
  }

  private byte[] loadImageBytes(String path) {
    byte[] data = null;
    // Returns null when the path is null or ResourceManager has no such resource.
    com.lanretec.framework.ui.impl.Resource resource = path != null ? ResourceManager.getInstance().getResource(path) : null;
    if (resource == null) {
      return data;
    }
    InputStream stream = resource.openStream();

    try {
      // The buffer is sized from available() and filled by one read. On IOException the error is
      // logged and the buffer allocated so far is returned, or null if allocation had not
      // happened.
      int available = stream.available();
      Logger.getInstance().log("Image {0} size={1}", new Object[]{path, new Integer(available)});
      data = new byte[available];
      stream.read(data);
      stream.close();
    } catch (IOException e) {
      Logger.getInstance().log("DataManager", "Error: reading image data");
    }

    return data;
  }

  private JsonValue loadSetting(String key) {
    // Returns null when the key was never stored.
    return this.getSettingOr(key, null);
  }

  /**
   * A null callback stays null. Each wrapper is recorded under the original callback, and
   * refreshAll wraps one callback once per request, so one key can hold several wrappers.
   */
  ResultCallback wrapCallback(ResultCallback callback) {
    TrackedCallback wrapped;
    if (callback == null) {
      wrapped = null;
    } else {
      Vector wrappers = (Vector)this.callbackMap.get(callback);
      if (wrappers == null) {
        wrappers = new Vector();
        this.callbackMap.put(callback, wrappers);
      }

      wrapped = new TrackedCallback(this, callback);
      wrappers.addElement(wrapped);
    }

    return wrapped;
  }

  public boolean isScreenshotModeOn() {
    return isScreenshotMode;
  }

  public boolean isMarketingOn() {
    return isMarketing;
  }

  /**
   * When the cached customer has no address, an empty one is put into the record before it is
   * wrapped. Without a custId or a cached record, a detached empty object is wrapped.
   */
  public AddressInfo getAddress() {
    if (this.custId != null) {
      JsonObject customer = this.customers.getObject(this.custId);
      if (customer != null) {
        JsonObject address = customer.getObject("address");
        if (address == null) {
          address = new JsonObject();
          customer.put("address", address);
        }

        return new AddressInfo(this, address);
      }
    }

    return new AddressInfo(this, new JsonObject());
  }

  public String[] getCountries() {
    return this.countries;
  }

  /**
   * A null thread id means the public room. The message is added to the local list and map before
   * the request and recorded in sentMessages, so merges keep it until the server lists it.
   */
  public Message sendMessage(final Message message, ResultCallback callback) {
    String messageId = message.getMessageId();
    String threadId = message.getThreadId();
    JsonArray list;
    if (threadId == null) {
      list = this.publicThreadList;
    } else {
      list = this.privateThreadList;
    }

    Hashtable map;
    if (threadId == null) {
      map = this.publicThreadMap;
    } else {
      map = this.privateThreadMap;
    }

    list.add(message.record);
    map.put(messageId, message);
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("thread_id", threadId);
    request.put("message", message.getText());
    request.put("message_id", messageId);
    this.sentMessages.put(messageId, message);
    this.api.send("send_message", request, new SendMessageHandler(this, threadId, list, map, messageId, callback));
    return message;
  }

  public Message newMessage(String threadId, String text) {
    // The message id comes from newRequestId, so it starts with the device id.
    return new Message(this, this.newRequestId(), threadId, this.custId, text);
  }

  /**
   * A latitude or longitude of exactly 0 counts as missing and returns null. On a cache miss
   * get_map is sent and the fallback is returned unchanged. On a hit the cached URL goes to
   * loadImage.
   */
  public String resolveLocation(Branch branch, String fallback, LayoutItem item, int index) {
    float latitude = branch.getLatitude();
    float longitude = branch.getLongitude();
    if (latitude != 0.0F && longitude != 0.0F) {
      // The cache key puts longitude before latitude, for example "34.78,32.08".
      String key = StringUtil.format("{0},{1}", new Object[]{new Float(longitude), new Float(latitude)});
      String mapUrl = (String)this.mapUrlCache.get(key);
      if (mapUrl == null) {
        JsonObject request = (JsonObject)this.baseRequest.copy();
        request.put("latitude", latitude);
        request.put("longitude", longitude);
        this.api.send("get_map", request, new GetMapHandler(this, key, fallback, item, index));
      } else {
        fallback = SellApp.getInstance().loadImage(mapUrl, fallback, item, index);
      }
    } else {
      fallback = null;
    }

    return fallback;
  }

  public String getAppIcon(LayoutItem item, int index) {
    String icon;
    // Customer builds outside an edit queue use the bundled "app_icon". Admins and edit-queue
    // sessions load the appDetails picture with "unknown" as placeholder.
    if (!isAdmin && editQueueId == null) {
      icon = "app_icon";
    } else {
      icon = SellApp.getInstance().loadImage(this.appDetails.getPicture(), "unknown", item, index);
    }

    return icon;
  }

  public String getCoverPic(LayoutItem item, int index, Runnable onLoaded) {
    String cover = this.appDetails.getCover();
    // With no cover, an empty string is passed as the third argument. Otherwise the cover path is
    // passed without its first character.
    return SellApp.getInstance().loadImageInto(cover, "dyn_cover_pic", cover != null ? cover.substring(1) : "", item, index, onLoaded);
  }

  /**
   * A null id means the app itself. Ids starting with "DEMO" map to a bundled picture, for example
   * DEMO2 gives "cust2". Other ids use the cache if it is fresh this session, or else fetch the
   * customer and return the cached or "unknown" picture for now.
   */
  public String getCustomerPic(String customerId, LayoutItem item, int index) {
    String pic;
    if (customerId == null) {
      pic = this.getAppIcon(item, index);
    } else if (customerId.startsWith("DEMO")) {
      pic = "cust" + customerId.substring(4);
    } else {
      JsonObject customer = this.customers.getObject(customerId);
      if (customer != null && customer.getLong("ts", Long.MIN_VALUE) == this.startTime) {
        pic = SellApp.getInstance().loadImage(customer.getString("pic"), "unknown", item, index);
      } else {
        this.getCustomer(customerId, new CustomerPicHandler(this, customerId, item, index));
        pic = "unknown";
        if (customer != null) {
          pic = customer.getString("pic");
        }
      }
    }

    return pic;
  }

  /**
   * Demo public-room messages for screenshot mode, parsed by loadPublicThreads.
   */
  private static String demoMessagesJson = "[{\"cust_id\":\"DEMO2\",\"message_id\":\"3\",\"screenshot_time\":3,\"message\":\"!TXT_DEMO_MSG_4\"},{\"cust_id\":\"DEMO1\",\"message_id\":\"2\",\"screenshot_time\":7,\"message\":\"!TXT_DEMO_MSG_3\"},{\"message_id\":\"1\",\"screenshot_time\":10,\"message\":\"!TXT_DEMO_MSG_2\"},{\"cust_id\":\"DEMO1\",\"message_id\":\"0\",\"screenshot_time\":15,\"message\":\"!TXT_DEMO_MSG_1\"}]";
  /**
   * Clears the public room and restores the PUBLIC_ROOM cache without telling any listener, then
   * polls at once. Resetting privateRoomId makes the next loadPrivateThreads reload its cache.
   */
  public Vector loadPublicThreads(ItemsListener listener) {
    this.newMessages.removeAllElements();
    this.privateRoomId = null;
    this.publicThreadMap.clear();
    this.publicThreadList.clear();
    if (!isScreenshotMode) {
      this.mergeMessages((JsonArray)this.loadSetting("PUBLIC_ROOM"), this.publicThreadList, this.publicThreadMap, null);
      this.publicPoller.schedule(0L);
    } else {
      // In screenshot mode the demo messages replace the cache and polling is stopped.
      this.mergeMessages((JsonArray)JsonParser.parse(demoMessagesJson), this.publicThreadList, this.publicThreadMap, null);
      this.publicPoller.cancel();
    }
    this.publicListener = listener;
    return this.wrapMessages(this.publicThreadList);
  }

  /**
   * roomId must be non-null. The cache is reloaded only when the room changes, but polling
   * restarts and the listener is replaced on every call.
   */
  public Vector loadPrivateThreads(String roomId, ItemsListener listener) {
    this.newMessages.removeAllElements();
    if (!roomId.equals(this.privateRoomId)) {
      this.privateRoomId = roomId;
      this.privateThreadList.clear();
      this.privateThreadMap.clear();
      this.mergeMessages((JsonArray)this.loadSetting("PRIVATE_ROOM" + roomId), this.privateThreadList, this.privateThreadMap, null);
    }

    this.privateListener = listener;
    this.privatePoller.schedule(0L);
    return this.wrapMessages(this.privateThreadList);
  }

  /**
   * Clearing all FeatureFlags means init creates a new analytics client id and, for customers, a
   * new cust id. The old pollers are shut down because init replaces them.
   */
  public void resetSession() {
    FeatureFlags.clear();
    FeatureFlags.save();
    this.api.reset();
    this.threadPoller.shutdown();
    this.publicPoller.shutdown();
    this.privatePoller.shutdown();
    this.promoPoller.shutdown();
    this.init();
  }

  /**
   * month is zero-based as in Calendar. The range runs from the first day of the month in GMT up
   * to the first day of the next month. Month 11 rolls over into
   * January of the next year.
   */
  public void fetchMonthlyPurchases(int year, int month, boolean exportData, final PurchasesCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("limit", 0);
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    // clear() zeroes the time fields, so each bound falls at midnight GMT.
    calendar.clear();
    calendar.set(year, month, 1);
    long fromTime = calendar.getTimeInMillis();
    calendar.add(Calendar.MONTH, 1);
    long toTime = calendar.getTimeInMillis();
    request.put("from_time", fromTime);
    request.put("to_time", toTime);
    request.put("export_data", exportData);
    this.api.send("get_purchases", request, new MonthlyPurchasesHandler(this, callback));
  }

  /**
   * Filter values used in this class: 0 for admins, 1 and 2 for customers. At most 10 purchases
   * are requested.
   */
  public void fetchPurchasesByFilter(int filter, ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("limit", 10);
    request.put("filter", filter);
    this.api.send("get_purchases", request, new PurchasesByFilterHandler(this, filter, callback));
  }

  public void updateWithdrawalSettings(int type, JsonObject data, ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("withdrawal_type", type);
    request.put("withdrawal_data", data);
    this.api.send("update_withdrawal_settings", request, new WithdrawalSettingsHandler(this, type, data, callback));
  }

  public void authenticateCustomer(int authType, String token, ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("auth_type", authType);
    request.put("access_token", token);
    this.api.send("authenticate_customer", request, new AuthenticateCustomerHandler(this, callback));
  }

  /**
   * The range covers one calendar year in GMT.
   */
  public void fetchYearlyTransfers(int year, boolean exportData, final PurchasesCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("limit", 0);
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    // clear() zeroes the time fields, so both bounds are midnight GMT on 1 January.
    calendar.clear();
    calendar.set(year, Calendar.JANUARY, 1);
    long fromTime = calendar.getTimeInMillis();
    calendar.add(Calendar.YEAR, 1);
    long toTime = calendar.getTimeInMillis();
    request.put("from_time", fromTime);
    request.put("to_time", toTime);
    request.put("export_data", exportData);
    this.api.send("get_transfers", request, new TransfersHandler(this, callback));
  }

  /**
   * A listener starts thread polling at once, and null stops it.
   */
  public void setPollListener(PollListener listener) {
    this.pollListener = listener;
    if (listener != null) {
      this.threadPoller.schedule(0L);
    } else {
      this.threadPoller.cancel();
    }

  }

  public void addListener(PeriodicTask listener) {
    if (!this.listeners.contains(listener)) {
      this.listeners.addElement(listener);
    }

  }

  /**
   * Does nothing, and never calls back, when the app is not edited. The done flags are shared by
   * the three handlers: [0] picture, [1] cover, [2] the main modify_app call. Pictures already
   * given as http URLs count as uploaded.
   */
  public void modifyApp(final ResultCallback callback) {
    if (this.appEdited) {
      // picture and cover count as done when they are remote already
      final boolean[] done = new boolean[]{this.appDetails.getPicture() == null || this.appDetails.getPicture().startsWith("http"), this.appDetails.getCover() == null || this.appDetails.getCover().startsWith("http"), false};
      if (!done[0]) {
        JsonObject request = (JsonObject)this.baseRequest.copy();
        // The picture path is read as a local resource and sent as raw bytes with its content
        // type.
        request.put("picture", this.loadImageBytes(this.appDetails.getPicture()));
        request.put("content_type", this.appDetails.getPictureType());
        this.api.send("modify_app_pic", request, new ModifyAppPicHandler(this, done, callback));
      }

      if (!done[1]) {
        JsonObject request = (JsonObject)this.baseRequest.copy();
        request.put("cover", this.loadImageBytes(this.appDetails.getCover()));
        request.put("content_type", this.appDetails.getCoverType());
        this.api.send("modify_app_cover", request, new ModifyAppCoverHandler(this, done, callback));
      }

      JsonObject request = (JsonObject)this.baseRequest.copy();
      request.put("name", this.appDetails.getName());
      request.put("about", this.appDetails.getAbout());
      request.put("branches", this.appDetails.getBranches());
      this.api.send("modify_app", request, new ModifyAppHandler(this, done, callback));
    }

  }

  public void rejectRedeemCoupon(Message message, String reason, ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("request_id", message.getMessageId());
    request.put("purchase_id", message.getPurchaseId());
    request.put("reason", reason);
    this.api.send("redeem_coupon_rejected", request, new RequestRedeemHandler(this, callback));
  }

  public void changeCouponStatus(final Purchase purchase, final int status, String notifText, ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("purchase_id", purchase.getPurchaseId());
    request.put("status", status);
    request.put("notif_text", notifText);
    this.api.send("coupon_change_status", request, new CouponStatusHandler(this, purchase, status, callback));
  }

  public void redeemCoupon(final Purchase purchase, String notifText, final ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("notif_text", notifText);
    request.put("purchase_id", purchase.getPurchaseId());
    this.api.send("redeem_coupon", request, new RedeemCouponHandler(this, purchase, callback));
  }

  public void requestRedeem(final Purchase purchase, String notifText, String messageText, ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    // Each redeem request gets a new id from newRequestId.
    request.put("request_id", this.newRequestId());
    request.put("msg_text", messageText);
    request.put("notif_text", notifText);
    request.put("purchase_id", purchase.getPurchaseId());
    this.api.send("request_redeem", request, new RequestRedeemHandler(this, callback));
  }

  public void updateCustomerAddress(final JsonObject address, ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("address", address);
    this.api.send("update_customer_address", request, new UpdateAddressHandler(this, address, callback));
  }

  /**
   * Coordinates are sent only when both are non-zero, so the server gets just the address
   * otherwise.
   */
  public void resolveAddress(String address, float latitude, float longitude, ResponseListener listener) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("address", address);
    if (latitude != 0.0F && longitude != 0.0F) {
      request.put("latitude", latitude);
      request.put("longitude", longitude);
    }

    this.api.send("resolve_address", request, listener);
  }

  /**
   * Category follows the role, and the label is the app name once appDetails exists.
   */
  public void trackEvent(String action, int value) {
    String category;
    if (isAdmin) {
      category = "admin";
    } else {
      category = "customer";
    }

    String label;
    if (this.appDetails != null) {
      label = this.appDetails.getName();
    } else {
      label = null;
    }

    this.sendEvent(category, action, label, value, null);
  }

  /**
   * A null flyerId makes a new id. shippings must be non-null and is sent only when it has
   * entries. originalPic is read as a resource, and picture is sent as PNG bytes.
   */
  public void addUpdateCoupon(String flyerId, int type, String notifTitle, String itemName, long itemPrice, long price, int bogoBuy, int bogoGet, int discount, long expireTime, int limit, String theme, String originalPic, byte[] picture, boolean isFbPost, String pickupBranches, JsonArray shippings, ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("flyer_id", flyerId == null ? this.newRequestId() : flyerId);
    request.put("notif_title", notifTitle);
    request.put("type", type);
    request.put("item_name", itemName);
    request.put("item_price", itemPrice);
    request.put("price", price);
    request.put("bogo_buy", bogoBuy);
    request.put("bogo_get", bogoGet);
    request.put("discount", discount);
    request.put("expire_time", expireTime);
    request.put("limit", limit);
    request.put("theme", theme);
    request.put("original_pic", this.loadImageBytes(originalPic));
    request.put("picture", picture);
    request.put("content_type", "image/png");
    request.put("is_fb_post", isFbPost);
    request.put("pickup_branches", pickupBranches);
    if (shippings.size() > 0) {
      request.put("shippings", shippings);
    }

    request.put("is_skip_social", FeatureFlags.getBoolean("IS_APP_MARKETING_DUMMY", false));
    this.api.send("add_update_coupon", request, new AddUpdateFlyerHandler(this, callback));
  }

  public void trackTiming(String variable, long time) {
    String category;
    if (isAdmin) {
      category = "admin";
    } else {
      category = "customer";
    }

    String label;
    if (this.appDetails != null) {
      label = this.appDetails.getName();
    } else {
      label = null;
    }

    this.sendTiming(category, variable, time, label);
  }

  /**
   * The token is stored in FeatureFlags before the request is sent, so init restores it even if
   * the call fails.
   */
  public void loginSignup(String accessToken, ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("access_token", accessToken);
    this.accessToken = accessToken;
    FeatureFlags.putString("ACCESS_TOKEN", accessToken);
    FeatureFlags.save();
    this.api.send("login_signup", request, new LoginSignupHandler(this, callback));
  }

  public void fetchFlyerPurchases(String flyerId, PurchasesCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("limit", 0);
    request.put("flyer_id", flyerId);
    // Reuses MonthlyPurchasesHandler, so results reach the PurchasesCallback the same way as
    // monthly reports.
    this.api.send("get_purchases", request, new MonthlyPurchasesHandler(this, callback));
  }

  public void trackEventWithAction(String action, String label, int value) {
    String category;
    if (isAdmin) {
      category = "admin";
    } else {
      category = "customer";
    }

    this.sendEvent(category, action, label, value, null);
  }

  /**
   * Timing hit: utc is the category with the optional "Test_" prefix, utv the variable, utt the
   * time as text, utl the optional label, ul the locale, and cd1 and cd2 the device model and OS
   * version.
   */
  public void sendTiming(String category, String variable, long time, String label) {
    if (!isScreenshotMode) {
      Hashtable hit = new Hashtable();
      hit.put("cid", this.gaClientId);
      hit.put("t", "timing");
      StringBuilder builder = new StringBuilder();
      String prefix;
      if (isStatisticsTest) {
        prefix = "Test_";
      } else {
        prefix = "";
      }

      hit.put("utc", builder.append(prefix).append(category).toString());
      hit.put("utv", variable);
      hit.put("utt", "" + time);
      if (label != null) {
        hit.put("utl", label);
      }

      hit.put("ul", Platform.getLocale());
      hit.put("cd1", Platform.getDeviceModel());
      hit.put("cd2", Platform.getOsVersion());
      if (!this.sessionStarted) {
        this.sessionStarted = true;
        hit.put("sc", "start");
      }

      this.api.sendAnalytics(hit);
    }

  }

  /**
   * value Integer.MIN_VALUE means no event value. A given sessionControl is sent as it is and does
   * not mark the session as started, so only a null one can add sc=start.
   */
  public void sendEvent(String category, String action, String label, int value, String sessionControl) {
    if (!isScreenshotMode) {
      Hashtable hit = new Hashtable();
      hit.put("cid", this.gaClientId);
      hit.put("t", "event");
      StringBuilder builder = new StringBuilder();
      String prefix;
      if (isStatisticsTest) {
        prefix = "Test_";
      } else {
        prefix = "";
      }

      hit.put("ec", builder.append(prefix).append(category).toString());
      hit.put("ea", action);
      if (label != null) {
        hit.put("el", label);
      }

      if (value != Integer.MIN_VALUE) {
        hit.put("ev", "" + value);
      }

      hit.put("ul", Platform.getLocale());
      hit.put("cd1", Platform.getDeviceModel());
      hit.put("cd2", Platform.getOsVersion());
      if (sessionControl != null) {
        hit.put("sc", sessionControl);
      } else if (!this.sessionStarted) {
        this.sessionStarted = true;
        hit.put("sc", "start");
      }

      this.api.sendAnalytics(hit);
    }

  }

  /**
   * An empty or null title is replaced by the TXT_EMPTY_TITLE_NOTIF text only in notif_title,
   * while the title field keeps the original. Flyer ids ending in "_PROMOTE" also send the app's
   * post URL.
   */
  public void addUpdateFlyer(String flyerId, String title, String details, String originalPic, byte[] picture, boolean isFbPost, ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    if (flyerId == null) {
      flyerId = this.newRequestId();
    }

    request.put("flyer_id", flyerId);
    request.put("title", title);
    boolean hasTitle;
    if (title != null && title.length() > 0) {
      hasTitle = true;
    } else {
      hasTitle = false;
    }

    if (!hasTitle) {
      title = ResourceMap.getString("TXT_EMPTY_TITLE_NOTIF");
    }

    request.put("notif_title", title);
    request.put("details", details);
    request.put("original_pic", this.loadImageBytes(originalPic));
    request.put("picture", picture);
    request.put("content_type", "image/png");
    request.put("is_fb_post", isFbPost);
    request.put("is_skip_social", FeatureFlags.getBoolean("IS_APP_MARKETING_DUMMY", false));
    if (flyerId.endsWith("_PROMOTE")) {
      request.put("post_url", this.appDetails.getPostUrl());
    }

    this.api.send("add_update_flyer", request, new AddUpdateFlyerHandler(this, callback));
  }

  public void setUserBlocked(final String customerId, final boolean blocked, ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("cust_id", customerId);
    String method;
    if (blocked) {
      method = "block_user";
    } else {
      method = "unblock_user";
    }

    this.api.send(method, request, new BlockUserHandler(this, customerId, blocked, callback));
  }

  /**
   * Only pollers that are already scheduled and still have a listener are moved. Fast mode runs
   * them at once, and slow mode pushes them out to the 300000 delay.
   */
  public void setChatVisible(boolean fast) {
    if (fast) {
      this.pollIntervalMs = 30000;
      if (this.privatePoller.isScheduled() && this.privateListener != null) {
        this.privatePoller.schedule(0L);
      }

      if (this.publicPoller.isScheduled() && this.publicListener != null) {
        this.publicPoller.schedule(0L);
      }

      if (this.threadPoller.isScheduled() && this.pollListener != null) {
        this.threadPoller.schedule(0L);
      }
    } else {
      this.pollIntervalMs = 300000;
      if (this.privatePoller.isScheduled() && this.privateListener != null) {
        this.privatePoller.schedule(this.pollIntervalMs);
      }

      if (this.publicPoller.isScheduled() && this.publicListener != null) {
        this.publicPoller.schedule(this.pollIntervalMs);
      }

      if (this.threadPoller.isScheduled() && this.pollListener != null) {
        this.threadPoller.schedule(this.pollIntervalMs);
      }
    }

  }

  /**
   * The local flag is changed and stored before the request, so it stays changed even if the call
   * fails.
   */
  public void setFbPolling(final boolean polling, ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("is_do_polling", polling);
    this.appDetails.setFbPolling(polling);
    this.saveSetting("APP_DETAILS", this.appDetails.record);
    this.api.send("set_fb_polling", request, new FbPollingHandler(this, callback, polling));
  }

  public String getCoverPic(LayoutItem item, int index) {
    return this.getCoverPic(item, index, null);
  }

  /**
   * Resolves names like getCustomerPic: a null id gives the app name, "DEMO" ids map to
   * TXT_DEMO_CUST_ plus the suffix, and stale or missing records trigger getCustomer while the
   * cached name or TXT_UNKNOWN is returned.
   */
  public String getCustomerName(String customerId, LayoutItem item, int index) {
    String name;
    if (customerId == null) {
      name = this.appDetails.getName();
    } else if (customerId.startsWith("DEMO")) {
      name = ResourceMap.getString("TXT_DEMO_CUST_" + customerId.substring(4));
    } else {
      JsonObject customer = this.customers.getObject(customerId);
      if (customer != null && customer.getLong("ts", Long.MIN_VALUE) == this.startTime) {
        name = customer.getString("name");
      } else {
        this.getCustomer(customerId, new CustomerNameHandler(this, customerId, item, index));
        name = customer != null ? customer.getString("name") : ResourceMap.getString("TXT_UNKNOWN");
      }
    }

    return name;
  }

  /**
   * Order matters: ids are read and written to FeatureFlags before createBaseRequest, and
   * collections exist before pollers and requests that may use them. Cached data is restored only
   * when an app id is stored.
   */
  public void init() {
    this.appId = FeatureFlags.getString("APP_ID", null);
    this.adminId = FeatureFlags.getString("ADMIN_ID", null);
    this.email = FeatureFlags.getString("EMAIL", null);
    this.userName = FeatureFlags.getString("NAME", null);
    this.picUrl = FeatureFlags.getString("PIC", null);
    this.gaClientId = FeatureFlags.getString("GA_CLIENT_ID", null);
    if (this.gaClientId == null) {
      this.gaClientId = this.newRequestId();
      FeatureFlags.putString("GA_CLIENT_ID", this.gaClientId);
    }

    this.accessToken = FeatureFlags.getString("ACCESS_TOKEN", null);
    if (!isAdmin) {
      this.custId = FeatureFlags.getString("CUST_ID", null);
      if (this.custId == null) {
        // A missing customer id is made from the device id followed by the app id.
        this.custId = this.api.getDeviceId() + this.appId;
        FeatureFlags.putString("CUST_ID", this.custId);
      }
    }

    // Commits the analytics client id and customer id that may have been created above.
    FeatureFlags.save();
    SellApp.getInstance().onRefresh();
    this.likedFlyers = new JsonObject();
    this.openedFlyers = new JsonObject();
    this.listeners = new Vector();
    this.adminPages = new Vector();
    this.foundPages = new Vector();
    this.createBaseRequest();
    this.flyers = new Vector();
    this.flyersById = new Hashtable();
    this.adminThreads = new Vector();
    this.privateThreadMessages = new Vector();
    this.privateThreadMessageMap = new Hashtable();
    this.privateThreadList = new JsonArray();
    this.privateThreadMap = new Hashtable();
    this.publicThreadList = new JsonArray();
    this.publicThreadMap = new Hashtable();
    this.newMessages = new Vector();
    this.customers = new JsonObject();
    this.startTime = System.currentTimeMillis();
    this.sentMessages = new Hashtable();
    this.mapUrlCache = new Hashtable();
    this.allPurchases = new Vector();
    this.unusedPurchases = new Vector();
    this.usedPurchases = new Vector();
    this.purchasesById = new Hashtable();
    this.threadPoller = new DelayedTask(new ThreadPollTask(this));
    this.publicPoller = new DelayedTask(new PublicPollTask(this));
    this.privatePoller = new DelayedTask(new PrivatePollTask(this));
    this.promoPoller = new DelayedTask(new PromoPollTask(this));
    // Settings are fetched even when no app id is stored yet.
    this.fetchSettings(null);
    if (this.appId != null) {
      this.appDetails = new AppDetails(this, (JsonObject)this.loadSetting("APP_DETAILS"));
      // isRightToLeft is set from the app language, and usesAlternateBuyButton reports it.
      this.isRightToLeft = this.isRtlLanguage(this.appDetails.getLanguage());
      this.initialized = false;
      this.appEdited = FeatureFlags.getBoolean("IS_APP_EDITED", false);
      this.getAppIcon(null, 0);
      this.getCoverPic(null, 0);
      this.loadFlyers(this.flyers, this.flyersById, (JsonArray)this.loadSetting("FLYERS"));
      if (isAdmin) {
        this.updateThreads((JsonArray)this.loadSetting("ADMIN_INBOX"));
      }

      // Stored liked flyers, opened flyers and customers replace the empty objects made above only
      // when the keys exist.
      this.likedFlyers = (JsonObject)this.getSettingOr("LIKED_FLYERS", this.likedFlyers);
      this.openedFlyers = (JsonObject)this.getSettingOr("OPENED_FLYERS", this.openedFlyers);
      this.customers = (JsonObject)this.getSettingOr("CUSTOMERS", this.customers);
      if (isAdmin) {
        this.loadPurchases(this.allPurchases, (JsonArray)this.loadSetting("ALLPURCHASES"));
        this.loginAdmin();
      } else {
        // Customers authenticate with type 0 and no token, restore both purchase lists, then
        // refresh. Admins log in instead.
        this.authenticateCustomer(0, null, null);
        this.loadPurchases(this.unusedPurchases, (JsonArray)this.loadSetting("UNUSEDPURCHASES"));
        this.loadPurchases(this.usedPurchases, (JsonArray)this.loadSetting("USEDPURCHASES"));
        this.refreshAll(null);
      }
    }

  }

  public void removeListener(PeriodicTask listener) {
    this.listeners.removeElement(listener);
  }

  /**
   * Without an app id, the callback is only notified on a later run. Otherwise each request gets
   * its own wrapper of the same callback.
   */
  public void refreshAll(ResultCallback callback) {
    if (this.appId == null) {
      if (callback != null) {
        Platform.runLater(new NoAppNotifier(this, callback));
      }
    } else {
      if (!FeatureFlags.getBoolean("IS_APP_EDITED", false)) {
        this.fetchAppDetailsCallback(this.wrapCallback(callback));
      }

      if (isScreenshotMode) {
        // Screenshot mode loads the page feed for the app id without a callback instead of the
        // normal feed.
        this.getPageFeed(this.appId, null);
      } else {
        this.fetchFeed(this.wrapCallback(callback));
      }

      if (isAdmin) {
        // Admins schedule the promo poller with a 10000 delay.
        this.promoPoller.schedule(10000L);
      }

      if (isAdmin) {
        this.fetchMessageThreads(this.wrapCallback(callback));
        this.fetchPurchasesByFilter(0, this.wrapCallback(callback));
        this.getSubscribeParams(FeatureFlags.getString("SUBSCRIBE_PROMO_CODE", null), this.wrapCallback(callback));
      } else {
        if (!isScreenshotMode) {
          // Screenshot mode skips the public-room fetch because loadPublicThreads already shows
          // demo messages.
          this.loadMessages(null, this.publicThreadList, this.publicThreadMap, "PUBLIC_ROOM", false, this.publicPoller, this.wrapCallback(callback));
        }

        this.fetchPurchasesByFilter(1, this.wrapCallback(callback));
        this.fetchPurchasesByFilter(2, this.wrapCallback(callback));
      }

    }
  }

  /**
   * Page path is "/" + optional "Test_" + role section + page. For example, page "home" for an
   * admin in test mode gives "/Test_admin/home", and dt carries the bare page name.
   */
  public void trackPageView(String page) {
    if (!isScreenshotMode) {
      Hashtable hit = new Hashtable();
      hit.put("cid", this.gaClientId);
      hit.put("t", "pageview");
      StringBuilder builder = (new StringBuilder()).append("/");
      String prefix;
      if (isStatisticsTest) {
        prefix = "Test_";
      } else {
        prefix = "";
      }

      String section;
      if (isAdmin) {
        section = "admin/";
      } else {
        section = "customer/";
      }

      hit.put("dp", builder.append(prefix).append(section).append(page).toString());
      hit.put("dt", page);
      hit.put("ul", Platform.getLocale());
      hit.put("cd1", Platform.getDeviceModel());
      hit.put("cd2", Platform.getOsVersion());
      if (!this.sessionStarted) {
        this.sessionStarted = true;
        hit.put("sc", "start");
      }

      this.api.sendAnalytics(hit);
    }

  }

  /**
   * Clearing sessionStarted first makes this hit carry sc=end and lets the next hit start a new
   * session.
   */
  public void trackEventEnd(String action, int value) {
    this.sessionStarted = false;
    String category;
    if (isAdmin) {
      category = "admin";
    } else {
      category = "customer";
    }

    String label;
    if (this.appDetails != null) {
      label = this.appDetails.getName();
    } else {
      label = null;
    }

    this.sendEvent(category, action, label, value, "end");
  }

  public void searchPages(String name, ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("name", name);
    this.api.send("search_pages", request, new SearchPagesHandler(this, callback));
  }

  /**
   * A null thread id selects the public-room variant of the method.
   */
  public void setNotifEnabled(String threadId, final boolean enabled, ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("thread_id", threadId);
    String method;
    if (threadId == null) {
      if (enabled) {
        method = "enable_public_notif";
      } else {
        method = "disable_public_notif";
      }
    } else if (enabled) {
      method = "enable_private_notif";
    } else {
      method = "disable_private_notif";
    }

    this.api.send(method, request, new NotifSettingHandler(this, callback));
  }

  /**
   * Admins are always logged in. With authenticated=true a customer needs IS_CUSTOMER_AUTHED, and
   * with false a stored user name is enough.
   */
  public boolean isLoggedIn(boolean authenticated) {
    boolean loggedIn;
    if (!isAdmin && (!authenticated || !FeatureFlags.getBoolean("IS_CUSTOMER_AUTHED", false)) && (authenticated || this.userName == null)) {
      loggedIn = false;
    } else {
      loggedIn = true;
    }

    return loggedIn;
  }

  /**
   * Follows the same rule as getAppIcon: customer builds outside an edit queue use the platform
   * app name.
   */
  public String getAppName(LayoutItem item, int index) {
    String name;
    if (!isAdmin && editQueueId == null) {
      name = Platform.getAppName();
    } else {
      name = this.appDetails.getName();
    }

    return name;
  }

  public void fetchSettings(ResultCallback callback) {
    this.api.send("get_settings", this.baseRequest, new GetSettingsHandler(this, callback));
  }

  /**
   * page_id is null when the chosen page is the admin's own id, and pageId otherwise. adminId must
   * be set unless pageId is the same object.
   */
  public void createApp(String pageId, ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("app_id", pageId);
    String requestPageId;
    if (pageId != this.adminId && !this.adminId.equals(pageId)) {
      requestPageId = pageId;
    } else {
      requestPageId = null;
    }

    request.put("page_id", requestPageId);
    request.put("is_skip_social", FeatureFlags.getBoolean("IS_APP_MARKETING_DUMMY", false));
    request.put("empty_title_notif", ResourceMap.getString("TXT_EMPTY_TITLE_NOTIF"));
    this.api.send("create_app", request, new CreateAppHandler(this, pageId, callback));
  }

  public boolean isEdited() {
    return this.appEdited;
  }

  /**
   * Unknown or null customers count as not blocked.
   */
  public boolean isBlocked(String customerId) {
    boolean blocked = false;
    if (customerId != null) {
      JsonObject customer = this.customers.getObject(customerId);
      if (customer != null) {
        blocked = customer.getBoolean("is_blocked", false);
      }
    }

    return blocked;
  }

  public Flyer getFlyer(String flyerId) {
    return (Flyer)this.flyersById.get(flyerId);
  }

  public Vector getAdminPages() {
    return this.adminPages;
  }

  public void logoutAdmin(ResultCallback callback) {
    this.api.send("logout_admin", this.baseRequest, new LogoutAdminHandler(this, callback));
  }

  public void updateEmail(final String email, ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("email", email);
    this.api.send("update_email", request, new UpdateEmailHandler(this, email, callback));
  }

  public Purchase getPurchase(String purchaseId) {
    return (Purchase)this.purchasesById.get(purchaseId);
  }

  public Vector getFoundPages() {
    return this.foundPages;
  }

  public void fetchPages(ResultCallback callback) {
    this.api.send("get_pages", this.baseRequest, new GetPagesHandler(this, callback));
  }

  public void fetchNotifs(String threadId, ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("thread_id", threadId);
    String method;
    if (threadId == null) {
      method = "get_public_notif";
    } else {
      method = "get_private_notif";
    }

    this.api.send(method, request, new GetNotifHandler(this, callback));
  }

  public void stopPublicPolling() {
    this.publicListener = null;
    this.publicPoller.cancel();
  }

  /**
   * The country is upper-cased before lookup, so it must be non-null. Returns -1 when countryCodes
   * has no entry.
   */
  public int getCountryCode(String country) {
    Integer code = (Integer)this.countryCodes.get(country.toUpperCase());
    int result;
    if (code != null) {
      result = code.intValue();
    } else {
      result = -1;
    }

    return result;
  }

  public void usePromoCode(String promoCode, ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    // Promo codes are upper-cased, here and in getSubscribeParams.
    request.put("promo_code", promoCode.toUpperCase());
    this.api.send("use_promo", request, new UsePromoHandler(this, callback));
  }

  public void unsubscribe(ResultCallback callback) {
    this.api.send("unsubscribe", this.baseRequest, new UnsubscribeHandler(this, callback));
  }

  public void stopPrivatePolling() {
    this.privateListener = null;
    this.privatePoller.cancel();
  }

  public void refreshPublicMessages(ResultCallback callback) {
    // Uses the same "PUBLIC_ROOM" key that loadPublicThreads restores from.
    this.loadMessages(null, this.publicThreadList, this.publicThreadMap, "PUBLIC_ROOM", false, this.publicPoller, callback);
  }

  public void getSubscribeParams(String promoCode, ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    if (promoCode != null) {
      request.put("promo_code", promoCode.toUpperCase());
    }

    this.api.send("get_subscribe_params", request, new SubscribeParamsHandler(this, promoCode, callback));
  }

  public void ack() {
    // Fire-and-forget: no listener receives the reply.
    this.api.send("ack", this.baseRequest, (ResponseListener)null);
  }

  public void refreshPrivateMessages(ResultCallback callback) {
    // Uses the current privateRoomId for both the thread id and the cache key.
    this.loadMessages(this.privateRoomId, this.privateThreadList, this.privateThreadMap, "PRIVATE_ROOM" + this.privateRoomId, false, this.privatePoller, callback);
  }

  public void getPageFeed(String pageId, ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("page_id", pageId);
    request.put("limit", 10);
    this.api.send("get_page_feed", request, new PageFeedHandler(this, callback));
  }

  public String getCustId() {
    return this.custId;
  }

  public void fetchAppDetailsCallback(ResultCallback callback) {
    // Always passes once=true to the details handler.
    this.fetchAppDetails(true, callback);
  }

  public void getCustomer(final String customerId, ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("other_cust_id", customerId);
    this.api.send("get_customer", request, new GetCustomerHandler(this, customerId, callback));
  }

  public String getUserDisplayName() {
    String name;
    if (this.userName != null) {
      name = this.userName;
    } else {
      name = ResourceMap.getString("TXT_UNKNOWN");
    }

    return name;
  }

  public void fetchFeed(ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("limit", 10);
    this.api.send("get_feed", request, new GetFeedHandler(this, callback));
  }

  public void refreshFlyer(String flyerId, ResultCallback callback) {
    JsonObject request = (JsonObject)this.baseRequest.copy();
    request.put("flyer_id", flyerId);
    this.api.send("get_flyer", request, new GetFlyerHandler(this, flyerId, callback));
  }

  public String getEmail() {
    return this.email;
  }

  public void fetchMessageThreads(ResultCallback callback) {
    // The pending thread poll is cancelled first, so only this request is in flight.
    this.threadPoller.cancel();
    this.api.send("get_message_threads", this.baseRequest, new MessageThreadsHandler(this, callback));
  }

  public void sendEventData(String data, ResultCallback callback) {
    if (editQueueId != null) {
      JsonObject request = (JsonObject)this.baseRequest.copy();
      request.put("queue_id", editQueueId);
      request.put("data", data);
      // Sent through sendWithOption with option 0 instead of send.
      this.api.sendWithOption("event_send", request, 0, new EventSendHandler(this, callback));
    }

  }

  public String getAppId() {
    return this.appId;
  }

  public void approveApp(ResultCallback callback) {
    this.api.send("approve_app", this.baseRequest, new ApproveAppHandler(this, callback));
  }

  /**
   * Commits the app: the local edits are sent (modifyApp), then an app not submitted yet (status
   * 0) is submitted (approveApp). The callback hears the first failure, or 0 at the end.
   */
  public void submitApp(ResultCallback callback) {
    if (this.appEdited) {
      this.modifyApp(new SubmitAppCallback(this, callback));
    } else {
      // When nothing is edited, the same callback object runs through Platform.runLater instead of
      // waiting for modifyApp.
      Platform.runLater(new SubmitAppCallback(this, callback));
    }
  }

  /**
   * True while the device has no network.
   */
  public boolean isOffline() {
    return com.lanretec.framework.os.impl.NetworkProvider.getNetwork().getState() == 0;
  }

  public JsonObject getExtras() {
    return this.extras;
  }

  public void fetchCountries(ResultCallback callback) {
    if (this.countries != null) {
      if (callback != null) {
        // A cached list sends no request, and the callback is notified on a later run.
        Platform.runLater(new CountriesReadyNotifier(this, callback));
      }
    } else {
      this.api.send("fetch_countries", this.baseRequest, new FetchCountriesHandler(this, callback));
    }

  }

  public AppDetails getAppDetails() {
    return this.appDetails;
  }

  public boolean usesAlternateBuyButton() {
    // True exactly when init found the app language to be he or ar.
    return this.isRightToLeft;
  }

  public boolean isAccountReady() {
    return this.initialized;
  }

  public Vector getFlyers() {
    return this.flyers;
  }

  public Vector getUnusedPurchases() {
    return this.unusedPurchases;
  }

  public Vector getUsedPurchases() {
    return this.usedPurchases;
  }

  public Vector getAdminThreads() {
    return this.adminThreads;
  }

  public Vector getPublicMessages() {
    // Returns new wrappers each call, as with getPrivateMessages.
    return this.wrapMessages(this.publicThreadList);
  }

  public Vector getInboxMessages() {
    // Returns the live inbox Vector, which updateThreads clears and refills in place.
    return this.privateThreadMessages;
  }

  public Vector getPrivateMessages() {
    return this.wrapMessages(this.privateThreadList);
  }

  public String getPrivateRoomId() {
    return this.privateRoomId;
  }

  public boolean isOwner() {
    return isAdmin;
  }

  public String getSimulation() {
    return editQueueId;
  }
}
