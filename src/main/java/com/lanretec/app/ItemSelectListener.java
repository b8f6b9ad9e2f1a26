/*
 * Handles a selected request id. A pending request triggers a fetch of purchases with filter 1
 * that ItemSelectCallback completes; any other request opens the purchase detail view.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

class ItemSelectListener extends ResultListener
{
	final AppBuilderView editor;
	
	ItemSelectListener(AppBuilderView editor)
	{
		this.editor = editor;
	}
	
	@Override
	public boolean onResult(int type, Object response)
	{
		if (type == 0)
		{
			String requestId = (String)response;
			Purchase request = this.editor.appModel.getPurchase(requestId);
			// An id that the model does not know is ignored silently.
			if (request != null)
			{
				if (request.isPendingRequest())
				{
					SellApp.getInstance().showWaitMessage(null);
					this.editor.appModel.fetchPurchasesByFilter(1, new ItemSelectCallback(this));
				}
				else
				{
					this.editor.showPurchaseDetail(request, false, new ShowAnimationListener(this));
				}
			}
		}
		
		return true;
	}
}
