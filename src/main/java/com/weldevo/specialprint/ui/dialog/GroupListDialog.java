package com.weldevo.specialprint.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.weldevo.specialprint.R;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.fragment.GroupFragment;
import com.weldevo.specialprint.ui.fragment.GroupNewFragment;

/**
 * Dialog of the group list's add action: joins a group by its invitation code, or creates one
 * through GroupNewFragment. Either way a broadcast makes the list screen close this dialog and
 * send the request.
 */
public class GroupListDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.dialog_group_list, container, false);
        root.findViewById(R.id.join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = ((EditText) root.findViewById(R.id.code)).getText().toString().trim();
                OuerDispatcher.sendGroupDialogCancelBroadcast(getActivity(), code, GroupFragment.GROUP_JOIN);
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.group_new, new GroupNewFragment())
                    .commit();
        }
    }
}
