package com.lanretec.app;

class FlyerSubmitCallback
    implements ResultCallback
{

    FlyerSubmitCallback(FlyerSubmitTask flyersubmittask)
    {
        owner = flyersubmittask;
    }

    @Override
    public void onResult(int result)
    {
        // dialogListener always gets result 0 with the server code as data, even after the error
        // dialog.
        owner.owner.task.owner.owner.dismissWaitDialogs();
        owner.owner.task.owner.owner.closeDialog(true);
        if (result != 0)
            owner.owner.task.owner.owner.showQueryDialog(owner.owner.task.owner.existingFlyer == null ? "!TXT_ADD_FLYER_ERROR" : "!TXT_UPDATE_FLYER_ERROR", "!TXT_OK", null, null, null);
        owner.owner.task.owner.dialogListener.onResult(0, new Integer(result));
    }

    final FlyerSubmitTask owner;
}
