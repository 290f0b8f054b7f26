package com.uzmap.pkg;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

/** A native module of the app, as its author hands it in through module.json. */
public class EchoModule {

	public EchoModule(UZWebView webView) {
	}

	/**
	 * Answers {"echo": <the msg option>}, so a test can check an option passed through require.
	 */
	public void jsmethod_echo(UZModuleContext context) throws Exception {
		context.success(new JSONObject().put("echo", context.optString("msg")), true);
	}
}
