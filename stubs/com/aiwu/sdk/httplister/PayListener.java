// Stand-in for the AiWu channel SDK (sign-in and billing), which cannot be had here.
package com.aiwu.sdk.httplister;

public interface PayListener {
    void PayWarning(String msg);

    void PaySuccess(String msg);

    void PayFailure(String msg);
}
