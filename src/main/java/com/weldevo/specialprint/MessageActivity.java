/*
 * Shows the pushed message list through PushAdapter, closes on the back button or a swipe from the
 * left edge, and opens a confirmation popup from the clear button.
 */
package com.weldevo.specialprint;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.adapter.PushAdapter;

public class MessageActivity extends SwipeBackActivity {

	private ListView list;// 推送的消息列表
	private RelativeLayout backBtn;
	private PushAdapter adapter;

	private TextView clear;// 清空按钮

	private PopupWindow clearPopup;// 清空确定的弹出
	private View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		backBtn = (RelativeLayout) findViewById(R.id.back_button);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes through the swipe-back animation, so the button and the edge swipe
				// leave the same way.
				scrollToFinishActivity();
			}
		});

		// 设置从左侧边缘滑动返回
		setEdgeFromLeft();

		list = (ListView) findViewById(R.id.message_list);
		adapter = new PushAdapter(this);
		list.setAdapter(adapter);

		clear = (TextView) findViewById(R.id.clear);
		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow(v);
			}
		});

	}

	/**
	 * 显示清空确认的popup
	 */
	private void showPopupWindow(View v) {

		// The popup and its layout are inflated once and reused on later presses.
		if (clearPopup == null) {
			contentView = LayoutInflater.from(this).inflate(
					R.layout.popup_clear, null);

			clearPopup = new PopupWindow(contentView,
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			clearPopup.setAnimationStyle(R.style.popwin_anim_fade_style);
		}

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().setAttributes(lp);

		clearPopup.setOutsideTouchable(true);
		clearPopup.setFocusable(true);

		// Anchored to the window's root view at the top, spanning the full width.
		clearPopup.showAtLocation(v.getRootView(), Gravity.TOP, 0, 0);
		clearPopup.update();

		// The cancel listener is reattached each time it is shown; it only dismisses the popup.
		TextView cancel = (TextView) contentView.findViewById(R.id.cancel);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearPopup.dismiss();
			}
		});
	}

}
