/*
 * Timer callback that redraws each visible feed row whose flyer still has time left. It
 * reschedules itself one second later only while at least one such row exists.
 */
package com.lanretec.app;

import com.lanretec.framework.os.impl.Logger;
import com.lanretec.framework.util.EventHandler;

class CountdownTickListener implements EventHandler
{
	final AppBuilderView editor;
	
	CountdownTickListener(AppBuilderView editor)
	{
		this.editor = editor;
	}

	@Override
	public void onEvent(Object payload)
	{
		boolean continueTicking = false;
		
		// redraw visible flyers that still have time left
		for (int i = this.editor.feedList.getFirstVisibleIndex(); i >= 0 && i <= this.editor.feedList.getLastVisibleIndex(); i++)
		{
			// Rows before flyerOffset are not flyers, so row 5 with an offset of 2 maps to flyer
			// 3. Rows that map outside the flyer vector are skipped.
			int flyerIndex = i - this.editor.flyerOffset;
			
			if (flyerIndex >= 0 && flyerIndex < this.editor.flyers.size() && ((Flyer)this.editor.flyers.elementAt(flyerIndex)).getRemainingTime() > 0)
			{
				continueTicking = true;
				this.editor.feedList.updateRow(i);
			}
		}
		
		if (continueTicking)
			this.editor.countdownTimer.schedule(1000);
		else
			Logger.getInstance().log("Stop countdown timer");
	}
}
