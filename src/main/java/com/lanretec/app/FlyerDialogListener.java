/*
 * Event handler for the add/edit flyer dialog. A tap on send either goes through the subscription
 * check to FlyerPreviewTask (publish status 3) or answers the dialog listener at once. A tap on
 * cancel compares the fields with the existing flyer and needs a second tap within 5 seconds to
 * discard changes. A tap on photo launches the image picker with FlyerPhotoPicker, which fills
 * photoPaths[0] and calls refreshSendButton.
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

class FlyerDialogListener extends LayoutListener {
    final SellApp owner;

    FlyerDialogListener(SellApp sellApp, String[] photoPaths, LayoutButtonItem sendButton, LayoutTextEditItem titleField, DialogListener dialogListener, LayoutContainerItem dialogContainer, LayoutButtonItem postButton, LayoutContainerItem previewPanel, LayoutTextEditItem detailsField, LayoutImageItem photoImage, Flyer existingFlyer, LayoutItem emptyPhoto, LayoutContainerItem titleContainer) {
        owner = sellApp;
        this.photoPaths = photoPaths;
        this.sendButton = sendButton;
        this.titleField = titleField;
        this.dialogListener = dialogListener;
        panel = dialogContainer;
        fbPostButton = postButton;
        this.previewPanel = previewPanel;
        this.detailsField = detailsField;
        this.photoImage = photoImage;
        this.existingFlyer = existingFlyer;
        this.emptyPhoto = emptyPhoto;
        this.titleContainer = titleContainer;
    }

    /**
     * Time of the last cancel warning. Starting at Long.MIN_VALUE makes MIN_VALUE + 5000 a large
     * negative number, so the current time never falls inside the window before the first warning.
     */
    long lastCancelPromptTime = Long.MIN_VALUE;

    /**
     * The container this listener serves. The dialog is closed only while this container is still
     * owner.dialog, so a listener from a replaced dialog does not close the current one.
     */
    final LayoutContainerItem panel;

    final DialogListener dialogListener;

    final LayoutButtonItem fbPostButton;

    final LayoutContainerItem previewPanel;

    final LayoutTextEditItem detailsField;

    final LayoutItem emptyPhoto;

    final LayoutContainerItem titleContainer;

    final LayoutImageItem photoImage;

    /**
     * Shared one-element array: FlyerPhotoPicker writes the picked path into slot 0, and
     * refreshSendButton reads it.
     */
    final String photoPaths[];

    final LayoutButtonItem sendButton;

    final LayoutTextEditItem titleField;

    final Flyer existingFlyer;

    /**
     * Sets send button state 0 once a photo path exists and 2 otherwise; the title and details
     * text do not affect the state.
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
            if (id.equals("flyer_title")) {
                titleField.setFocus(true);
                return true;
            } else if (id.equals("send")) {
                owner.setNoteVisible(false);
                // Only publish state 3 goes through the subscription check and preview capture;
                // otherwise the dialog listener gets result 0 directly.
                if (owner.dataManager.getAppDetails().getStatus() == 3) {
                    owner.dataManager.trackEvent("add flyer send tapped", 1);
                    owner.ensureSubscribed(new FlyerPreviewTask(
                            this));
                } else {
                    owner.dataManager.trackEvent("add flyer send tapped (unpublished)",
                            1);
                    // closeDialog runs only when the listener returns true and this panel is still
                    // the shown dialog.
                    if (dialogListener.onResult(0, null) && panel == owner.dialog) {
                        owner.closeDialog(true);
                    }
                }
                return true;
            } else if (id.equals("cancel")) {
                // A new flyer (existingFlyer null) never counts as changed, so cancelling it
                // discards at once.
                boolean wereChangesMade = false;
                if (existingFlyer != null) {
                    String title = titleField.getText();
                    // The placeholder prompt counts as an empty title, so an untouched field
                    // matches a stored empty title.
                    if (title.equals(ResourceMap.get("TXT_ADDFLYER_ENTER_TITLE"))) {
                        title = "";
                    }

                    String details = detailsField.getText();

                    // Title and details count as changed only when the references differ and the
                    // values are not equal. The photo counts as changed when an image id is set
                    // and differs from getOriginalPic. The Facebook setting counts when having a
                    // refId disagrees with the checkbox, so a flyer with a refId and the box
                    // unchecked counts as changed.
                    wereChangesMade = (existingFlyer.getTitle() != title
                            && (title == null || !title
                                    .equals(existingFlyer.getTitle()))
                            || existingFlyer.getDetails() != details
                            && (details == null || !details
                                    .equals(existingFlyer.getDetails()))
                            || photoImage.getImageId() != null
                            && !existingFlyer.getOriginalPic().equals(
                                    photoImage.getImageId()) || existingFlyer.getRefId() != null != fbPostButton
                            .isChecked());
                }

                // a first cancel with unsaved changes only warns; a second one within 5 seconds discards
                if (!wereChangesMade
                        || System.currentTimeMillis() <= lastCancelPromptTime
                                + 5000L) {
                    owner.showCurrentNote();
                    owner.dataManager.trackEvent("add flyer canceled", 1);
                    if (dialogListener.onResult(1, null) && panel == owner.dialog) {
                        owner.closeDialog(true);
                    }

                } else {
                    owner.showNote("!TXT_ADDCOUPON_CANCEL_NOTE", false);
                    // Stamping the warning time opens the 5-second window: after a warning at t, a
                    // cancel at t+3000 discards and one at t+6000 warns again.
                    lastCancelPromptTime = System.currentTimeMillis();
                }
                return true;
            } else if (id.equals("photo")) {
                //set image
                owner.dataManager.trackEvent("add flyer photo tapped", 1);
                // Temp storage "TEMP_IMAGE" is opened with argument 5 and handed to the picker
                // callback, which allocates its own slot from it.
                TempStorage tmpFileForSetPhoto = StorageManager.openTempStorage("TEMP_IMAGE", 5);
                // The requested size is the photo item's current width and height. After the
                // picker is launched, the event still falls through to super.onEvent.
                ImagePicker.pickImage("image/*",
                        ResourceMap.get("TXT_PICK_PHOTO"),
                        photoImage.getWidth(), photoImage.getHeight(),
                        new FlyerPhotoPicker(this, tmpFileForSetPhoto));
            }
            break;
        case 3:
            // Editing the title or details refreshes the send button mode.
            if (id.equals("flyer_title") || id.equals("flyer_details")) {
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
