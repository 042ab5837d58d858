/*
 * Splash-screen plugin for this channel that keeps the base class behavior unchanged.
 */
package com.obvadex.union.impl;

import android.content.Context;

import com.obvadex.union.link.AbsSplashPlugin;

/**
 * 爱吾渠道的闪屏插件，沿用基类的默认行为
 */
public class EGameAiWuSplashPlugin extends AbsSplashPlugin {
	public EGameAiWuSplashPlugin(Context context) {
		super(context);
	}
}
