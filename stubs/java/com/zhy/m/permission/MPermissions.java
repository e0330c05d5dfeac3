/*
 * Stand-in for MPermissions (com.zhy.m.permission): requests runtime permissions and reports the
 * outcome through the activity's <Activity class name>$$PermissionProxy, found by reflection.
 */
package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class MPermissions {

	private static final String SUFFIX = "$$PermissionProxy";

	private MPermissions() {
	}

	/** Grants at once when every permission is held already, else asks the user. */
	public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		if (denied.isEmpty()) {
			findProxy(activity).grant(activity, requestCode);
		} else {
			ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
		}
	}

	/** Routes the answer of the permission dialog: granted only when every permission was granted. */
	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
		boolean granted = true;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		if (granted) {
			findProxy(activity).grant(activity, requestCode);
		} else {
			findProxy(activity).denied(activity, requestCode);
		}
	}

	@SuppressWarnings("unchecked")
	private static PermissionProxy<Activity> findProxy(Activity activity) {
		String name = activity.getClass().getName() + SUFFIX;
		try {
			return (PermissionProxy<Activity>) Class.forName(name).newInstance();
		} catch (Exception e) {
			throw new RuntimeException("can not find " + name, e);
		}
	}
}
