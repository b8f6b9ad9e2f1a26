/*
 * Closing handler for the subscribe dialog opened from the prompt. It only logs a cancel on result
 * 1 and returns true; there is no continuation to run.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogListener;

class SubscribePromptCancelListener extends DialogListener
{

    SubscribePromptCancelListener(SubscribePromptListener subscribeprompt)
    {
        super();
        owner = subscribeprompt;
    }

    @Override
    public boolean onResult(int result, Object data)
    {
        if (result == 1)
            owner.owner.dataManager.trackEvent("subscribe popup canceled", 1);
        return true;
    }

    final SubscribePromptListener owner;
}
