/*
 * Event handler that calls the editor's updateFab on every event, ignoring the payload.
 */
package com.lanretec.app;

import com.lanretec.framework.util.EventHandler;

class SaveCallback implements EventHandler
{
	final AppBuilderView editor;
	
	SaveCallback(AppBuilderView editor)
	{
		this.editor = editor;
	}
	
	@Override
	public void onEvent(Object payload)
	{
		this.editor.updateFab();
	}
}
