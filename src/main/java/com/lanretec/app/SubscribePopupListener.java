/*
 * Answers the subscribe popup. Result 0 opens the subscribe dialog and leaves the continuation to
 * its cancel listener; any other result runs the continuation now. A null continuation is skipped,
 * and the method always returns true.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogListener;

class SubscribePopupListener extends DialogListener
{

    SubscribePopupListener(SellApp sellapp, Runnable runnable)
    {
        super();
        owner = sellapp;
        onResult = runnable;
    }

    @Override
    public boolean onResult(int result, Object data)
    {
        if (result == 0)
            owner.showSubscribeDialog(new SubscribePopupCancelListener(this));
        else
        if (onResult != null)
            onResult.run();
        return true;
    }

    final SellApp owner;
    final Runnable onResult;
}
