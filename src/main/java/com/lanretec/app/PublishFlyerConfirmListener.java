/*
 * Confirmation step in the flyer flow: a type 0 answer submits the app through the editor, reached
 * via the parent listener.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

class PublishFlyerConfirmListener extends ResultListener
{
	final PublishFlyerListener parent;
	
	PublishFlyerConfirmListener(PublishFlyerListener parent)
	{
		this.parent = parent;
	}

	@Override
	public boolean onResult(int type, Object response)
	{
		if (type == 0)
			this.parent.editor.submitApp();
		return true;
	}
}
