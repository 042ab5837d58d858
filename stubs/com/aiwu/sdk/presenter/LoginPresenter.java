// Stand-in for the AiWu channel SDK (sign-in and billing), which cannot be had here.
package com.aiwu.sdk.presenter;

import android.app.Activity;

import com.aiwu.sdk.httplister.LogoutListener;

/**
 * Logout stands for the SDK's dialog: it answers at once with the code a user would pick there.
 */
public class LoginPresenter {
    /** 200 exits the game, 201 switches the account. Set by the example or a test. */
    public static int logoutCode = 200;
    /** How many times Logout was asked, so a run can see it. */
    public static int logoutCount;

    private static final LoginPresenter INSTANCE = new LoginPresenter();
    private LogoutListener logoutListener;

    public static LoginPresenter getInstance() {
        return INSTANCE;
    }

    public void SetLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    public void Logout(Activity activity, String title, String arg2, String arg3) {
        logoutCount++;
        if (logoutListener != null) {
            logoutListener.Success(logoutCode, title);
        }
    }
}
