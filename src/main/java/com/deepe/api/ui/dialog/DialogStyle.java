package com.deepe.api.ui.dialog;

/** 对话框的样式 */
public class DialogStyle {
	public int bgColor;
}
