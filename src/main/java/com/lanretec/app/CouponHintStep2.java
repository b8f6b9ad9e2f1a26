/*
 * Timer step that scrolls the dialog container back to (0, 0) over 1000 ms, reaching the container
 * through its CouponHintStep1 owner. It then schedules CouponHintDone 1000 ms later to record the
 * hint as shown.
 */
package com.lanretec.app;

import com.lanretec.framework.util.Scheduler;
import com.lanretec.framework.util.TimerCallback;

class CouponHintStep2
    implements TimerCallback
{

    CouponHintStep2(CouponHintStep1 hintStep)
    {
        owner = hintStep;
    }

    @Override
    public void onTimer(Object data)
    {
        owner.owner.dialogContainer.scrollTo(0, 0, 1000L);
        Scheduler.schedule(1000L, null, new CouponHintDone(this));
    }

    final CouponHintStep1 owner;
}
