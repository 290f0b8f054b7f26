/*
 * Lists the services a page needs from its host: context, path resolution, secure values, activity
 * start and UI-thread work.
 */
package com.uzmap.pkg.uzcore.uzmodule.bridge;

import android.content.Context;
import android.content.Intent;

import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

/** 运行页面的宿主（Activity） */
public interface ModuleHost {

	Context context();

	boolean inImmerseState();

	String makeRealPath(String path);

	/** widget 的 res/key.xml 中名为 key 的项 */
	String getSecureValue(String key);

	void startActivity(Intent intent);

	void runOnUiThread(Runnable action);

	/** 宿主销毁后为 false */
	boolean isActive();

	UZWidgetInfo getWidgetInfo();
}
