/*
 * Base for channel splash plug-ins, which only keeps the context it was made with.
 */
package com.obvadex.union.link;

import android.content.Context;

/**
 * 渠道闪屏插件的基类，渠道没有自己的闪屏时沿用它的默认行为
 */
public abstract class AbsSplashPlugin {
    protected Context mContext;

    public AbsSplashPlugin(Context context) {
        mContext = context;
    }
}
