/*
 * Lets the user rename the group passed in the intent extra "group". init reads the group before
 * initViews fills the edit text with the group's current name. A text watcher keeps the commit
 * button enabled only while the trimmed text is not blank. commit sends the trimmed name with a
 * waiting dialog shown. On success it updates the local Group, broadcasts the change and closes
 * the screen; on an exception it shows a failure toast.
 */
package com.weldevo.specialprint.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Group;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.utils.UtilOuer;

/****
 * 修改群组名称
 *
 */
public class ModifyGroupNameActivity extends BaseTopActivity{
	@Bind(R.id.content)
	EditText					mEdtContent;
	@Bind(R.id.commit)
	Button						mBtnCommit;
	
	/**  群组 **/
	private Group				mGroup;

	
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // initViews reads this group's name, so it must be set here first.
        mGroup = (Group) this.getIntent().getSerializableExtra("group");
    }

    @Override
    protected void initSystemBar() {
    }
	
	@Override
	protected void initTop() {
        setTitle(R.string.group_name_modify_title);
        setNavigation(R.drawable.common_ic_left_nav);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_modify_group_name);
	}

	@Override
	protected void initViews() {
		ButterKnife.bind(this);
		UtilOuer.showInputManager(this);
		mEdtContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkCommit();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
		
		mEdtContent.setText(mGroup.getName());
		// Sets the button state for the initial name; for example, a name of only spaces leaves
		// commit disabled.
		checkCommit();
	}
	
	@OnClick({R.id.commit})
	public void commit(){
		// Trimmed the same way as in checkCommit, so the name sent is the one that was validated.
		final String content = mEdtContent.getText().toString().trim();
		AgnettyFuture future = OuerApplication.mOuerFuture.modifyGroupName(
				mGroup.getId(),content, new OuerFutureListener(this){
					@Override
					public void onStart(AgnettyResult attach) {
						setWaitingDialog(true);
					}
					
					@Override
					public void onComplete(AgnettyResult attach) {
						super.onComplete(attach);
						setWaitingDialog(false);
						UtilOuer.toast(ModifyGroupNameActivity.this, R.string.group_name_modify_success);
						
						// The local group changes only after the server confirms, and the
						// broadcast passes the updated group to listeners.
						mGroup.setName(content);
						OuerDispatcher.sendGroupNameModifyBroadcast(ModifyGroupNameActivity.this, mGroup);
						finish();
					}
					
					@Override
					public void onNetUnavaiable(AgnettyResult attach) {
						// Only the dialog is closed here; the screen stays open so the user can
						// try again.
						super.onNetUnavaiable(attach);
						setWaitingDialog(false);
					}
					
					@Override
					public void onException(AgnettyResult attach) {
						super.onException(attach);
						setWaitingDialog(false);
						UtilOuer.toast(ModifyGroupNameActivity.this, R.string.group_name_modify_failure);
					}
		});
		this.attachDestroyFutures(future);
	}
		
	
	/**
	 * 是否能够提交按钮的判断
	 */
	private void checkCommit() {
		// For example, "  " trims to an empty string and disables the button.
		String content = mEdtContent.getText().toString().trim();
		if (UtilString.isNotBlank(content)) {
			mBtnCommit.setEnabled(true);
		} else {
			mBtnCommit.setEnabled(false);
		}
	}
}
