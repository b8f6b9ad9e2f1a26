/*
 * Event handler that reveals the editor's commit button on every event, ignoring the payload.
 */
package com.lanretec.app;

import com.lanretec.framework.util.EventHandler;

class EditorSaveListener implements EventHandler
{
	final AppBuilderView editor;
	
	EditorSaveListener(AppBuilderView editor)
	{
		this.editor = editor;
	}

	@Override
	public void onEvent(Object payload)
	{
		this.editor.showCommitButton();
	}

}
