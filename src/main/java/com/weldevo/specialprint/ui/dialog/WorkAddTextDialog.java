/*
 * Asks for a line of text and hands it to a MultiWorkEditPageFragment as a new text layer.
 * initViews binds the name field and puts an emoji-rejecting filter on it. The confirm button runs
 * copy(), which trims the entry and either shows a hint toast when it is blank or calls the
 * fragment's addTextLayer. The dialog is cancelled in both cases.
 */
package com.weldevo.specialprint.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.BaseDialog;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.ui.fragment.MultiWorkEditPageFragment;
import com.weldevo.specialprint.utils.UtilOuer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorkAddTextDialog extends BaseDialog {

	private EditText				mEdtName;
	private MultiWorkEditPageFragment	mFragment;
	
	public WorkAddTextDialog(Activity activity, MultiWorkEditPageFragment fragment) {
		super(activity);
		mFragment = fragment;
	}
	
	public WorkAddTextDialog(Activity activity, MultiWorkEditPageFragment fragment, int theme) {
		super(activity, theme);
		mFragment = fragment;
	}

	// Rejects any input that contains emoji
	InputFilter	emojiFilter = new InputFilter() {
		Pattern	emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
			Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			Matcher	emojiMatcher = emoji.matcher(source);
			if (emojiMatcher.find()) {
				UtilOuer.toast(mContext, "不支持输入表情");
				return "";
			}
			return null;
		}
	};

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
				// copy() has no way to keep the dialog open, so a blank entry shows its hint and
				// the dialog still cancels.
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
		InputFilter[] emojiFilters = { emojiFilter };
		// setFilters replaces the field's whole filter array, so after this the emoji filter is
		// the only filter on the field.
		mEdtName.setFilters(emojiFilters);
	}
	
	private void copy(){
		// Trimming first means an entry of only spaces counts as blank and gets the hint instead
		// of a new layer.
		String name = mEdtName.getText().toString().trim();
		if(UtilString.isBlank(name)){
			UtilOuer.toast(mContext, R.string.work_edit_add_text_hint);
		}else{
			mFragment.addTextLayer(name);
		}
	}
}
