/*
 * A module call result rendered as JavaScript literal text for the page.
 */
package com.uzmap.pkg.uzcore.uzmodule;

public interface ModuleResult {

	String quote();
}
