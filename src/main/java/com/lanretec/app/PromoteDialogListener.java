/*
 * Event handler for the promote dialog, built like the flyer dialog handler but without change
 * detection. Send goes through the subscription check to PromotePreviewTask when the publish
 * status is 3, and otherwise answers the dialog listener with 0. Cancel answers with 1 at once,
 * and photo opens the image picker with PhotoPickerCallback. Edits to the title or details refresh
 * the send button.
 */
package com.lanretec.app;

import com.lanretec.framework.os.TempStorage;
import com.lanretec.framework.os.impl.ImagePicker;
import com.lanretec.framework.os.impl.StorageManager;
import com.lanretec.framework.ui.DialogListener;
import com.lanretec.framework.ui.layout.LayoutButtonItem;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutImageItem;
import com.lanretec.framework.ui.layout.LayoutItem;
import com.lanretec.framework.ui.layout.LayoutListener;
import com.lanretec.framework.ui.layout.LayoutTextEditItem;
import com.lanretec.resource.ResourceMap;

class PromoteDialogListener extends LayoutListener {

    PromoteDialogListener(SellApp sellApp, String[] photoPaths, LayoutButtonItem sendButton, LayoutTextEditItem titleField, DialogListener dialogListener, LayoutContainerItem dialogContainer, LayoutContainerItem previewPanel, LayoutTextEditItem detailsField, LayoutImageItem photoImage, AppDetails appDetails, LayoutItem emptyPhoto, LayoutContainerItem titleContainer) {

        owner = sellApp;
        this.photoPaths = photoPaths;
        this.sendButton = sendButton;
        this.titleField = titleField;
        this.dialogListener = dialogListener;
        panel = dialogContainer;
        this.previewPanel = previewPanel;
        this.detailsField = detailsField;
        this.photoImage = photoImage;
        this.appDetails = appDetails;
        this.emptyPhoto = emptyPhoto;
        this.titleContainer = titleContainer;
    }

    final SellApp owner;

    /**
     * Shared one-element array; only slot 0 is read, by refreshSendButton.
     */
    final String photoPaths[];

    final LayoutTextEditItem titleField;

    /**
     * The container this listener serves; closeDialog is called only while it is still
     * owner.dialog.
     */
    final LayoutContainerItem panel;

    final DialogListener dialogListener;

    final LayoutContainerItem previewPanel;

    final LayoutTextEditItem detailsField;

    final AppDetails appDetails;

    final LayoutItem emptyPhoto;

    final LayoutContainerItem titleContainer;

    final LayoutImageItem photoImage;

    final LayoutButtonItem sendButton;

    /**
     * Sets state 0 once photoPaths[0] is set and state 2 while it is null. Title and details text
     * do not change the state, even though edits call this method.
     */
    final void refreshSendButton() {
        if (photoPaths[0] != null) {
            sendButton.setState(0);
        } else {
            sendButton.setState(2);
        }
    }

    @Override
    public boolean onEvent(String id, int event) {
        switch (event) {
            case 2:
                if (id.equals("promote_title")) {
                    titleField.setFocus(true);
                    return true;
                } else if (id.equals("send")) {
                    owner.setNoteVisible(false);
                    // Only publish state 3 goes through the subscription check and preview
                    // capture; otherwise the dialog listener gets result 0 directly.
                    if (owner.dataManager.getAppDetails().getStatus() == 3) {
                        owner.dataManager.trackEvent("promote send tapped", 1);
                        owner.ensureSubscribed(new
                                PromotePreviewTask(this));
                    } else {
                        owner.dataManager.trackEvent("promote send tapped (unpublished)",
                                1);
                        // The dialog closes only if the listener returns true and this panel is
                        // still the shown dialog.
                        if (dialogListener.onResult(0, null) && panel == owner.dialog) {
                            owner.closeDialog(true);
                        }
                    }
                    return true;
                } else {
                    if (id.equals("cancel")) {
                        // Cancel discards at once, with no second-tap warning and no comparison of
                        // fields; showCurrentNote runs first.
                        owner.showCurrentNote();
                        owner.dataManager.trackEvent("promote canceled", 1);
                        if (dialogListener.onResult(1, null) && panel == owner.dialog) {
                            owner.closeDialog(true);
                        }
                        return true;
                    }
                    if (id.equals("photo")) {
                        owner.dataManager.trackEvent("promote photo tapped", 1);

                        // Temp storage "TEMP_IMAGE" is opened with argument 5 and passed to the
                        // picker callback together with this listener.
                        TempStorage temp = StorageManager.openTempStorage("TEMP_IMAGE", 5);
                        // The requested image size is the photo item's current width and height.
                        // No return follows, so the event then reaches break and super.onEvent.
                        ImagePicker.pickImage("image/*", ResourceMap.get("TXT_PICK_PHOTO"), photoImage.getWidth(), photoImage.getHeight(), new PhotoPickerCallback(this, temp));
                    }
                }
                break;
            case 3:
                // Editing the title or details refreshes the send button mode.
                if (id.equals("promote_title") || id.equals("promote_details")) {
                    refreshSendButton();
                    return true;
                }
                break;
            default:
                break;
        }

        return super.onEvent(id, event);
    }

}
