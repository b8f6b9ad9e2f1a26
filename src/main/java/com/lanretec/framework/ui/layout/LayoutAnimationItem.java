/*
 * A spinner item that keeps stepping while running. start schedules the DelayedTask, and tick
 * advances step, repaints and schedules itself again; stop ends this by cancelling the task. paint
 * draws the spokes, each fainter the further it trails behind step.
 */
package com.lanretec.framework.ui.layout;

import java.awt.BasicStroke;
import java.awt.Graphics2D;

import com.lanretec.framework.util.DelayedTask;
import com.lanretec.framework.util.JsonObject;

/**
 * A spinner: while running, a wheel of twelve spokes in the item's colour turns a step every
 * STEP ms.
 */
public class LayoutAnimationItem extends LayoutItem
{
	static final long STEP = 80L;
	static final int SPOKES = 12;

	int color = 0xFF808080;
	boolean running;
	int step;
	/**
	 * The task runs a SpinTick made with this item, which drives the repeated tick calls.
	 */
	private final DelayedTask ticker = new DelayedTask(new SpinTick(this));

	LayoutAnimationItem()
	{
		super(new ItemView());
	}

	@Override
	void configure(JsonObject spec)
	{
		super.configure(spec);
		color = LayoutLoader.color(spec, "color", color);
		if(spec.getBoolean("running", false))
			start();
	}

	public void start()
	{
		running = true;
		ticker.schedule(STEP);
	}

	public void stop()
	{
		running = false;
		ticker.cancel();
		view.invalidate();
	}

	void tick()
	{
		// A tick that fires after stop does nothing and does not schedule again.
		if(!running)
			return;
		// step cycles through 0 to 11 and marks the brightest spoke.
		step = (step + 1) % SPOKES;
		view.invalidate();
		ticker.schedule(STEP);
	}

	@Override
	void paint(Graphics2D g)
	{
		super.paint(g);
		if(!running)
			return;
		// The wheel fits the smaller side of the view and is centred in it.
		int size = Math.min(view.width, view.height);
		float outer = size / 2f;
		g.translate(view.width / 2, view.height / 2);
		// The stroke is a twelfth of the size, but never thinner than 2 pixels.
		g.setStroke(new BasicStroke(Math.max(2f, size / 12f), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		int rgb = color & 0xFFFFFF;
		int alpha = color >>> 24;
		for(int i = 0; i < SPOKES; i++)
		{
			// age counts how many steps a spoke trails step. With step 3, spoke 3 has age 0 and
			// full alpha, spoke 2 has age 1 and alpha*11/12, and spoke 4 has age 11 and
			// alpha*1/12.
			int age = (step - i + SPOKES) % SPOKES;
			g.setColor(Display.getColor((alpha * (SPOKES - age) / SPOKES) << 24 | rgb));
			double angle = 2 * Math.PI * i / SPOKES;
			// Each spoke runs from half the radius out to 2 pixels inside the edge.
			g.drawLine((int)(Math.cos(angle) * outer / 2), (int)(Math.sin(angle) * outer / 2), (int)(Math.cos(angle) * (outer - 2)), (int)(Math.sin(angle) * (outer - 2)));
		}
	}
}
