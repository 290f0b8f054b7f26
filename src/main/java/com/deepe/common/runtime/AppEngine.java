package com.deepe.common.runtime;

public class AppEngine {

	/** 加锁时只有 ignoreLock 的 window 可以打开，window 与 widget 不可关闭 */
	public static boolean locked;

	public static boolean isLocked() {
		return locked;
	}
}
