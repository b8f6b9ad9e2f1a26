/*
 * Sends the flyer once permission is settled. It shows a wait message, then calls addUpdateFlyer
 * with the existing id, or null for a new flyer. The captured image bytes go with it, and
 * FlyerSubmitCallback handles the result.
 */
package com.lanretec.app;

import com.lanretec.resource.ResourceMap;

class FlyerSubmitTask
    implements Runnable
{

    FlyerSubmitTask(FlyerImageStream flyerimagestream)
    {
        owner = flyerimagestream;
    }

    @Override
    public void run()
    {
        owner.task.owner.owner.showWaitMessage(null);
        byte imageData[] = owner.buffer.toByteArray();
        // A null or placeholder title becomes "", null details become "", and the Facebook
        // checkbox is read again here rather than taken from the preview step.
        owner.task.owner.owner.dataManager.addUpdateFlyer(owner.task.owner.existingFlyer == null ? null : owner.task.owner.existingFlyer.getId(), owner.title == null || owner.title.equals(ResourceMap.get("TXT_ADDFLYER_ENTER_TITLE")) ? "" : owner.title, owner.details == null ? "" : owner.details, owner.task.owner.photoImage.getImageId(), imageData, owner.task.owner.fbPostButton.isChecked(), new FlyerSubmitCallback(this));
        owner.task.owner.owner.dataManager.trackEvent("add flyer sent", 1);
    }

    final FlyerImageStream owner;
}
