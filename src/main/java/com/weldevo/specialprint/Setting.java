/*
 * Settings screen: log out, toggle push delivery, show and clear the image disk cache, and open
 * feedback, about, guide and change-password screens. onCreate calls initData before setUpClick
 * because the click setup reads isPushOn and uses the cache helper. The cache size label doubles
 * as state: its text decides whether tapping the cache row offers to clear, and deleteTask resets
 * it to "0Kb" after clearing.
 */
package com.weldevo.specialprint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.DialogUtil;
import com.weldevo.Util.FileUtil;

import java.io.File;

@SuppressWarnings("deprecation")
public class Setting extends SwipeBackActivity {

	private CacheClass cacheClass;
	private TextView cacheSize;
	private ImageView pushSetting;
	/**
	 * Mirrors the push SDK's on/off state, read once at start and flipped locally on each tap
	 * alongside the SDK call.
	 */
	private Boolean isPushOn;
	private RelativeLayout backBtn;
	private Context context;
	/**
	 * One AlertDialog reused as the progress indicator for each cache clear.
	 */
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initData();
		setUpClick();
		backBtn = (RelativeLayout) findViewById(R.id.back_button);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollToFinishActivity();

			}
		});
		setEdgeFromLeft();
	}

	private void initData() {
		context = this;
		cacheClass = new CacheClass(context);
		progressDialog = new AlertDialog.Builder(context).create();
		isPushOn = PushManager.getInstance().isPushTurnedOn(context);
	}

	private void setUpClick() {

		TextView quitBtn = (TextView) findViewById(R.id.quit_btn);
		quitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logging out clears user, product and order caches, then broadcasts the quit
				// action so other components can react before this screen closes.
				cacheClass.clenUserCache();
				cacheClass.clenProductCache();
				cacheClass.cleanOrderCache();
				Intent mIntent = new Intent(GlobleStrings.BOARDCAST_ACTION_QUIT);
				sendBroadcast(mIntent);
				scrollToFinishActivity();

			}
		});
		RelativeLayout cache = (RelativeLayout) findViewById(R.id.cache);
		RelativeLayout feedback = (RelativeLayout) findViewById(R.id.feedback);
		RelativeLayout about = (RelativeLayout) findViewById(R.id.about);
		RelativeLayout guide = (RelativeLayout) findViewById(R.id.guide);
		RelativeLayout change = (RelativeLayout) findViewById(R.id.change);
		cacheSize = (TextView) findViewById(R.id.cache_size);
		pushSetting = (ImageView) findViewById(R.id.push_switch);

		if (isPushOn) {
			pushSetting.setImageResource(R.drawable.setting_button_on);
		} else {
			pushSetting.setImageResource(R.drawable.setting_btn_off);
		}

		File f = ImageLoader.getInstance().getDiskCache().getDirectory();
		// Bytes are divided down with integer division, e.g. 3,500,000 bytes gives 3417 KB, which
		// is at least 1024 and so shows as "3 Mb"; 800,000 bytes gives "781 Kb".
		Long size = FileUtil.getFolderSize(f) / 1024;
		String value;
		if (size >= 1024) {
			value = size / 1024 + " Mb";
		} else {
			value = size + " Kb";
		}

		cacheSize.setText(value);
		pushSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPushOn) {
					isPushOn = false;
					pushSetting.setImageResource(R.drawable.setting_btn_off);
					PushManager.getInstance().turnOffPush(context);
				} else {
					isPushOn = true;
					pushSetting.setImageResource(R.drawable.setting_button_on);
					PushManager.getInstance().turnOnPush(context);
				}
			}
		});
		cache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String current = cacheSize.getText().toString();
				// "0 Kb" is the format written at start-up and "0Kb" the one written by
				// deleteTask, so both mean an empty cache and show the no-cache toast instead of
				// the dialog.
				if (current.equals("0Kb") || current.equals("0 Kb")) {
					Toast.makeText(context, "暂无缓存", Toast.LENGTH_SHORT).show();
				} else {
					cacheDialog();
				}
			}
		});
		feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Setting.this, FeedBack.class));
				overridePendingTransition(R.anim.slide_in, R.anim.staystill);
			}
		});
		about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Setting.this, com.weldevo.specialprint.ui.activity.AboutActivity.class));
				overridePendingTransition(R.anim.slide_in, R.anim.staystill);
			}
		});
		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Setting.this, Instruct.class));
				overridePendingTransition(R.anim.slide_in, R.anim.staystill);
			}
		});
		change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Setting.this, ChangePassword.class);
				// The "type" extra tells ChangePassword it was opened from settings.
				intent.putExtra("type","setting");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in, R.anim.staystill);
			}
		});
	}

	private String clearCache() {
		ImageLoader.getInstance().getDiskCache().clear();
		return "OK";
	}

	/**
	 * Shows the progress dialog on the UI thread, clears the disk cache in the background, then
	 * dismisses it and sets the label to "0Kb"; the returned "OK" is not inspected.
	 */
	private class deleteTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			DialogUtil.progressDialog("清除中。。。", progressDialog);
		}

		@Override
		protected String doInBackground(Void... params) {
			return clearCache();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			cacheSize.setText("0Kb");
			Toast.makeText(context, "清除成功", Toast.LENGTH_SHORT).show();
		}
	}

	private void cacheDialog() {
		com.rey.material.app.Dialog.Builder builder = new SimpleDialog.Builder(
				R.style.SimpleDialogLight) {
			@Override
			protected void onBuildDone(com.rey.material.app.Dialog dialog) {
				dialog.layoutParams(-1, -2);
			}

			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				// The task is started before super closes the confirm dialog; the clear then
				// proceeds independently of the dialog.
				new deleteTask().execute();
				super.onPositiveActionClicked(fragment);
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment) {
				super.onNegativeActionClicked(fragment);
			}
		};

		builder.title("确定删除缓存？").positiveAction("确定").negativeAction("取消");
		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.show(getSupportFragmentManager(), null);
	}

}
