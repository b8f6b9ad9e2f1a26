/*
 * Runnable wrapper that calls refreshScreen on the app when it runs.
 */
package com.lanretec.app;

class ScreenRefreshTask
    implements Runnable
{

    ScreenRefreshTask(SellApp sellapp)
    {
        owner = sellapp;
    }

    @Override
    public void run()
    {
        owner.refreshScreen();
    }

    final SellApp owner;
}
