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

	/** {name, granted} of each type: granted when all its permissions are */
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
