package com.uzmap.pkg.uzcore.widget;

import com.uzmap.pkg.uzcore.uzmodule.params.WidgetParams;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

/** 待打开的 widget 及其启动参数 */
public class WidgetEntry extends UZWidgetInfo {

	public WidgetParams launchParams;
}
