package com.lanretec.app;

class CouponSubmitCallback
    implements ResultCallback
{
    CouponSubmitCallback(CouponSubmitTask task) {
        owner = task;
    }

    @Override
    public void onResult(int result) {
        // The wait message and dialog close first. resultListener then always gets result 0, with
        // the server code as data.
        owner.owner.task.owner.controller.dismissWaitDialogs();
        owner.owner.task.owner.controller.closeDialog(true);
        if (result != 0) {
            owner.owner.task.owner.controller.showQueryDialog(owner.owner.task.owner.coupon == null ? "!TXT_ADD_COUPON_ERROR" : "!TXT_UPDATE_COUPON_ERROR", "!TXT_OK", null, 
                                                              null, null);
        }
        owner.owner.task.owner.resultListener.onResult(0, new Integer(result));
    }

    final CouponSubmitTask owner;
}
