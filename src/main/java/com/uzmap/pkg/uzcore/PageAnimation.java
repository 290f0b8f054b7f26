/*
 * Builds the enter or exit view animation for a page from a type word and a duration in
 * milliseconds.
 */
package com.uzmap.pkg.uzcore;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class PageAnimation {

	public String type;
	public int duration;

	/** 视图动画：fade 为渐变，none 为无，其余从右侧移入或向右移出 */
	public Animation create(boolean in) {
		Animation animation;
		if ("none".equals(type)) {
			return null;
		} else if ("fade".equals(type)) {
			animation = new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f);
		} else {
			// X is measured in view widths: entering goes from 1 to 0, leaving goes from 0 to 1,
			// and Y stays at 0.
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, in ? 1f : 0f,
					Animation.RELATIVE_TO_SELF, in ? 0f : 1f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
		}
		animation.setDuration(duration);
		return animation;
	}
}
