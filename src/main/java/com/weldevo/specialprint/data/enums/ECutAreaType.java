/*
 * String names for cut area shapes; each value is spelled exactly like its constant name.
 */
package com.weldevo.specialprint.data.enums;

import com.torbeno.android.agm.lib.base.bean.BaseBean;

public class ECutAreaType extends BaseBean {

	private static final long serialVersionUID = 1L;

	public static final String CIRCLE = "CIRCLE";				//圆形

	public static final String POLYGON = "POLYGON";				//多边形

	public static final String RECTANGLE = "RECTANGLE";			//四边形

}
