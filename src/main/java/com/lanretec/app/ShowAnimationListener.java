/*
 * Runs once the purchase detail is shown: it updates the badge, shows feed item 0, and fades the
 * purchases button and badge back in.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;
import com.lanretec.framework.ui.layout.IntValueAnimation;

class ShowAnimationListener extends ResultListener
{
	final ItemSelectListener parent;
	
	ShowAnimationListener(ItemSelectListener parent)
	{
		this.parent = parent;
	}
	
	@Override
	public boolean onResult(int type, Object response)
	{
		this.parent.editor.updateBadge();
		this.parent.editor.feedList.showItem(0);
		// Both views are set to alpha 0 first and then share one animation instance, so they
		// change in step.
		this.parent.editor.purchasesButton.setAlpha(0);
		this.parent.editor.purchasesBadge.setAlpha(0);
		// fade the purchases button and badge back in with a pulsing effect
		IntValueAnimation animation = new IntValueAnimation(System.currentTimeMillis() + 500, 3000, 255, new PulseEasing(this));
		this.parent.editor.purchasesButton.startAnimation(animation);
		this.parent.editor.purchasesBadge.startAnimation(animation);
		return true;
	}
}
