/*
 * Call arguments that read an optional page animation.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.PageAnimation;
import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONObject;

public class AnimationParams extends ModuleParams {

	public AnimationParams(String uri, UZWebView webView, boolean target) {
		super(uri, webView);
	}

	/** 参数 animation 为 {type, duration} */
	public PageAnimation getAnimation() {
		JSONObject json = optJSONContext("animation");
		PageAnimation animation = new PageAnimation();
		// Defaults are type push, which slides, and 300 ms when animation or a field is missing.
		animation.type = json != null ? json.optString("type", "push") : "push";
		animation.duration = json != null ? json.optInt("duration", 300) : 300;
		return animation;
	}
}
