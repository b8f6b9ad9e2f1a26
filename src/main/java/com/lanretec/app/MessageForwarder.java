/*
 * Runs the owner's private chat screen through the view lifecycle. onAttach takes the params,
 * builds the screen from detail_view and makes a ChatPanel for the customer. buildLayout attaches
 * the panel to the private_chat container and hands on any notification text. The show, hide, stop
 * and destroy hooks switch the chat's visibility, release the panel and drop references. Taps go
 * to the chat first, and both the back action and a back tap return to the previous screen.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.BaseView;
import com.lanretec.framework.ui.Displayable;
import com.lanretec.framework.ui.LayoutListener;
import com.lanretec.framework.ui.LayoutSpec;
import com.lanretec.framework.ui.Screen;
import com.lanretec.framework.ui.layout.LayoutContainerItem;

/**
 * The detail screen (STATE_DETAIL): the owner's private chat with one customer
 * (DetailScreenParams), a ChatPanel in the "detail_view" layout. Made once at the app's start, it
 * registers itself as the screen's view. While it shows, the room is polled fast; text handed on
 * by a notification (forward) goes to the chat as input.
 */
public class MessageForwarder extends BaseView implements LayoutListener {
	/**
	 * One spec array is returned by every getLayoutSpecs call, whatever the context.
	 */
	private LayoutSpec[] specs = {new LayoutSpec(2, 1, null, null)};
	AppDataManager appModel;
	DetailScreenParams params;
	Screen screen;
	ChatPanel chat;

	public int getViewId() {
		return SellApp.STATE_DETAIL;
	}

	public void onAttach(Object context) {
		this.params = (DetailScreenParams) context;
		this.appModel = SellApp.getInstance().getDataManager();
		this.screen = getScreenManager().createScreen("TXT_APP_SHORT_CAPTION", "detail_view", this);
		this.screen.init();
		// Made here but attached in buildLayout, so the screen's root must hold a private_chat
		// container by then.
		this.chat = new ChatPanel(this.appModel, this.params.customerId);
	}

	public Displayable getScreen() {
		return this.screen;
	}

	public void buildLayout() {
		this.chat.attach((LayoutContainerItem) this.screen.getRootContainer().findItem("private_chat"));
		// Text from the params is handled once per attach; later texts arrive through forward.
		if (this.params.text != null) {
			this.chat.handleInput(this.params.text);
		}
	}

	public void onStart() {
		this.appModel.trackPageView("private chat");
	}

	public void onShow() {
		super.onShow();
		// The data manager is told the chat is visible while this screen shows; onHidden tells it
		// otherwise.
		this.appModel.setChatVisible(true);
		this.chat.onShow();
	}

	public void onHidden() {
		super.onHidden();
		this.appModel.setChatVisible(false);
	}

	public void onStop() {
		// The panel is released on stop but stays referenced until onDestroy clears it.
		this.chat.release();
	}

	public void onDestroy() {
		this.chat = null;
		this.screen = null;
	}

	public void onRefresh() {
		this.chat.refreshMessages();
	}

	public void onAction(int action, Object context) {
		if (action == ACTION_BACK) {
			SellApp.getInstance().goBack();
		}
	}

	/**
	 * The keys go to the chat's text field, so the screen takes none itself.
	 */
	public boolean handleKey(int keyCode, int modifiers) {
		return false;
	}

	public boolean handleTouch(int x, int y, int type) {
		return false;
	}

	public LayoutSpec[] getLayoutSpecs(Object context) {
		return this.specs;
	}

	public boolean onElementTapped(String key, int event) {
		// The chat is asked first; only a tap it declines reaches the back check.
		if (this.chat.handleTap(key, event)) {
			return true;
		} else if (event == 2 && key.equals("back")) {
			SellApp.getInstance().goBack();
			return true;
		}
		return false;
	}

	/**
	 * Text a notification hands to the open chat (SellApp.routeNotification).
	 */
	public void forward(String text) {
		// Needs the chat, so it works only between onAttach and onDestroy, which sets the chat to
		// null.
		this.chat.handleInput(text);
	}
}
