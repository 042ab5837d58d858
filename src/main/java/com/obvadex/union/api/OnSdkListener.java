/*
 * Callbacks through which the plug-in hands the game its login and pay results.
 */
package com.obvadex.union.api;

/**
 * 游戏设置给插件的回调，接收登录和支付的结果
 */
public interface OnSdkListener {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String msg);

    void onPaySuccess();

    void onPayFailed(String msg);
}
