/*
 * Tests the layout engine without layout files. Probe views are added to a new Display's root with
 * references to the parent or to named siblings and with sizes in permille. onUpdateFinished(null)
 * then lays out and paints before bounds, scroll offsets, touch routing or pixels are checked. The
 * numbers imply a 480 by 800 screen: 250 permille wide is 120 pixels and 100 permille high is 80.
 * Timed motion is started in one UI task and checked in a second one after a sleep.
 */
package com.lanretec.framework.ui.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class LayoutTest {
	/** A view filling itself with a colour that records the touches it gets. */
	static class Probe extends View {
		/**
		 * Read on every paint, so a new colour shows only where the view is painted again.
		 */
		int color;
		boolean takesTouches = true;
		final Vector touches = new Vector();

		Probe(String name, int color) {
			this.name = name;
			this.color = color;
		}

		protected void paint(Graphics2D g) {
			Display.fillColor(g, color, 0, 0, width, height);
		}

		/**
		 * Logs the type and the point, then returns takesTouches; false leaves the touch to the
		 * layout around the view.
		 */
		protected boolean handleTouch(int type, int x, int y, int startX, int startY) {
			touches.addElement(type + ":" + x + "," + y);
			return takesTouches;
		}
	}

	/** Runs the body on the UI thread, where frames and tickers run too. */
	private static void onUi(Runnable body) throws Throwable {
		try {
			EventQueue.invokeAndWait(body);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	private static Probe add(Layout layout, Probe probe, HorizontalRef h, VerticalRef v, int w, int hgt, Rect margins) {
		layout.addItem(probe, h, v, w, hgt, margins, 0);
		return probe;
	}

	private static String bounds(View view) {
		return view.getX() + "," + view.getY() + " " + view.getWidth() + "x" + view.getHeight();
	}

	private static int pixel(Display display, int x, int y) {
		// Alpha is masked off so colours compare as 0xRRGGBB.
		return display.screen.getRGB(x, y) & 0xFFFFFF;
	}

	@Test
	void referencesPlaceEntriesInPermilleOfTheScreen() throws Throwable {
		onUi(new Runnable() {
			public void run() {
				Display display = new Display();
				LayoutContainer root = display.getRootLayout();
				Probe a = add(root, new Probe("a", 0), root.horizontalRefToParent(2), root.verticalRefToParent(2), 250, 100, null);
				Probe b = add(root, new Probe("b", 0), root.horizontalRef(0, "a"), root.verticalRef(0, "a"), 250, 100, new Rect(50, 25, 0, 0));
				Probe c = add(root, new Probe("c", 0), root.horizontalRefToParent(4), root.verticalRefToParent(1), 250, 100, null);
				Probe d = add(root, new Probe("d", 0), root.horizontalRefBetween(8, "a", "c"), root.verticalRef(2, "b"), 0, 50, null);
				Probe e = add(root, new Probe("e", 0), root.horizontalRef(2, "previous"), root.verticalRef(0, "previous"), 100, 50, null);
				display.onUpdateFinished(null);
				// Check a: 250 permille of 480 is 120 and 100 permille of 800 is 80, placed at the
				// top left.
				assertEquals("0,0 120x80", bounds(a));
				// margins come off the size and move the view; references see the area with them
				assertEquals("144,100 96x60", bounds(b));
				// c: x 180 centres 120 pixels in 480, and y 720 puts its bottom at 800.
				assertEquals("180,720 120x80", bounds(c));
				// d: width 0 fills the 60 pixels between a's right edge at 120 and c's left edge
				// at 180. y 80 is the top of b's area, margin included, and height 50 permille is
				// 40.
				assertEquals("120,80 60x40", bounds(d));
				// e follows d, the previous entry: x 120 is d's left, y 120 is d's bottom (80 plus
				// 40), and 100 and 50 permille give 48x40.
				assertEquals("120,120 48x40", bounds(e));
				assertEquals(800, root.getContentHeight());
			}
		});
	}

	@Test
	void scrollingStaysWithinTheContent() throws Throwable {
		final LayoutContainer[] root = new LayoutContainer[1];
		onUi(new Runnable() {
			public void run() {
				Display display = new Display();
				root[0] = display.getRootLayout();
				// 1000 by 2000 permille is 480 by 1600, twice the screen height, so the scroll can
				// reach 800 at most.
				Probe tall = add(root[0], new Probe("tall", 0), root[0].horizontalRefToParent(2), root[0].verticalRefToParent(2), 1000, 2000, null);
				// The probe passes touches on, so the drags below reach the root and scroll it.
				tall.takesTouches = false;
				display.onUpdateFinished(null);
				root[0].scrollToPosition(0, 5000, 0L);
				assertEquals(800, root[0].getScrollY());
				root[0].scrollToPosition(0, 0, 0L);
				display.dispatchTouch(Display.TOUCH_PRESS, 100, 500, 100, 500);
				// Dragging 200 up from the press at 500 scrolls by 200.
				display.dispatchTouch(Display.TOUCH_DRAG, 100, 300, 100, 500);
				assertEquals(200, root[0].getScrollY());
				// This drag would put the scroll 700 above the top; it stops at 0, and nothing
				// scrolls sideways.
				display.dispatchTouch(Display.TOUCH_DRAG, 100, 1200, 100, 500);
				assertEquals(0, root[0].getScrollY());
				assertEquals(0, root[0].getScrollX());
				display.dispatchTouch(Display.TOUCH_RELEASE, 100, 1200, 100, 500);
				root[0].scrollToPosition(0, 400, 60L);
				// The scroll is still running right after it starts; after the sleep it has ended
				// at 400 with state 0.
				assertEquals(1, root[0].getScrollState());
			}
		});
		Thread.sleep(400);
		onUi(new Runnable() {
			public void run() {
				assertEquals(400, root[0].getScrollY());
				assertEquals(0, root[0].getScrollState());
			}
		});
	}

	@Test
	void transitionsAndFadesReachTheirEndAndRunTheEndAction() throws Throwable {
		final Probe[] probe = new Probe[1];
		final LayoutContainer layer = new LayoutContainer();
		final Vector events = new Vector();
		onUi(new Runnable() {
			public void run() {
				Display display = new Display();
				LayoutContainer root = display.getRootLayout();
				probe[0] = add(root, new Probe("p", 0), root.horizontalRefToParent(2), root.verticalRefToParent(2), 100, 100, null);
				display.onUpdateFinished(null);
				// The target bounds are in pixels, not permille, as the checked 200,300 50x60
				// shows.
				MoveTransition move = new MoveTransition(System.currentTimeMillis(), 80L, Rect.fromBounds(200, 300, 50, 60), null);
				move.endAction = new Runnable() {
					public void run() {
						events.addElement("moved");
					}
				};
				root.startItemTransition(probe[0], move);
				assertTrue(probe[0].isAnimating());
				layer.name = "note";
				display.addLayer(layer, true);
				// fadeTo on the root names the layer note, whose animated value ends at 0; the
				// interpolator logs faded when given exactly 1.0.
				root.fadeTo("note", 0, 80L, new Interpolator() {
					public float interpolate(float progress) {
						if (progress == 1.0f)
							events.addElement("faded");
						return progress;
					}
				});
			}
		});
		Thread.sleep(500);
		onUi(new Runnable() {
			public void run() {
				assertEquals("200,300 50x60", bounds(probe[0]));
				assertFalse(probe[0].isAnimating());
				assertEquals(0, layer.getAnimatedValue());
				// Size 2 shows that the end action and the final progress of 1.0 each came once.
				assertEquals(2, events.size());
				assertTrue(events.contains("moved") && events.contains("faded"));
			}
		});
	}

	@Test
	void aMovedEntryAndTheOthersKeepTheSiblingsTheyArePlacedAfter() throws Throwable {
		onUi(new Runnable() {
			public void run() {
				LayoutContainer root = new Display().getRootLayout();
				Probe a = add(root, new Probe("a", 0), root.horizontalRefToParent(2), root.verticalRefToParent(2), 100, 100, null);
				add(root, new Probe("b", 0), root.horizontalRef(0, "a"), root.verticalRefToParent(2), 100, 100, null);
				add(root, new Probe("c", 0), root.horizontalRef(0, "b"), root.verticalRefToParent(2), 100, 100, null);
				Probe d = add(root, new Probe("d", 0), root.horizontalRef(0, "c"), root.verticalRefToParent(2), 100, 100, null);
				add(root, new Probe("e", 0), root.horizontalRef(0, "d"), root.verticalRefToParent(2), 100, 100, null);
				// an index past the last entry moves nothing
				root.moveItemTo(a, 5);
				assertEquals("a b c d e: - a b c d", anchors(root));
				// a moves to index 2 but stays placed after the parent, and b keeps following a at
				// its new index, so the references follow the entries, not their places.
				root.moveItemTo(a, 2);
				assertEquals("b c a d e: a b - c d", anchors(root));
				// d moves to the front and still follows c, while e keeps following d.
				root.moveItemTo(d, 0);
				assertEquals("d b c a e: c a b - d", anchors(root));
			}
		});
	}

	/** The entries' names in order, then the name of the sibling each is placed after ("-" the parent). */
	private static String anchors(Layout layout) {
		String names = "";
		String siblings = ":";
		for (int i = 0; i < layout.getItemCount(); i++) {
			// firstRef is an index into the items; a value below 0 means the parent.
			int ref = layout.items[i].horizontal.firstRef;
			names += (i > 0 ? " " : "") + layout.getItem(i).name;
			siblings += " " + (ref >= 0 ? layout.getItem(ref).name : "-");
		}
		return names + siblings;
	}

	@Test
	void touchesReachTheTopmostViewUnderThemAndLayersGoFirst() throws Throwable {
		onUi(new Runnable() {
			public void run() {
				Display display = new Display();
				LayoutContainer root = display.getRootLayout();
				Probe a = add(root, new Probe("a", 0), root.horizontalRefToParent(2), root.verticalRefToParent(2), 500, 500, null);
				// a is 240x400 at 0,0. b's area is 360x600, and margins of 120 and 200 pixels put
				// b at 120,200 with size 240x400, over a's lower right part.
				Probe b = add(root, new Probe("b", 0), root.horizontalRefToParent(2), root.verticalRefToParent(2), 750, 750, new Rect(250, 250, 0, 0));
				display.onUpdateFinished(null);
				// 150,250 lies in both views. b, added later, gets the press, and the point it
				// logs is not moved into b's own frame at 120,200.
				display.dispatchTouch(Display.TOUCH_PRESS, 150, 250, 150, 250);
				display.dispatchTouch(Display.TOUCH_PRESS, 50, 50, 50, 50);
				// a drag goes to the view where the press was, with the point where it is now
				display.dispatchTouch(Display.TOUCH_DRAG, 400, 700, 50, 50);
				assertEquals("[0:50,50, 65541:400,700]", a.touches.toString());
				assertEquals("[0:150,250]", b.touches.toString());

				LayoutContainer dialog = new LayoutContainer();
				dialog.name = "dialog";
				// c spans the full width and the bottom 200 pixels, from y 600 to 800.
				Probe c = add(dialog, new Probe("c", 0), dialog.horizontalRefToParent(2), dialog.verticalRefToParent(1), 1000, 250, null);
				root.setEnabled(false);
				display.addLayer(dialog, true);
				display.onUpdateFinished(null);
				// With the root disabled and c not under 50,50, a gets no more touches and still
				// has 2.
				display.dispatchTouch(Display.TOUCH_PRESS, 50, 50, 50, 50);
				display.dispatchTouch(Display.TOUCH_PRESS, 50, 700, 50, 700);
				assertEquals(2, a.touches.size());
				assertEquals("[0:50,700]", c.touches.toString());
				display.removeLayer("dialog");
				// Removing the layer leaves the root enabled again, and a gets the next press.
				assertTrue(root.isEnabled());
				display.dispatchTouch(Display.TOUCH_PRESS, 50, 50, 50, 50);
				assertEquals(3, a.touches.size());
			}
		});
	}

	@Test
	void onlyTheDirtyAreaIsRepainted() throws Throwable {
		onUi(new Runnable() {
			public void run() {
				Display display = new Display();
				LayoutContainer root = display.getRootLayout();
				Probe left = add(root, new Probe("left", 0xFFFF0000), root.horizontalRefToParent(2), root.verticalRefToParent(2), 500, 500, null);
				// left covers x 0 to 240 and right covers 240 to 480, so x 100 and x 300 test one
				// view each.
				Probe right = add(root, new Probe("right", 0xFF0000FF), root.horizontalRef(0, "left"), root.verticalRefToParent(2), 500, 500, null);
				display.onUpdateFinished(null);
				assertEquals(0xFF0000, pixel(display, 100, 100));
				assertEquals(0x0000FF, pixel(display, 300, 100));
				left.color = 0xFF00FF00;
				right.color = 0xFFFFFF00;
				// Both colours change, but only left is invalidated, so right keeps its old blue.
				left.invalidate();
				display.onUpdateFinished(null);
				assertEquals(0x00FF00, pixel(display, 100, 100));
				assertEquals(0x0000FF, pixel(display, 300, 100));
				// the status bar is painted over the top in its colour
				Display.setBarColors(0xFF336699, 0);
				display.onUpdateFinished(null);
				assertEquals(0x336699, pixel(display, 100, 10));
				// alpha 0 leaves the black screen under the view
				left.setAnimatedValue(0);
				display.onUpdateFinished(null);
				assertEquals(0, pixel(display, 100, 100));
				assertEquals(0x0000FF, pixel(display, 300, 100));
			}
		});
	}

	@Test
	void captureAreaWritesThePaintedPixelsAsPng() throws Throwable {
		final boolean[] closed = new boolean[1];
		// close only records the call, so the bytes can still be read after captureArea closes the
		// stream.
		final ByteArrayOutputStream out = new ByteArrayOutputStream() {
			public void close() {
				closed[0] = true;
			}
		};
		onUi(new Runnable() {
			public void run() {
				Display display = new Display();
				LayoutContainer root = display.getRootLayout();
				Probe box = add(root, new Probe("box", 0xFF0000FF), root.horizontalRefToParent(2), root.verticalRefToParent(2), 500, 500, null);
				display.onUpdateFinished(null);
				// a theme colour is painted as set; the change is painted before the capture
				Display.setColor(0xFF123456, 0x00FF00);
				box.color = 0xFF123456;
				box.invalidate();
				// The area from 200,390 to 260,410 spans the box's corner at 240,400.
				display.captureArea(200, 390, 60, 20, out);
			}
		});
		assertTrue(closed[0]);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(60, image.getWidth());
		assertEquals(20, image.getHeight());
		// Image pixel 39,9 is display pixel 239,399, inside the box. Image pixel 40,10 is display
		// pixel 240,400, just outside it, where the screen stays black.
		assertEquals(0x00FF00, image.getRGB(39, 9) & 0xFFFFFF);
		assertEquals(0, image.getRGB(40, 10) & 0xFFFFFF);
	}
}
