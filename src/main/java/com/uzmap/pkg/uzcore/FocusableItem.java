package com.uzmap.pkg.uzcore;

import com.uzmap.pkg.uzcore.web.FocusRect;

/** 可通过方向键获取焦点的视图 */
public interface FocusableItem {

	int getEdge(int gravity);

	boolean requestFocus();

	FocusRect getFocusRect();
}
