package com.uzmap.pkg.uzcore;

/** 页面加载状态的监听 */
public interface LoadStateListener {

	void onStateChanged(int state, int progress, String title, String url);
}
