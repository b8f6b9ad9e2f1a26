/*
 * Runs once the dialog fade-in ends. It scrolls the dialog container with scrollTo(1, 0) over 1000
 * ms, then schedules CouponHintStep2 to run 500 ms later.
 */
package com.lanretec.app;

import com.lanretec.framework.util.Scheduler;

class CouponHintStep1
    implements Runnable
{

    CouponHintStep1(CouponHintTask hintTask)
    {
        owner = hintTask;
    }

    @Override
    public void run()
    {
        owner.dialogContainer.scrollTo(1, 0, 1000L);
        Scheduler.schedule(500L, null, new CouponHintStep2(this));
    }

    final CouponHintTask owner;
}
