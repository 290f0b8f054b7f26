/*
 * Collects the permissions found granted, plus the never flag, both filled by PermissionHelper,
 * and turns them into one {name, granted} JSON entry per requested type.
 */
package com.deepe.common.permission;

import com.uzmap.pkg.uzcore.external.JsonBuilder;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionResult {

	final Set<String> granted = new HashSet<>();
	boolean never;

	public boolean neverAsk() {
		return never;
	}

	/** 每个类型的 {name, granted}：其权限全部授予时 granted 为 true */
	public JSONArray toResult(List<String> types) {
		JSONArray list = new JSONArray();
		for (String type : types) {
			List<String> permissions = PermissionHelper.getPermissions(type);
			list.put(new JsonBuilder().put("name", type)
					.put("granted", permissions != null && granted.containsAll(permissions)).build());
		}
		return list;
	}
}
