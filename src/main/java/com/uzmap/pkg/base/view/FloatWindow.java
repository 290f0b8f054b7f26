/*
 * Shows an icon on the right edge of one activity's decor view and reports clicks to the page that
 * opened it. getInstance keeps a single object and replaces it when asked for another activity.
 * open stores the page context and shows the view on the UI thread. The setters store size, offset
 * and icons and then call apply, which sizes and places the view and picks the icon from the
 * current network state. dismiss removes the view and drops the shared instance, so the next
 * getInstance builds a new one.
 */
package com.uzmap.pkg.base.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.external.JsonBuilder;
import com.uzmap.pkg.uzcore.ui.NotificationBar;
import com.uzmap.pkg.uzcore.uzmodule.params.ModuleParams;

/**
 * Activity 上靠右边缘的图标：有网络时为连接图标，否则为断开图标；点击回调打开它的页面。
 * outOfBounds: 伸出屏幕边缘的 dip；scale: 边长为几个 16dip
 */
public class FloatWindow {

	/**
	 * Shared across calls; set by getInstance and cleared by dismiss.
	 */
	private static FloatWindow instance;

	private final Activity activity;
	private ImageView view;
	/**
	 * The page context that receives click events; set by open.
	 */
	private ModuleParams moduleContext;
	private Drawable connectIcon;
	private Drawable disconnectIcon;
	private int outOfBounds;
	private int scale = 3;

	private FloatWindow(Activity activity) {
		this.activity = activity;
	}

	public static synchronized FloatWindow getInstance(Activity activity) {
		// A different activity gets a new object; the old one's view is not removed here.
		if (instance == null || instance.activity != activity) {
			instance = new FloatWindow(activity);
		}
		return instance;
	}

	public void open(ModuleParams moduleContext, String widgetId) {
		this.moduleContext = moduleContext;
		// The view is created and added on the UI thread.
		activity.runOnUiThread(this::show);
	}

	public void hide() {
		if (view != null) {
			// GONE keeps the view attached but takes it out of layout; show makes it visible
			// again.
			view.setVisibility(View.GONE);
		}
	}

	public void stopService() {
		dismiss();
	}

	public void setIcons(String connectIconPath, String disconnectIconPath) {
		connectIcon = NotificationBar.loadIcon(activity, connectIconPath);
		disconnectIcon = NotificationBar.loadIcon(activity, disconnectIconPath);
		// Before show, apply returns at once, and show applies the stored values later.
		apply();
	}

	public void setOutOfBounds(int outOfBounds) {
		this.outOfBounds = outOfBounds;
		apply();
	}

	public void setScale(int scale) {
		this.scale = scale;
		apply();
	}

	public boolean isShown() {
		// False before the first show and while hidden.
		return view != null && view.isShown();
	}

	public void show() {
		if (view == null) {
			view = new ImageView(activity);
			view.setOnClickListener(v -> {
				if (moduleContext != null) {
					// The second argument false is passed with each click event, so one open can
					// receive many clicks.
					moduleContext.success(new JsonBuilder().put("type", "click").build(), false);
				}
			});
			((ViewGroup) activity.getWindow().getDecorView()).addView(view);
		}
		view.setVisibility(View.VISIBLE);
		apply();
	}

	private void apply() {
		if (view == null) {
			return;
		}
		// The side is 16 dip times scale; the default scale 3 gives a 48 dip square.
		int size = UZCoreUtil.dipToPix(16 * scale);
		view.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
		// With end gravity, a positive offset moves the icon to the right, partly past the screen
		// edge.
		view.setTranslationX(UZCoreUtil.dipToPix(outOfBounds));
		NetworkInfo network = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		// The icon matches the network state only at the moment apply runs.
		Drawable icon = network != null && network.isConnected() ? connectIcon : disconnectIcon;
		// If the chosen icon failed to load or was never set, loadIcon with null supplies the
		// fallback.
		view.setImageDrawable(icon != null ? icon : NotificationBar.loadIcon(activity, null));
	}

	public void dismiss() {
		((ViewGroup) activity.getWindow().getDecorView()).removeView(view);
		instance = null;
	}
}
