/*
 * Callback for reporting a page's load state, progress, title and URL.
 */
package com.uzmap.pkg.uzcore;

public interface LoadStateListener {

	void onStateChanged(int state, int progress, String title, String url);
}
