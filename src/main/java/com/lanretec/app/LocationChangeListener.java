/*
 * On a type 0 result, applies a picked location to the target branch, reading address, latitude
 * and longitude from the returned attributes.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;
import com.lanretec.framework.util.Attributes;

class LocationChangeListener extends ResultListener
{
	final AppBuilderView editor;
	final Branch target;
	
	LocationChangeListener(AppBuilderView editor, Branch target)
	{
		this.editor = editor;
		this.target = target;
	}

	@Override
	public boolean onResult(int type, Object response)
	{
		if (type == 0)
		{
			this.editor.showCommitButton();
			Attributes attrs = (Attributes)response;
			// Missing coordinates default to 0, so the branch then gets 0,0 rather than an error.
			this.target.setLocation(attrs.getString("address"), attrs.getFloat("latitude", 0f), attrs.getFloat("longitude", 0f));
			this.editor.aboutList.refresh();
			this.editor.appModel.trackEvent("location changed", 1);
		}
		return true;
	}
}
