/*
 * Key listener arguments holding one key code.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import android.view.KeyEvent;

import com.uzmap.pkg.uzcore.UZWebView;

public class KeyListenerParams extends ModuleParams {

	public final int keyCode;

	public KeyListenerParams(String uri, UZWebView webView) {
		super(uri, webView);
		// Defaults to KEYCODE_BACK when keyCode is missing.
		keyCode = optInt("keyCode", KeyEvent.KEYCODE_BACK);
	}
}
