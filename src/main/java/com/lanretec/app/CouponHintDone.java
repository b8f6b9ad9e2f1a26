/*
 * Last link of the coupon type hint chain. When its timer fires it saves
 * WAS_COUPON_TYPE_HINT_SHOWN as true, so CouponHintTask skips the hint from then on.
 */
package com.lanretec.app;

import com.lanretec.framework.util.TimerCallback;

class CouponHintDone
    implements TimerCallback
{

    CouponHintDone(CouponHintStep2 hintStep)
    {
        owner = hintStep;
    }

    @Override
    public void onTimer(Object data)
    {
        FeatureFlags.putBoolean("WAS_COUPON_TYPE_HINT_SHOWN", true);
        FeatureFlags.save();
    }

    final CouponHintStep2 owner;
}
