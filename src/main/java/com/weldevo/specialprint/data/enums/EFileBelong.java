/*
 * Enum of categories a file can belong to, six values including OTHER.
 */
package com.weldevo.specialprint.data.enums;

public enum EFileBelong {

	PRODUCT, SHOP, STAT, RESOURCE,
	LOG,
	OTHER
}
