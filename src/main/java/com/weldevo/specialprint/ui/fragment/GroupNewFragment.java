/*
 * Collects a group name on a full-screen page. When the create view is clicked, it trims the name
 * and passes it with GroupFragment.GROUP_CREATE to the dispatcher's group-dialog broadcast; a
 * blank name only shows the hint toast.
 */
package com.weldevo.specialprint.ui.fragment;

import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.utils.UtilOuer;

public class GroupNewFragment extends BaseFullFragment {

    @Bind(R.id.name)
    EditText mEdtName;

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_group_new);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this, getView());

    }

    @OnClick(R.id.create)
    public void groupCreate() {
        // Trimming before the check means a name made only of spaces counts as blank and is never
        // sent.
        String name = mEdtName.getText().toString().trim();
        if (UtilString.isBlank(name)) {
            UtilOuer.toast(mActivity, R.string.group_new_group_hint);
        } else {
            OuerDispatcher.sendGroupDialogCancelBroadcast(mActivity, name, GroupFragment.GROUP_CREATE);
        }
    }
}
