/*
 * Runs the flyer preview step for a published app. It saves the Facebook choice as FLYER_FB_POST,
 * moves the preview panel to its preview state and hides an empty or placeholder title field. It
 * then captures the photo item's area into a FlyerImageStream.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.Display;
import com.lanretec.resource.ResourceMap;

class FlyerPreviewTask implements Runnable {
    final FlyerDialogListener owner;

    FlyerPreviewTask(FlyerDialogListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        FeatureFlags.putBoolean("FLYER_FB_POST",
                owner.fbPostButton.isChecked());
        FeatureFlags.save();
        owner.previewPanel.animateTo("preview", 0L, null);
        String title = owner.titleField.getText();
        String details = owner.detailsField.getText();
        if (title == null || title.length() == 0
                || title.equals(ResourceMap.get("TXT_ADDFLYER_ENTER_TITLE"))) {
            // The unchanged title is still passed on; FlyerSubmitTask turns null or the
            // placeholder into an empty string.
            owner.titleField.setVisible(false);
        }
        Display.getInstance().captureArea(owner.photoImage.getX(),
                owner.photoImage.getY(), owner.photoImage.getWidth(), owner.photoImage.getHeight(),
                new FlyerImageStream(this, title, details));
    }
}
