/*
 * Stand-in for SwitchButton (com.kyleduo.switchbutton): an on/off switch, here the platform Switch
 * (a CompoundButton) with setCheckedImmediately, which sets the state without the slide animation.
 */
package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCheckedImmediately(boolean checked) {
		setChecked(checked);
		jumpDrawablesToCurrentState();
	}
}
