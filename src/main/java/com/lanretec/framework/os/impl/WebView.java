/*
 * Shows web pages inside the app window with a Swing HTML pane held in one shared instance
 * (shown): open makes it and adds it on first use, place sizes it, and close removes and drops it.
 * Each load bumps the counter loads and hands it with the URL to a PageLoader, and show puts a
 * page's HTML in the pane and tells the listener it finished or failed. Link and form activations
 * arrive in hyperlinkUpdate and go back through navigate or load.
 */
package com.lanretec.framework.os.impl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.io.StringReader;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.FormSubmitEvent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import com.lanretec.framework.ui.layout.Display;

/**
 * The web view: an HTML pane over the window, in the window's layered pane at the bounds that
 * the app gives (in the coordinates of the Display). Pages are read off the UI thread by a
 * PageLoader; the listener hears on the UI thread as each page starts, finishes or fails. Links
 * and forms to http load in the view; a link or redirect that leaves http is first offered to
 * the listener's shouldOverrideUrl, and loaded only when the listener leaves it to the view.
 * All methods run on the UI thread.
 */
class WebView implements HyperlinkListener {
	private static WebView shown;

	final JEditorPane pane;
	final JScrollPane scroller;
	WebListener listener;
	/** Counts the loads started, so a loader that a later load or close replaced is ignored. */
	int loads;

	private WebView() {
		pane = new JEditorPane();
		pane.setEditable(false);
		HTMLEditorKit kit = new HTMLEditorKit();
		// With automatic submission off, the kit reports a form submit as a FormSubmitEvent to
		// hyperlinkUpdate instead of posting it itself.
		kit.setAutoFormSubmission(false);
		pane.setEditorKit(kit);
		pane.addHyperlinkListener(this);
		scroller = new JScrollPane(pane);
		// Zero bounds keep the view invisible until place sizes it; the layered pane has no layout
		// manager to do that.
		scroller.setBounds(0, 0, 0, 0);
	}

	/** Shows the view if it is not shown yet, and loads the URL into it. */
	static void open(String url, WebListener listener) {
		if (shown == null) {
			shown = new WebView();
			JRootPane root = rootPane();
			if (root != null) {
				root.getLayeredPane().add(shown.scroller, JLayeredPane.PALETTE_LAYER);
			}
		}
		shown.listener = listener;
		shown.load(url, null);
	}

	static void close() {
		if (shown != null) {
			shown.loads++;
			Container parent = shown.scroller.getParent();
			if (parent != null) {
				parent.remove(shown.scroller);
				parent.repaint();
			}
			shown = null;
		}
	}

	static void place(int x, int y, int width, int height) {
		if (shown != null && rootPane() != null) {
			// The bounds come in the Display surface's coordinates; converting them to the layered
			// pane's lines the view up with the surface wherever it sits in the window.
			Rectangle bounds = SwingUtilities.convertRectangle(Display.getSurface(),
					new Rectangle(x, y, width, height), rootPane().getLayeredPane());
			shown.scroller.setBounds(bounds);
			shown.scroller.revalidate();
		}
	}

	private static JRootPane rootPane() {
		Component surface = Display.getSurface();
		return surface == null ? null : SwingUtilities.getRootPane(surface);
	}

	/** Starts reading a page: a GET, or a POST of the form data when postData is not null. */
	void load(String url, String postData) {
		loads++;
		listener.onPageStarted(url);
		new PageLoader(this, loads, url, postData).execute();
	}

	/** Follows a link or a redirect: http loads here, anything else is offered to the listener. */
	void navigate(String url) {
		// The prefix test ignores case and also matches https; shouldOverrideUrl is asked only for
		// other schemes, and a false answer still loads the URL here.
		if (url.toLowerCase().startsWith("http") || !listener.shouldOverrideUrl(url)) {
			load(url, null);
		}
	}

	void show(String url, String html) {
		try {
			HTMLEditorKit kit = (HTMLEditorKit) pane.getEditorKit();
			HTMLDocument document = (HTMLDocument) kit.createDefaultDocument();
			// The base lets relative links and images in the page resolve against the page's URL.
			document.setBase(new URL(url));
			// The HTML arrives as an already decoded string, so a charset meta tag must not make
			// the kit restart the read.
			document.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
			kit.read(new StringReader(html), document, 0);
			pane.setDocument(document);
			pane.setCaretPosition(0);
		} catch (Exception e) {
			// On a failure the listener hears only onPageError, never onPageFinished.
			Logger.getInstance().logException(e);
			listener.onPageError(url);
			return;
		}
		listener.onPageFinished(url);
	}

	public void hyperlinkUpdate(HyperlinkEvent event) {
		if (event.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
			return;
		}
		String target = event.getURL() != null ? event.getURL().toString() : event.getDescription();
		if (event instanceof FormSubmitEvent) {
			FormSubmitEvent form = (FormSubmitEvent) event;
			if (form.getMethod() == FormSubmitEvent.MethodType.POST) {
				load(target, form.getData());
			} else {
				// A GET form goes out as a query string: for the target "search?a=1" and the data
				// "b=2" the URL becomes "search?a=1&b=2", and a target with no '?' gets "?b=2"
				// instead.
				navigate(target + (target.indexOf('?') < 0 ? "?" : "&") + form.getData());
			}
		} else {
			navigate(target);
		}
	}
}
