/*
 * Prepares the promote preview. It switches the panel to its preview state and normalizes the
 * texts: a null, empty or TXT_PROMOTE_TITLE title becomes "", and null details become "". It hides
 * the title field when the title is empty, then captures the photo item's area into a
 * PromoteOutputStream with the cleaned texts.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.Display;
import com.lanretec.resource.ResourceMap;

class PromotePreviewTask
    implements Runnable
{

    PromotePreviewTask(PromoteDialogListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.previewPanel.animateTo("preview", 0L, null);
        String title = owner.titleField.getText();
        String details = owner.detailsField.getText();
        if(title == null || title.length() == 0 || title.equals(ResourceMap.get("TXT_PROMOTE_TITLE")))
            title = "";
        if(details == null)
            details = "";
        if(title.length() == 0)
            owner.titleField.setVisible(false);
        Display.getInstance().captureArea(owner.photoImage.getX(), owner.photoImage.getY(), owner.photoImage.getWidth(), owner.photoImage.getHeight(), new PromoteOutputStream(this, title, details));
    }

    final PromoteDialogListener owner;
}
