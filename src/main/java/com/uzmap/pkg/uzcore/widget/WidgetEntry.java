/*
 * Widget info together with the parameters it was launched with.
 */
package com.uzmap.pkg.uzcore.widget;

import com.uzmap.pkg.uzcore.uzmodule.params.WidgetParams;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

public class WidgetEntry extends UZWidgetInfo {

	public WidgetParams launchParams;
}
