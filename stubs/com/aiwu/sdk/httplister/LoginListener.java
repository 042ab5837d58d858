// Stand-in for the AiWu channel SDK (sign-in and billing), which cannot be had here.
package com.aiwu.sdk.httplister;

public interface LoginListener {
    void Success(int respone_code, String respone_data);

    void Error(Exception ce);

    void Failure(String respone_data);
}
