package com.obvadex.union.api;

/**
 * 游戏退出时交给插件的回调；爱吾渠道的退出结果由SDK自己处理，不回调它
 */
public interface OnExitListener {
}
