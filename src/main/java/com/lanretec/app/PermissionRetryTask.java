/*
 * Retry action for the permission error dialog; it repeats the Facebook write-permission request
 * with the original flag and continuation.
 */
package com.lanretec.app;

class PermissionRetryTask
    implements Runnable
{

    PermissionRetryTask(FacebookPermissionCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.owner.requestFacebookWritePermission(owner.retryFlag, owner.retry);
    }

    final FacebookPermissionCallback owner;
}
