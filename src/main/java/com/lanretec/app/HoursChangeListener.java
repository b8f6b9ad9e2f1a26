/*
 * Applies opening hours prepared before the dialog was shown: on a type 0 result, the captured
 * vector is stored on the target branch and the about list is refreshed.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

import java.util.Vector;

class HoursChangeListener extends ResultListener
{
	final AppBuilderView editor;
	final Branch target;
	final Vector hours;
	
	HoursChangeListener(AppBuilderView editor, Branch target, Vector hours)
	{
		this.editor = editor;
		this.target = target;
		this.hours = hours;
	}

	@Override
	public boolean onResult(int type, Object response)
	{
		if (type == 0)
		{
			this.editor.showCommitButton();
			this.target.setOpeningHours(this.hours);
			this.editor.aboutList.refresh();
			this.editor.appModel.trackEvent("hours changed", 1);
		}
		return true;
	}
}
