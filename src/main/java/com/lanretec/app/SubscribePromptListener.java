/*
 * Answers the subscribe prompt: result 0 opens the subscribe dialog with
 * SubscribePromptCancelListener, and other results do nothing. It returns true in every case.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogListener;

class SubscribePromptListener extends DialogListener
{

    SubscribePromptListener(SellApp sellapp)
    {
        super();
        owner = sellapp;
    }

    @Override
    public boolean onResult(int result, Object data)
    {
        if (result == 0)
            owner.showSubscribeDialog(new SubscribePromptCancelListener(this));
        return true;
    }

    final SellApp owner;
}
