package com.lanretec.app;

class LoginCallback implements ResultCallback {

    LoginCallback(SellApp param, String param1) {
        screen = param;
        email = param1;
    }

    final SellApp screen;
    final String email;

    @Override
    public void onResult(int param) {
        // On success the wait dialog stays up while the app of that id becomes this device's app.
        if (param == 0)
            screen.dataManager.createApp(email, new LoginCompleteCallback(this));
        else {
            screen.dismissWaitDialogs();
            // On failure the retry dialog has no actions attached.
            screen.showRetryDialog("!TXT_LOGIN_ERROR", (Runnable) null, (Runnable) null);
        }
    }
}
