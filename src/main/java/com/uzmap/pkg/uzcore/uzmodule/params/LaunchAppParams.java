/*
 * Reads the androidPkg and uri parameters of an app-launch request and starts another app from
 * them. It can view the uri with whatever app handles it, or use the package's launch intent.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.deepe.common.util.TextUtil;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.external.JsonBuilder;

public class LaunchAppParams extends ModuleParams {

	public final String androidPkg;
	public final String uri;

	public LaunchAppParams(String uri, UZWebView webView) {
		super(uri, webView);
		androidPkg = optString("androidPkg");
		this.uri = optString("uri");
	}

	public boolean isValid() {
		return !TextUtil.isEmpty(androidPkg) || !TextUtil.isEmpty(uri);
	}

	public boolean openByScheme() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// Short-circuits: an empty uri, or a failed UZCoreUtil.appExist check, returns false
		// without starting anything; true comes only from start.
		return !TextUtil.isEmpty(uri) && UZCoreUtil.appExist(intent) && start(intent);
	}

	public void openByPackage() {
		Context context = UZCoreUtil.getContext();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(androidPkg);
		// PackageManager returns null when the package is not installed or has no launcher
		// activity; the error callback then gets {"msg": "app not found"}.
		if (intent == null) {
			error(null, new JsonBuilder().put("msg", "app not found").build(), true);
		} else {
			start(intent);
		}
	}

	private static boolean start(Intent intent) {
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context; the constant
		// true lets start close the && chain in openByScheme.
		UZCoreUtil.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}
}
