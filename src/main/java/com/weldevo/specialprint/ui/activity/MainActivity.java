/*
 * Main screen hosting four tabbed fragments: home, works, products and user. mIndex holds the tab
 * to show. It is set from the "index" extra at start and on new intents, from tab changes and from
 * the tab-changed broadcast, and onResume applies it. Login-required or logged-out broadcasts send
 * an intent carrying an "exit" extra to this activity, which onNewIntent turns into opening login
 * and finishing. Five seconds after setup, a delayed task runs a once-a-day upgrade check and a
 * font fetch. Leaving takes two back presses within two seconds.
 */
package com.weldevo.specialprint.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilDate;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.UpdateInfo;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.base.BaseSocialShareNavActivity;
import com.weldevo.specialprint.ui.dialog.AppUpdateDialog;
import com.weldevo.specialprint.ui.fragment.HomeFragment;
import com.weldevo.specialprint.ui.fragment.MyUserFragment;
import com.weldevo.specialprint.ui.fragment.ProductCategoryFragment;
import com.weldevo.specialprint.ui.fragment.WorksFragment;
import com.weldevo.specialprint.utils.UtilOuer;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.util.Calendar;

public class MainActivity extends BaseSocialShareNavActivity {
	
    /**
     * Used for both the permission request and the grant and denied handlers, and it must equal
     * the case value the permission proxy switches on.
     */
    private static final int REQUECT_CODE_PERMISSIONS = 100;

	private int mIndex;
	
	/**
	 * Time of the last back press that showed the exit toast; 0 means no press yet, so the first
	 * press always shows the toast.
	 */
	private long mPrevTime = 0;
	
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		mIndex = getIntentIndex(getIntent());
	}

	@Override
	protected void initSystemBar() {
		setFitsSystemWindows(true);
	}

	@Override
	protected void initNavs() {
		// The order of these calls defines the tab indices (0 home, 1 works, 2 products, 3 user)
		// that mIndex and the "index" extra refer to.
		addNavTab(R.string.main_tab_home, R.drawable.main_home_tab_icon, HomeFragment.class);
		addNavTab(R.string.main_tab_works, R.drawable.main_works_tab_icon, WorksFragment.class);
		addNavTab(R.string.main_tab_product, R.drawable.main_products_tab_icon, ProductCategoryFragment.class);
		addNavTab(R.string.main_tab_user, R.drawable.main_user_tab_icon, MyUserFragment.class);
		
		setNavTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				// Keeps mIndex in step with the user's tab taps so that onResume restores the same
				// tab.
				mIndex = getNavTabIndex();
			}
		});
		
		registerAction("com.weldevo.specialprint.BROADCAST_ACTION.MAINTAB_CHANGED_ACTION");
		
		registerAction("com.weldevo.specialprint.BROADCAST_ACTION.NEED_LOGIN_ACTION");
		registerAction("com.weldevo.specialprint.BROADCAST_ACTION.UNLOGIN_ACTION");
		
		
		// Runs once per initNavs call; the upgrade check and font fetch wait 5000 ms inside it.
		execDelayTask();


		// Requests five permissions in one call. The results arrive in onRequestPermissionsResult
		// and are dispatched through the proxy to the two empty handlers below.
		MPermissions.requestPermissions(this, REQUECT_CODE_PERMISSIONS, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.READ_CONTACTS,Manifest.permission.CALL_PHONE,Manifest.permission.SEND_SMS);


	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the results to MPermissions, which calls the annotated grant or denied method
        // for a matching request code.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);// 不要忘记这一句
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(REQUECT_CODE_PERMISSIONS)
    public void requestStorageSuccess() {
    }
    @PermissionDenied(REQUECT_CODE_PERMISSIONS)
    public void requestStorageFailed() {
    }

	@Override
	protected void onReceive(Intent intent) {
		super.onReceive(intent);
		String action = intent.getAction();
		if ("com.weldevo.specialprint.BROADCAST_ACTION.MAINTAB_CHANGED_ACTION".equals(action)) {
			mIndex = getIntentIndex(intent);
			setNavTabIndex(mIndex);
		}
		else if ("com.weldevo.specialprint.BROADCAST_ACTION.NEED_LOGIN_ACTION".equals(action) || "com.weldevo.specialprint.BROADCAST_ACTION.UNLOGIN_ACTION".equals(action)) {
            // Sends an intent flagged "exit" to this activity; onNewIntent handles that flag by
            // opening the login screen and finishing.
            Intent intent1 = new Intent(this,MainActivity.class);
            intent1.putExtra("exit",true);
            startActivity(intent1);

		}
	}

	@Override
	protected void initLayout() {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applies the remembered tab each time the activity returns to the foreground, including
		// after onNewIntent or a tab tap changed mIndex.
		setNavTabIndex(mIndex);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        boolean exit=intent.getBooleanExtra("exit",false);
        if (exit){
            OuerDispatcher.goLoginActivity(this);
            finish();
        }
        else {
            // Only stored here; onResume, which follows onNewIntent, switches to the tab.
            mIndex = getIntentIndex(intent);
        }
	}
	
	@Override  
     public boolean dispatchKeyEvent(KeyEvent event) {  
		boolean result;
        // Back key-down is always consumed. A press more than 2000 ms after the last toasted press
        // shows the exit toast and records the time, and a press within 2000 ms finishes. For
        // example, presses at 10000 and 11500 ms finish, while presses at 10000 and 12500 ms toast
        // twice.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long curtTime = System.currentTimeMillis();
            if ((curtTime - mPrevTime) > 2000 ) {
            	UtilOuer.toast(this, R.string.main_exit);
                mPrevTime = curtTime;
            }
            else {
            	finish();
            }
            result = true;
        } else {
        	result = super.dispatchKeyEvent(event);       	
        }
        
        return result;
     }

	private int getIntentIndex(Intent intent) {
		int index = intent.getIntExtra("index", 0);
		// Negative indices are clamped to 0; values above the last tab index are passed on
		// unchanged.
		if (index < 0) index = 0;
		
		return index;
	}
	
	private void execDelayTask() {
		// Deferred by 5000 ms and registered with the activity's destroy handling.
		AgnettyFuture future = OuerApplication.mOuerFuture.delay(5000, new OuerFutureListener(this) {
			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				backgroundCheckUpgrade();
				getTempletFont();
			}
		});
		attachDestroyFutures(future);
	}
	
	private void backgroundCheckUpgrade() {
		// The date in yyyy-MM-dd form is compared with the stored last-check day, so the server is
		// asked at most once per calendar day unless a forced update keeps the day from being
		// saved.
		final String currDate = UtilDate.formatDate(Calendar.getInstance(), "yyyy-MM-dd");
		final String lastDate = OuerApplication.mPreferences.getCheckUpgradeDay();
		if (!currDate.equals(lastDate)) {
			AgnettyFuture future = OuerApplication.mOuerFuture.checkUpgrade(OuerApplication.mAppInfo.getVersionCode(), "ANDROID", OuerApplication.mAppInfo.getAppChannel(), new OuerFutureListener(this) {
				
				@Override
				public void onComplete(AgnettyResult result) {
					super.onComplete(result);
					UpdateInfo updateInfo = (UpdateInfo) result.getAttach();
					// The day is recorded only when there is no update or the update is optional,
					// so a forced update is checked again the next time this task runs, even on
					// the same day.
					if (updateInfo == null || !updateInfo.isForceUpdate()) {
						OuerApplication.mPreferences.setCheckUpgradeDay(currDate);
					}
					if (updateInfo != null) {
						final AppUpdateDialog dialog = new AppUpdateDialog(MainActivity.this, updateInfo);
						dialog.show();
					}
				}
				
				@Override
				public void onNetUnavaiable(AgnettyResult result) {
				}
			});
			attachDestroyFutures(future);
		}
	}
	
	private void getTempletFont() {
		// Passes null as the listener, so nothing in this activity reacts to the font result.
		AgnettyFuture future = OuerApplication.mOuerFuture.getFont(null);
		attachDestroyFutures(future);
	}
}
