/*
 * Handles a type 0 coupon result by branching on the app's status code. Status 0 offers
 * publishing, or the builder note in a simulation; 1 and 2 show a cannot-add dialog; 3 refreshes
 * the feed.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

class PublishCouponListener extends ResultListener
{
	final AppBuilderView editor;
	
	PublishCouponListener(AppBuilderView editor)
	{
		this.editor = editor;
	}

	@Override
	public boolean onResult(int type, Object response)
	{
		if (type == 0)
		{
			switch (this.editor.app.getStatus())
			{
			case 0:
				if (this.editor.appModel.getSimulation() != null)
					this.editor.showBuilderNote();
				else
					SellApp.getInstance().showValueQueryDialog("app_unpublished", "!TXT_NOTPUBLISHED_TITLE", null, "@popup_single_gr_but,255|popup_single_gr_but,180|popup_single_gr_but,255|popup_single_gr_but,100|!TXT_NOTPUBLISHED_BUTTON", null, null, new PublishCouponConfirmListener(this));
				break;
			case 1:
			case 2:
				SellApp.getInstance().showValueQueryDialog("app_unpublished", "!TXT_CANTADDCOUPON_TITLE", "!TXT_CANTADDCOUPON_TEXT", "!TXT_CANTADDFLYER_OK", null, null, null);
				break;
			case 3:
				this.editor.feedList.refresh();
				// A withdrawal method of -1 opens the withdrawal settings right after the refresh.
				// Status values outside 0 to 3 do nothing.
				if (this.editor.appModel.getAppDetails().getWithdrawalMethod() == -1)
					SellApp.getInstance().showWithdrawalSettings();
				break;
			}
		}
		
		return true;
	}
}
