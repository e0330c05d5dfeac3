/*
 * Returns true only when every entry keyed 0 to size minus one is true; an empty map gives true.
 */
package com.weldevo.Util;

import java.util.Map;

public class CheckState {
	
	public static boolean isAll(Map<Integer,Boolean> selectMap){
		for (int i = 0; i < selectMap.size(); i++) {
			if (!selectMap.get(i))
				return false;
		}
		return true;
	}
}
