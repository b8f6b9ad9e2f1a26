/*
 * Confirmation step in the coupon flow: a type 0 answer submits the app through the editor,
 * reached via the parent listener.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

class PublishCouponConfirmListener extends ResultListener
{
	final PublishCouponListener parent;
	
	PublishCouponConfirmListener(PublishCouponListener parent)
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
