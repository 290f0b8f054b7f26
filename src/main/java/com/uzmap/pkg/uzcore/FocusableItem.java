/*
 * Contract for an item that reports an edge for a gravity, takes focus and gives its focus
 * rectangle.
 */
package com.uzmap.pkg.uzcore;

import com.uzmap.pkg.uzcore.web.FocusRect;

public interface FocusableItem {

	int getEdge(int gravity);

	boolean requestFocus();

	FocusRect getFocusRect();
}
