/*
 * Handles the outcome of a Facebook write-permission request. On result 0 it saves
 * FB_WRITE_PERMISSIONS_GRANTED and runs the action that was waiting on the permission. On -5 it
 * only dismisses the wait dialogs and logs the cancel. Any other code shows a retry dialog, whose
 * PermissionRetryTask repeats the request with the same flag and action.
 */
package com.lanretec.app;

import com.lanretec.framework.os.impl.LoginListener;

class FacebookPermissionCallback
    implements LoginListener
{

    FacebookPermissionCallback(SellApp sellApp, Runnable resume, boolean askForPostRights)
    {
        owner = sellApp;
        retry = resume;
        retryFlag = askForPostRights;
    }

    @Override
    public void onLoginResult(int result, String accountName, String token, String userId)
    {
        switch (result)
        {
        case -5:
            owner.dismissWaitDialogs();
            owner.dataManager.trackEvent("fb write perm cancelled", 1);
            break;
        case 0:
            FeatureFlags.putBoolean("FB_WRITE_PERMISSIONS_GRANTED", true);
            FeatureFlags.save();
            owner.dataManager.trackEvent("fb write perm granted", 1);
            owner.dismissWaitDialogs();
            retry.run();
            break;
        default:
            owner.dismissWaitDialogs();
            owner.showRetryDialog("!TXT_POST_PERM_ERROR", new PermissionRetryTask(this), null);
            owner.dataManager.trackEvent("fb write perm error", 1);
            break;
        }
    }

    final SellApp owner;
    final Runnable retry;
    final boolean retryFlag;
}
