package com.lanretec.app;

class LoginCallback implements ResultCallback {

    LoginCallback(SellApp screen, String appId) {
        this.screen = screen;
        this.appId = appId;
    }

    final SellApp screen;
    final String appId;

    @Override
    public void onResult(int result) {
        // On success the wait dialog stays up while the app of that id becomes this device's app.
        if (result == 0)
            screen.dataManager.createApp(appId, new LoginCompleteCallback(this));
        else {
            screen.dismissWaitDialogs();
            // On failure the retry dialog has no actions attached.
            screen.showRetryDialog("!TXT_LOGIN_ERROR", null, null);
        }
    }
}
