/*
 * Holds the dialog background color; 0 means no change.
 */
package com.deepe.api.ui.dialog;

public class DialogStyle {
	public int bgColor;
}
