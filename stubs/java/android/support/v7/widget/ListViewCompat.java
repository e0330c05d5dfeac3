/*
 * The support library's ListViewCompat as support 23 had it (a ListView), which the served rey
 * material 1.2.2 extends (com.rey.material.widget.ListView, used by its date picker) and which
 * support 28 no longer ships under this name.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewCompat extends ListView {

	public ListViewCompat(Context context) {
		super(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
