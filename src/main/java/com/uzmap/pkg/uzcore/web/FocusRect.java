/*
 * Moves D-pad focus between FocusableItem views and holds a named rectangle in FocusRect's public
 * edge fields. findNextFocus first asks the parent's native focusSearch and uses its result when
 * that is a FocusableItem. Failing that, a distinct candidate is taken only if it lies further in
 * the key's direction. When the candidate is the current item, FocusFinder searches outward from
 * that item's FocusRect. Whichever item is chosen gets requestFocus and is returned, and null
 * means focus stays where it is.
 */
package com.uzmap.pkg.uzcore.web;

import android.graphics.Rect;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.FocusableItem;

public class FocusRect {
	
	public int left;
	public int top;
	public int right;
	public int bottom;
	public String name;
	
	public FocusRect(String name) {
		this.name = name;
	}
	
	public static FocusableItem findNextFocus(
			FocusableItem focus, FocusableItem next,
			ViewGroup parent, int keyCode) {
		if (next == null) {
			return null;
		}
		// For keys other than the four D-pad keys, direction stays -1 and isNext stays false, so
		// the candidate branch cannot switch focus.
		int direction = -1;
		boolean isNext = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				direction = View.FOCUS_UP;
				// Example: if focus has its top edge at 300 and next at 100, then 300 > 100, so
				// next lies above and qualifies for UP.
				isNext = focus.getEdge(Gravity.TOP) > next.getEdge(Gravity.TOP);
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				direction = View.FOCUS_LEFT;
				isNext = focus.getEdge(Gravity.LEFT) > next.getEdge(Gravity.LEFT);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				direction = View.FOCUS_RIGHT;
				isNext = focus.getEdge(Gravity.RIGHT) < next.getEdge(Gravity.RIGHT);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				direction = View.FOCUS_DOWN;
				isNext = focus.getEdge(Gravity.BOTTOM) < next.getEdge(Gravity.BOTTOM);
				break;
		}
		// focus must be a View for this cast to succeed. It must also be non-null, since the D-pad
		// cases call getEdge on it.
		View nativeFound = parent.focusSearch((View) focus, direction);
        //优先采用原生焦点查找的结果
        if (nativeFound != null && nativeFound instanceof FocusableItem) {
            FocusableItem nativeFocus = (FocusableItem) nativeFound;
            nativeFocus.requestFocus();
            return nativeFocus;
        }
		// This is a reference comparison, so the rectangle search runs only when the candidate is
		// the very same object as the current focus.
		if (next != focus) {
			//仅当候选控件位于按键方向上时才切换
			if (isNext) {
				next.requestFocus();
				return next;
			}
		} 
		else {
			//从当前焦点区域按方向查找相邻控件
			FocusRect rect = next.getFocusRect();
			if (rect != null) {
				// Copies the item's focus edges into an android Rect, which FocusFinder uses as
				// the starting area for the search.
				Rect r = new Rect(rect.left, rect.top, rect.right, rect.bottom);
				View nextFound = FocusFinder.getInstance().findNextFocusFromRect(parent, r, direction);
				if (nextFound != null && nextFound instanceof FocusableItem) {
					FocusableItem neighbour = (FocusableItem) nextFound;
					neighbour.requestFocus();
                    return neighbour;
				}
			}
		}
		return null;
	}
}
