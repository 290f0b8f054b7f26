/*
 * Logs the loss of a WebView's render process and reports whether it was handled: true when the
 * system killed the process to reclaim memory, false when the process crashed.
 */
package com.uzmap.pkg.uzcore.web;

import android.content.Context;
import android.util.Log;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

class RenderCrashHandler extends BaseRenderWebClient {

    RenderCrashHandler(Context ctx, boolean verbose, String tag) {
        super(ctx, verbose, tag);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        if (!detail.didCrash()) {
            logger.log(Log.ERROR, "System killed the rendering process to reclaim memory.", null);
            // Returning true tells the WebView the app has dealt with the lost process.
            return true;
        }
        logger.log(Log.ERROR, "The WebView rendering process crashed!", null);
        // Returning false leaves the crash unhandled, and Android then ends the app process.
        return false;
    }

}
