/*
 * Confirmation dialog for deleting an address. Confirm closes it and calls deleteAddress on the
 * AddressDetailActivity that opened it, while cancel only closes it.
 */
package com.weldevo.specialprint.ui.dialog;

import com.torbeno.android.agm.lib.ui.base.BaseDialog;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.ui.activity.AddressDetailActivity;

public class DeleteAddressDialog extends BaseDialog {

    public DeleteAddressDialog(AddressDetailActivity context) {
        super(context);
        mActivity = context;
    }

    public DeleteAddressDialog(AddressDetailActivity context, int theme) {
        super(context, theme);
        mActivity = context;
    }
    /**
     * Typed as AddressDetailActivity so the confirm button can call its deleteAddress directly.
     */
    private AddressDetailActivity mActivity;

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initViews() {
        // Only a message is set, with no title.
        setMessage(R.string.address_detail_delete_tips);
        setDouble(R.string.common_cancel, R.string.common_confirm);
        setOnDoubleListener(new OnLeftListener() {

            @Override
            public void onLeft() {
                DeleteAddressDialog.this.cancel();
            }
        }, new OnRightListener() {

            @Override
            public void onRight() {
                // The dialog closes first, and the deletion is then handed to the activity.
                DeleteAddressDialog.this.cancel();
                mActivity.deleteAddress();
            }
        });
    }
}
