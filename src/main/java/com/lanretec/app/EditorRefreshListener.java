/*
 * Event handler that closes the editor's alert whenever it fires, ignoring the payload.
 */
package com.lanretec.app;

import com.lanretec.framework.util.EventHandler;

class EditorRefreshListener implements EventHandler
{
	final AppBuilderView editor;
	
	EditorRefreshListener(AppBuilderView editor)
	{
		this.editor = editor;
	}

	@Override
	public void onEvent(Object payload)
	{
		editor.closeAlert();
	}

}
