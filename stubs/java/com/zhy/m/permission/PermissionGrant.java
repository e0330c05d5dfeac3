/*
 * Stand-in for MPermissions (com.zhy.m.permission): marks the method run when the permissions
 * requested with this request code are granted. The routing itself is done by the
 * <Activity>$$PermissionProxy classes kept in the source tree.
 */
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface PermissionGrant {
	int value();
}
