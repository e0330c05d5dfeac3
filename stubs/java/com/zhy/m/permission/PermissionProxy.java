/*
 * Stand-in for MPermissions (com.zhy.m.permission): the routing class <Activity>$$PermissionProxy
 * that calls the activity's annotated methods.
 */
package com.zhy.m.permission;

public interface PermissionProxy<T> {
	void grant(T source, int requestCode);

	void denied(T source, int requestCode);

	void rationale(T source, int requestCode);

	boolean needShowRationale(int requestCode);
}
