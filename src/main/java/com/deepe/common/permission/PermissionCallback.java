/*
 * Receives the result of a permission request started through PermissionHelper. It supplies the
 * activity that shows the request and the permission types the page asked for.
 */
package com.deepe.common.permission;

import android.app.Activity;

import java.util.List;

/** 权限请求的结果回调，types 为页面请求的权限类型 */
public abstract class PermissionCallback {

	private final List<String> types;

	public PermissionCallback(List<String> types) {
		this.types = types;
	}

	public List<String> getTypes() {
		return types;
	}

	public abstract void onResult(int requestCode, PermissionResult state);

	public abstract Activity getActivity();
}
