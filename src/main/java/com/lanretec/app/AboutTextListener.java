/*
 * When a result of type 0 arrives, stores the payload string as the app's about text, shows the
 * commit button, refreshes the about list and logs an event.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

class AboutTextListener extends ResultListener
{
	final AppBuilderView editor;
	
	AboutTextListener(AppBuilderView editor)
	{
		this.editor = editor;
	}

	@Override
	public boolean onResult(int type, Object payload)
	{
		if (type == 0)
		{
			this.editor.showCommitButton();
			this.editor.app.setAboutText((String)payload);
			this.editor.aboutList.refresh();
			this.editor.appModel.trackEvent("about text changed", 1);
		}
		
		return true;
	}
}
