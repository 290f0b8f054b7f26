/*
 * Shows an image strip across the top of a parent layout, with an icon loaded from a path or the
 * application icon as fallback, and removes it after a set time or on a tap. Options carries the
 * duration, icon path and click hook; the constructor wires both the tap and the timeout to hide,
 * and show attaches the bar.
 */
package com.uzmap.pkg.uzcore.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.uzmap.pkg.uzcore.PathUtils;
import com.uzmap.pkg.uzcore.UZCoreUtil;

import java.io.IOException;
import java.io.InputStream;

/** window 上方的通知栏：显示 iconPath 的图标 duration 毫秒 */
public class NotificationBar extends ImageView {

	public static class Options {
		public final int duration;
		public String iconPath;
		public boolean preventDefault;

		public Options(int duration) {
			this.duration = duration;
		}

		/** 点击通知栏；返回 false 时通知栏隐藏 */
		public boolean onClick() {
			return false;
		}
	}

	public NotificationBar(Context context, Options options) {
		super(context);
		setImageDrawable(loadIcon(context, options.iconPath));
		setBackgroundColor(0xF0F0F0F0);
		setOnClickListener(v -> {
			// Subclasses override onClick; returning true keeps the bar on screen after a tap.
			if (!options.onClick()) {
				hide();
			}
		});
		// The timeout and a tap both go through hide, which removes the bar only while it still
		// has a parent, so whichever comes second does nothing.
		postDelayed(this::hide, options.duration);
	}

	public void show(ViewGroup parent) {
		// Full width, 56 dp tall; the top gravity takes effect in a FrameLayout parent.
		parent.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UZCoreUtil.dipToPix(56), Gravity.TOP));
	}

	public void hide() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	/** 本地或 asset 中的图片，读不到时为应用图标 */
	public static Drawable loadIcon(Context context, String path) {
		Drawable icon = null;
		if (path != null) {
			// A failed open or an undecodable image leaves icon null, which falls through to the
			// application icon.
			try (InputStream in = PathUtils.openStream(path)) {
				icon = Drawable.createFromStream(in, path);
			} catch (IOException ignored) {
			}
		}
		return icon != null ? icon : context.getApplicationInfo().loadIcon(context.getPackageManager());
	}
}
