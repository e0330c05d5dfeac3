/*
 * Shows a fixed order notice from the dialog_order_notify layout with a single button labelled
 * common_confirm. Pressing that button only cancels the dialog, so confirming and dismissing end
 * the same way, and nothing is passed back to the caller.
 */
package com.weldevo.specialprint.ui.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.torbeno.android.agm.lib.ui.base.BaseDialog;
import com.weldevo.specialprint.R;

public class OrderNotifyDialog extends BaseDialog {

	@SuppressWarnings("unused")
	private Activity mActivity;
	
	public OrderNotifyDialog(Activity activity) {
		super(activity);
		mActivity = activity;
	}
	
	public OrderNotifyDialog(Activity activity, int theme) {
		super(activity, theme);
		mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSingle(R.string.common_confirm);
		setOnSingleListener(new OnSingleListener() {
			@Override
			public void onSingle() {
				cancel();
			}
		});
	}
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.dialog_order_notify);
	}

	@Override
	protected void initViews() { 
	}
}
