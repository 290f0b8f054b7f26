/*
 * Checks and requests Android permissions by type name. getPermissions expands a type through the
 * TYPES table into android.permission names, and checkPermissions collects the granted ones.
 * requestPermissions stores the callback in PENDING under its request code. The Activity's
 * forwarded result then goes to onRequestPermissionsResult, which removes that callback and hands
 * it a PermissionResult.
 */
package com.deepe.common.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 权限类型（camera、contacts、location、phone、storage、microphone…）的检查与请求 */
public class PermissionHelper {

	/**
	 * Keyed by request code; an entry lives from requestPermissions until its result arrives.
	 */
	private static final Map<Integer, PermissionCallback> PENDING = new HashMap<>();

	public static PermissionResult checkPermissions(Context context, List<String> types) {
		PermissionResult result = new PermissionResult();
		for (String type : types) {
			List<String> permissions = getPermissions(type);
			// Unknown types give null and add nothing to the result.
			for (int i = 0; permissions != null && i < permissions.size(); i++) {
				if (context.checkSelfPermission(permissions.get(i)) == PackageManager.PERMISSION_GRANTED) {
					result.granted.add(permissions.get(i));
				}
			}
		}
		return result;
	}

	/**
	 * Each entry holds a type name followed by the permission suffixes it needs, separated by
	 * spaces.
	 */
	private static final String[] TYPES = {"camera CAMERA", "contacts READ_CONTACTS",
			"location ACCESS_FINE_LOCATION ACCESS_COARSE_LOCATION", "phone CALL_PHONE READ_PHONE_STATE",
			"storage READ_EXTERNAL_STORAGE WRITE_EXTERNAL_STORAGE", "microphone RECORD_AUDIO"};

	/** 类型对应的系统权限，未知的类型为 null */
	public static List<String> getPermissions(String type) {
		for (String entry : TYPES) {
			// Example: "location" gives android.permission.ACCESS_FINE_LOCATION and
			// android.permission.ACCESS_COARSE_LOCATION.
			String[] names = entry.split(" ");
			if (names[0].equals(type)) {
				List<String> list = new ArrayList<>();
				for (int i = 1; i < names.length; i++) {
					list.add("android.permission." + names[i]);
				}
				return list;
			}
		}
		return null;
	}

	/** 结果由 Activity 转来的 onRequestPermissionsResult 应答 */
	public static void requestPermissions(int requestCode, List<String> permissions, PermissionCallback callback) {
		// The callback is stored before the system request, so a reused request code replaces the
		// earlier callback.
		PENDING.put(requestCode, callback);
		callback.getActivity().requestPermissions(permissions.toArray(new String[0]), requestCode);
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// remove lets each callback be answered at most once; results for unknown codes are
		// ignored.
		PermissionCallback callback = PENDING.remove(requestCode);
		if (callback == null) {
			return;
		}
		PermissionResult result = new PermissionResult();
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				result.granted.add(permissions[i]);
			} else if (!callback.getActivity().shouldShowRequestPermissionRationale(permissions[i])) {
				result.never = true;
			}
		}
		callback.onResult(requestCode, result);
	}
}
