/*
 * Tests layouts loaded by name with LayoutItem.create, showing test_form as a layer of a new
 * Display on the AWT dispatch thread. Input goes in through dispatchTouch and dispatchKey, and
 * onUpdateFinished(null) completes each step. A Recorder handler logs the events the form's items
 * send, so their kind and order are checked as one string. The tests also cover the list adapter,
 * the roller, named states, the icon font and capturing without the caret.
 */
package com.lanretec.framework.ui.layout;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class LayoutItemTest {
	/** Records every event as "name:event:selection" and takes all of them except edit taps. */
	static class Recorder extends LayoutListener {
		final Vector events = new Vector();
		LayoutContainerItem layout;

		public boolean onEvent(String name, int event) {
			// The selection is read when the event arrives. Event 3 from wheel takes the roller's
			// index, event 4 from any name takes the rows list's index, and everything else
			// records -1.
			int selection = event == 3 && name.equals("wheel") ? ((LayoutRollerItem) layout.findItem("wheel")).getSelectedIndex()
					: event == 4 ? ((LayoutListExItem) layout.findItem("rows")).getSelectedIndex() : -1;
			events.addElement(name + ":" + event + ":" + selection);
			// Refusing name_edit leaves its tap to the edit, which then starts editing; every
			// other event is taken.
			return !name.equals("name_edit");
		}
	}

	static class Rows implements ListAdapter {
		/**
		 * One ListItem is reused for every row: getItem rewrites its only text, so whoever holds
		 * it sees the last index asked for.
		 */
		final ListItem row = new ListItem(null, new String[1]);

		public int getCount() {
			return 3;
		}

		public ListItem getItem(int index) {
			row.texts[0] = "row " + index;
			return row;
		}
	}

	/** Runs the body on the UI thread, where frames run too. */
	private static void onUi(Runnable body) throws Throwable {
		try {
			EventQueue.invokeAndWait(body);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	private static void tap(Display display, int x, int y) {
		// Presses and releases at one point, with the start equal to it, then finishes an update
		// so the tap's effects are in place before the next check.
		display.dispatchTouch(Display.TOUCH_PRESS, x, y, x, y);
		display.dispatchTouch(Display.TOUCH_RELEASE, x, y, x, y);
		display.onUpdateFinished(null);
	}

	private static LayoutContainerItem show(Display display, Recorder recorder) {
		LayoutContainerItem layout = LayoutItem.create("dialog", "test_form");
		recorder.layout = layout;
		layout.setHandler(recorder);
		display.addLayer(layout.getLayoutContainer(), true);
		display.onUpdateFinished(null);
		return layout;
	}

	@Test
	void layoutLoadsByNameAndTouchesReachTheHandler() throws Throwable {
		onUi(new Runnable() {
			public void run() {
				Display display = new Display();
				Recorder recorder = new Recorder();
				LayoutContainerItem layout = show(display, recorder);
				assertEquals("dialog", layout.getLayoutContainer().name);
				assertEquals("Ok", ((LayoutTextItem) layout.findItem("title")).text);
				LayoutButtonItem ok = (LayoutButtonItem) layout.findItem("ok");
				assertEquals(0, ok.getX());
				assertEquals(48, ok.getY());
				tap(display, 100, 80);
				// a tap on the edit that no handler takes starts editing; keys then go to it
				LayoutTextEditItem edit = (LayoutTextEditItem) layout.findItem("name_edit");
				// At x 300 on the same line the tap hits name_edit; Recorder refuses it, so the
				// edit takes focus and the log gets name_edit:2.
				tap(display, 300, 80);
				assertTrue(edit.isFocused());
				String typed = "abc d!";
				for (int i = 0; i < typed.length(); i++)
					display.dispatchKey(1, typed.charAt(i));
				// The six characters log six name_edit:3 entries; after key 8 the text is abc.
				display.dispatchKey(1, 8);
				assertEquals("abc", edit.getText());
				display.dispatchKey(1, 10);
				assertFalse(edit.isFocused());
				// a press that drags away is no tap
				display.dispatchTouch(Display.TOUCH_PRESS, 100, 80, 100, 80);
				display.dispatchTouch(Display.TOUCH_DRAG, 100, 200, 100, 80);
				// The release gets the press point back, yet nothing is logged, because the drag
				// in between cancelled the tap.
				display.dispatchTouch(Display.TOUCH_RELEASE, 100, 80, 100, 80);
				// a link of the rich text is a url: command
				tap(display, 60, 380);
				// The link's command becomes the event name, so its entry reads url:tel:555:2:-1.
				assertEquals("[ok:2:-1, name_edit:2:-1, name_edit:3:-1, name_edit:3:-1, name_edit:3:-1, name_edit:3:-1, "
						+ "name_edit:3:-1, name_edit:3:-1, url:tel:555:2:-1]", recorder.events.toString());
			}
		});
	}

	@Test
	void rollerAndListReportTheirChoices() throws Throwable {
		onUi(new Runnable() {
			public void run() {
				Display display = new Display();
				Recorder recorder = new Recorder();
				LayoutContainerItem layout = show(display, recorder);
				LayoutListExItem list = (LayoutListExItem) layout.findItem("rows");
				list.setAdapter(new Rows());
				display.onUpdateFinished(null);
				// Item 3 of the list view shows row 2, so the view's items sit one place after the
				// adapter indexes.
				assertEquals("row 2", ((LayoutTextItem) ((LayoutContainerItem) ((Layout) list.view).getItem(3).getLayoutItem()).findItem("text0")).text);
				// rows are 40 pixels high from y 128: y 220 is the third row
				tap(display, 100, 220);
				assertEquals(2, list.getSelectedIndex());
				// the roller's rows are 48 high around its middle at y 248: a tap below turns it one on
				LayoutRollerItem wheel = (LayoutRollerItem) layout.findItem("wheel");
				// y 300 is 52 below the middle at 248; the roller moves to index 1, logged as
				// wheel:3:1.
				tap(display, 360, 300);
				assertEquals(1, wheel.getSelectedIndex());
				// dragged up by two rows, it settles on the last one
				display.dispatchTouch(Display.TOUCH_PRESS, 360, 248, 360, 248);
				display.dispatchTouch(Display.TOUCH_DRAG, 360, 200, 360, 248);
				display.dispatchTouch(Display.TOUCH_DRAG, 360, 140, 360, 248);
				display.dispatchTouch(Display.TOUCH_RELEASE, 360, 140, 360, 248);
				// Setting the index with false adds nothing to the log, as the expected string
				// shows.
				wheel.setSelectedIndex(0, false);
				assertEquals("[pick:4:2, wheel:3:1, wheel:3:2]", recorder.events.toString());
			}
		});
	}

	@Test
	void statesChangeItemsAndJumpBack() throws Throwable {
		onUi(new Runnable() {
			public void run() {
				Display display = new Display();
				final LayoutContainerItem layout = show(display, new Recorder());
				LayoutItem panel = layout.findItem("panel");
				final Vector done = new Vector();
				// With a zero duration, the next finished update reaches the state and runs the
				// end action.
				layout.animateTo("away", 0L, new Runnable() {
					public void run() {
						done.addElement("away");
					}
				});
				display.onUpdateFinished(null);
				assertEquals("away", layout.getState());
				assertEquals("[away]", done.toString());
				// In away the panel is at y 720 with alpha 0 and the title hidden; jumpTo(null,
				// null) brings back y 368, alpha 255 and the title.
				assertEquals(720, panel.getY());
				assertEquals(0, panel.getAlpha());
				assertFalse(layout.findItem("title").isVisible());
				layout.jumpTo(null, null);
				display.onUpdateFinished(null);
				assertNull(layout.getState());
				assertEquals(368, panel.getY());
				assertEquals(255, panel.getAlpha());
				assertTrue(layout.findItem("title").isVisible());
				assertThrows(IllegalArgumentException.class, new Executable() {
					public void execute() {
						layout.animateTo("nowhere", 0L, null);
					}
				});
			}
		});
	}

	@Test
	void iconTextsTakeTheIconFontAndACaptureLeavesOutTheCaret() throws Throwable {
		final ByteArrayOutputStream editing = new ByteArrayOutputStream();
		final ByteArrayOutputStream edited = new ByteArrayOutputStream();
		onUi(new Runnable() {
			public void run() {
				Display display = new Display();
				LayoutContainerItem layout = show(display, new Recorder());
				LayoutTextItem title = (LayoutTextItem) layout.findItem("title");
				title.setText("\uf040");
				// Setting this text leaves the title with a font that can display it.
				assertTrue(title.font().canDisplay('\uf040'));
				LayoutTextEditItem edit = (LayoutTextEditItem) layout.findItem("name_edit");
				tap(display, 300, 80);
				// a key without a character (End) types nothing
				DisplayKeys keys = new DisplayKeys(display);
				keys.keyPressed(new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_A, 'a'));
				// End brings CHAR_UNDEFINED as its character, and the text stays a.
				keys.keyPressed(new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED));
				assertEquals("a", edit.getText());
				// Captured while editing and again after key 10 ends it. The final assertion needs
				// both byte arrays to be equal, so no caret may appear in the first capture.
				display.captureArea(edit.getX(), edit.getY(), edit.getWidth(), edit.getHeight(), editing);
				display.dispatchKey(1, 10);
				display.captureArea(edit.getX(), edit.getY(), edit.getWidth(), edit.getHeight(), edited);
				// once editing has ended, keys type nothing
				display.dispatchKey(1, 'b');
				assertEquals("a", edit.getText());
			}
		});
		assertArrayEquals(edited.toByteArray(), editing.toByteArray());
	}

	@Test
	void anUnknownLayoutThrows() {
		assertThrows(IllegalArgumentException.class, new Executable() {
			public void execute() {
				// create throws IllegalArgumentException for a layout name it doesn't know.
				LayoutItem.create("dialog", "no_such_layout");
			}
		});
	}
}
