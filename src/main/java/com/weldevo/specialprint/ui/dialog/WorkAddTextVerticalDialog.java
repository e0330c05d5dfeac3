/*
 * Asks for a line of text and passes it to a MultiWorkVerticalEditPageFragment as a new text
 * layer. It uses the dialog_add_text layout and the same strings as WorkAddTextDialog but puts no
 * input filter on the field, so any characters are accepted. On confirm, copy() trims the entry,
 * shows a hint toast when it is blank and otherwise calls addTextLayer. The dialog is cancelled in
 * both cases.
 */
package com.weldevo.specialprint.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.BaseDialog;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.ui.fragment.MultiWorkVerticalEditPageFragment;
import com.weldevo.specialprint.utils.UtilOuer;

public class WorkAddTextVerticalDialog extends BaseDialog {

	private EditText				mEdtName;
	private MultiWorkVerticalEditPageFragment	mFragment;
	
	public WorkAddTextVerticalDialog(Activity activity, MultiWorkVerticalEditPageFragment fragment) {
		super(activity);
		mFragment = fragment;
	}
	
	public WorkAddTextVerticalDialog(Activity activity, MultiWorkVerticalEditPageFragment fragment, int theme) {
		super(activity, theme);
		mFragment = fragment;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.work_edit_add_text_title);
		setDouble(R.string.common_cancel, R.string.common_confirm);
		setOnDoubleListener(new OnLeftListener() {
			@Override
			public void onLeft() {
				cancel();
			}
		}, new OnRightListener() {
			@Override
			public void onRight() {
				// The dialog closes after copy() even when the name was blank, leaving only the
				// hint toast visible.
				copy();
				cancel();
			}
		});
	}
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.dialog_add_text);
	}

	@Override
	protected void initViews() {
		mEdtName = (EditText) findViewById(R.id.name);
	}
	
	private void copy(){
		// An entry of spaces only trims to empty and is reported with the hint rather than added
		// as a layer.
		String name = mEdtName.getText().toString().trim();
		if(UtilString.isBlank(name)){
			UtilOuer.toast(mContext, R.string.work_edit_add_text_hint);
		}else{
			mFragment.addTextLayer(name);
		}
	}
}
