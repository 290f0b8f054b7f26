/*
 * Holds the title, message and button labels of a dialog; without other labels there is a single
 * button.
 */
package com.deepe.api.ui.dialog;

public class DialogContent {
	public String title;
	public String msg;
	public String[] buttons = {"确定"};
}
