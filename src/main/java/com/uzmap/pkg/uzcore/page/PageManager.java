/*
 * Frame operations that a page container offers to the bridge: reordering, showing, hiding and
 * placing frames named relative to a calling page, plus system bar insets and frame-group
 * handling. Each check method pairs with an open or close call that takes the same name and
 * caller.
 */
package com.uzmap.pkg.uzcore.page;

import com.uzmap.pkg.uzcore.AppWebView;
import com.uzmap.pkg.uzcore.ui.ViewInsets;
import com.uzmap.pkg.uzcore.uzmodule.params.FrameOptions;
import com.uzmap.pkg.uzcore.uzmodule.params.FrameOrderParams;
import com.uzmap.pkg.uzcore.uzmodule.params.TypedParams;

public interface PageManager {

	void reorderFrame(FrameOrderParams opts);

	ViewInsets getInsets();

	boolean checkOpenFrame(String name, AppWebView caller);

	boolean openFrame(String name, AppWebView caller);

	boolean checkCloseFrame(String name, AppWebView caller);

	boolean closeFrame(String name, AppWebView caller);

	void setFramePosition(FrameOptions opts);

	void handleFrameGroup(TypedParams opts);
}
