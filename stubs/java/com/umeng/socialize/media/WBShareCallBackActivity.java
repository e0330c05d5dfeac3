/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.media): the screen Sina Weibo returns to after
 * a share. With no Weibo client there is nothing to receive, so it closes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
