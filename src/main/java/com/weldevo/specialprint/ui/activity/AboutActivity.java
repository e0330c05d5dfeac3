package com.weldevo.specialprint.ui.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;

import com.weldevo.specialprint.R;

/**
 * 关于
 *
 */
public class AboutActivity extends FragmentActivity {
	private RelativeLayout  weibo;
	private RelativeLayout   wechat;
	private TextView version;
	private RelativeLayout backBtn;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initData();
		initClick();
		backBtn = (RelativeLayout) findViewById(R.id.back_button);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initData() {
		context = this;
	}

	private void initClick() {
		weibo= (RelativeLayout) findViewById(R.id.weibo);
		wechat= (RelativeLayout) findViewById(R.id.wechat);
		version = (TextView) findViewById(R.id.version_text);
		PackageManager manager = getPackageManager();
		PackageInfo info = null;
		try {
			// If the package lookup fails, the label keeps the text the layout gives it.
			info = manager.getPackageInfo(getPackageName(), 0);
			version.setText("version "+info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
