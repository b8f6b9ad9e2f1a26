/*
 * List adapter for the purchases list that shows either unused or used purchases, depending on
 * whether the unused purchases button is selected.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.ListItem;
import com.lanretec.framework.ui.layout.ListAdapter;

class CoverPhotoAdapter implements ListAdapter
{
	final AppBuilderView editor;
	ListItem cell;
	
	CoverPhotoAdapter(AppBuilderView editor)
	{
		this.editor = editor;
		// A single cell is refilled by each getItem call, so a returned item is only valid until
		// the next call.
		this.cell = new ListItem(new String[1]);
	}
	
	@Override
	public int getCount()
	{
		// Reports zero items while the unused purchases button is null; getItem has no such check
		// and relies on this.
		return this.editor.unusedPurchasesButton != null ? (this.editor.unusedPurchasesButton.isSelected() ? this.editor.appModel.getUnusedPurchases() : this.editor.appModel.getUsedPurchases()).size() : 0;
	}
	
	@Override
	public ListItem getItem(int index)
	{
		Purchase purchase = (Purchase)(this.editor.unusedPurchasesButton.isSelected() ? this.editor.appModel.getUnusedPurchases() : this.editor.appModel.getUsedPurchases()).elementAt(index);
		
		this.cell.images[0] = SellApp.getInstance().loadImage(purchase.getPic(), "loading_photo", this.editor.purchasesList, index);
		return this.cell;
	}
}
