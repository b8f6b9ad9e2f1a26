/*
 * Closing handler for the subscribe dialog opened from the popup. It logs a cancel on result 1,
 * then runs the popup's continuation for any result, if one was given.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogListener;

class SubscribePopupCancelListener extends DialogListener
{

    SubscribePopupCancelListener(SubscribePopupListener subscribepopuplistener)
    {
        super();
        owner = subscribepopuplistener;
    }

    @Override
    public boolean onResult(int result, Object data)
    {
        if (result == 1)
            owner.owner.dataManager.trackEvent("subscribe popup canceled", 1);
        if (owner.onResult != null)
            owner.onResult.run();
        return true;
    }

    final SubscribePopupListener owner;
}
