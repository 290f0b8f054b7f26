package com.deepe.api.ui.dialog;

/** 对话框的标题、内容与按钮 */
public class DialogContent {
	public String title;
	public String msg;
	public String[] buttons = {"确定"};
}
