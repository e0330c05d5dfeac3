/*
 * Sends the text typed into the edit box as feedback for the cached user and closes the screen on
 * success. A submit click runs feedBack, which checks the input and the network, disables the
 * button and queues feedbackRunnable on the single-thread FeedBackPool. The runnable makes the
 * request off the UI thread and posts the outcome back. It finishes the activity on REQUEST_OK and
 * re-enables the button on any other code or an IOException.
 */
package com.weldevo.specialprint;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.User;
import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.ToastUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FeedBack extends SwipeBackActivity {

	private RelativeLayout backBtn;
	private TextView submitBtn;
	private EditText content;
	private ExecutorService FeedBackPool;

	private Context context;
	private GetDataClass getData;
	private User mUser;
	private CacheClass cacheClass;

	/**
	 * 提交反馈线程
	 */
	private Runnable feedbackRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				// mUser is the cached login loaded in initData; its id and access token identify
				// the sender of the text.
				String result = getData.feedback(GlobleStrings.feedback,
						content.getText().toString(),
						String.valueOf(mUser.getId()), mUser.getAccessToken());
				JSONObject feedbackObject = JSONObject.parseObject(result);
				if (feedbackObject.get("code").toString()
						.equals(GlobleStrings.REQUEST_OK)) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(context, "反馈成功，谢谢！",
									Toast.LENGTH_SHORT).show();
							scrollToFinishActivity();
						}
					});
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastUtil.ToastRequestError(context);
							// Re-enabling here and in the IOException path lets the user retry.
							// Without it the button would stay disabled after a failed submit.
							submitBtn.setEnabled(true);
						}
					});
				}
			} catch (IOException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtil.ToastNetError(context);
						submitBtn.setEnabled(true);
					}
				});
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		// initData runs first because feedBack reads context and FeedBackPool, which initData
		// sets.
		initData();
		content = (EditText) findViewById(R.id.edit);
		backBtn = (RelativeLayout) findViewById(R.id.back_button);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}

		});

		submitBtn = (TextView) findViewById(R.id.submit_button);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				feedBack();
			}
		});
		setEdgeFromLeft();
	}

	/**
	 * 提交反馈
	 */
	private void feedBack() {
		// Only zero length is rejected, so text made only of spaces is still sent.
		if (content.getText().length() == 0) {
			Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT).show();
		} else if (!CheckStateUtil.isNetConnect(context)) {
			ToastUtil.ToastNetError(context);
		} else {
			// Disabling before queueing stops a second tap from queueing a duplicate submission
			// while one is in flight.
			submitBtn.setEnabled(false);
			FeedBackPool.execute(feedbackRunnable);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		context = this;
		FeedBackPool = Executors.newSingleThreadExecutor();
		getData = new GetDataClass();
		cacheClass = new CacheClass(context);
		mUser = cacheClass.getUserCache();
	}

	@Override
	protected void onDestroy() {
		// Unlike shutdownNow, shutdown still lets an already queued submission run to the end
		// after the activity is destroyed.
		FeedBackPool.shutdown();
		super.onDestroy();
	}
}
