/*
 * About screen that shows the installed version name and opens the Weibo or WeChat QR screen from
 * two rows, each with a slide-in animation; its back button closes it through the swipe-back base
 * class.
 */
package com.weldevo.specialprint.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.WeChatQR;
import com.weldevo.specialprint.WeiBo;

/**
 * 关于
 *
 */
public class AboutActivity extends SwipeBackActivity {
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
		// Looked up after initClick, but the two don't depend on each other; only setContentView
		// must come first, since findViewById returns null before the layout is set.
		backBtn = (RelativeLayout) findViewById(R.id.back_button);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closes the screen through the swipe-back base class instead of calling finish
				// directly.
				scrollToFinishActivity();
			}
		});
		setEdgeFromLeft();
	}

	private void initData() {
		context = this;
	}

	private void initClick() {
		weibo= (RelativeLayout) findViewById(R.id.weibo);
		wechat= (RelativeLayout) findViewById(R.id.wechat);
		version = (TextView) findViewById(R.id.version_text);
		// Reads this app's own package; e.g. a versionName of 1.4 puts "version 1.4" in the label.
		PackageManager manager = getPackageManager();
		PackageInfo info = null;
		try {
			// If the package lookup fails, the label keeps the text the layout gives it.
			info = manager.getPackageInfo(getPackageName(), 0);
			version.setText("version "+info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		//微博
		weibo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this,WeiBo.class);
				startActivity(intent);
				// Called right after startActivity so the new screen slides in while this one
				// stays put; both rows use the same pair.
				overridePendingTransition(R.anim.slide_in, R.anim.staystill);
			}
		});
		//微信
		wechat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this,WeChatQR.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in, R.anim.staystill);
			}
		});
	}
}
