/*
 * Branches a type 0 flyer result on the app's status. Status 0 offers publishing, or the builder
 * note in a simulation; 1 and 2 show a cannot-add dialog.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

class PublishFlyerListener extends ResultListener
{
	final AppBuilderView editor;
	
	PublishFlyerListener(AppBuilderView editor)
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
					SellApp.getInstance().showValueQueryDialog("app_unpublished", "!TXT_NOTPUBLISHED_TITLE", null, "@popup_single_gr_but,255|popup_single_gr_but,180|popup_single_gr_but,255|popup_single_gr_but,100|!TXT_NOTPUBLISHED_BUTTON", null, null, new PublishFlyerConfirmListener(this));
				break;
			case 1:
			case 2:
				SellApp.getInstance().showValueQueryDialog("app_unpublished", "!TXT_CANTADDFLYER_TITLE", "!TXT_CANTADDFLYER_TEXT", "!TXT_CANTADDFLYER_OK", null, null, null);
				break;
			// Unlike the coupon listener, every status other than 0, 1 and 2 lands here and
			// refreshes the feed, not just 3.
			default:
				this.editor.feedList.refresh();
				break;
			}
		}
		return true;
	}
}
