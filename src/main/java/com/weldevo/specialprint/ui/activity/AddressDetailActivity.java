/*
 * A form whose save button is enabled only while name, phone, region and street are filled in,
 * re-checked on every text change and after a region is picked. commit checks the phone format,
 * copies the form into the passed address or a new one, and sends editAddress. Delete opens
 * DeleteAddressDialog, which leads to deleteAddress. Both requests keep a waiting dialog up while
 * running and close the screen on success.
 */
package com.weldevo.specialprint.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Address;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.dialog.DeleteAddressDialog;
import com.weldevo.specialprint.utils.UtilOuer;
import com.weldevo.specialprint.utils.UtilValidate;

/**
 * Adds a delivery address, or edits the one passed under "address" (which can then also be
 * deleted). The region is picked in ZoneActivity. Saving and deleting send the address-change
 * broadcast (from their handlers), which reloads the address list.
 */
public class AddressDetailActivity extends BaseTopActivity {

    /**
     * Tags the ZoneActivity request so onActivityResult accepts only its result.
     */
    private static final int REQUESTCODE_ZONE = 100;

    @Bind(R.id.name)
    EditText mEdtName;
    @Bind(R.id.phone)
    EditText mEdtPhone;
    @Bind(R.id.address)
    TextView mTvZone;
    @Bind(R.id.address_detail)
    EditText mEdtAddress;
    @Bind(R.id.code)
    EditText mEdtCode;
    @Bind(R.id.check)
    ImageView mIvDefault;
    @Bind(R.id.commit)
    Button mBtnCommit;
    @Bind(R.id.delete)
    View mViewDelete;

    /** 编辑的地址，新增时为null */
    private Address mAddress;
    /**
     * Region id from the edited address or from ZoneActivity's zoneID extra; null until one of
     * those sets it, which keeps saving disabled.
     */
    private String mRegionId;
    /**
     * Default flag shown by mIvDefault; toggling changes only the form until commit copies it into
     * the address.
     */
    private boolean mDefault;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // initViews fills the form from mAddress, so it must already be set when the views are
        // built.
        mAddress = (Address) getIntent().getSerializableExtra("address");
    }

    /**
     * Overrides the base class's version without calling super, so the base class's initSystemBar
     * body does not run for this screen.
     */
    @Override
    protected void initSystemBar() {
    }

    @Override
    protected void initTop() {
        setTitle(R.string.address_detail_title);
        setNavigation(R.drawable.common_ic_left_nav);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_address_detail);
    }

    @Override
    protected void initViews() {
        // Must run before anything below touches the bound fields, which are null until
        // ButterKnife assigns them.
        ButterKnife.bind(this);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkCommit();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // Only these three fields are watched: the postal code isn't part of checkCommit, and the
        // region changes through onActivityResult, which calls checkCommit itself.
        mEdtName.addTextChangedListener(watcher);
        mEdtPhone.addTextChangedListener(watcher);
        mEdtAddress.addTextChangedListener(watcher);

        // Filling the fields fires the watcher and calls checkCommit before mRegionId is set, so
        // those early checks fail; the final checkCommit below gives the real state.
        if (mAddress != null) {
            mEdtName.setText(mAddress.getConsignee());
            mEdtPhone.setText(mAddress.getPhoneNumber());
            mTvZone.setText(mAddress.getRegionName());
            mEdtAddress.setText(mAddress.getAddressLine1());
            mEdtCode.setText(mAddress.getPostalCode());
            mRegionId = mAddress.getRegionId();
            mDefault = mAddress.isDefault();
            mViewDelete.setVisibility(View.VISIBLE);
        } else {
            mViewDelete.setVisibility(View.GONE);
        }
        setDefaultUi();
        // Runs once more after mRegionId is known; for a new address every field is empty, so the
        // button starts disabled.
        checkCommit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves the previous region in place.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_ZONE && data != null) {
            mTvZone.setText(data.getStringExtra("zone"));
            mRegionId = data.getStringExtra("zoneID");
            checkCommit();
        }
    }

    @OnClick(R.id.address)
    public void zone() {
        OuerDispatcher.goZoneActivityForResult(this, REQUESTCODE_ZONE);
    }

    @OnClick(R.id.check)
    public void setDefault() {
        mDefault = !mDefault;
        setDefaultUi();
    }

    @OnClick(R.id.delete)
    public void delete() {
        new DeleteAddressDialog(this).show();
    }

    @OnClick(R.id.commit)
    public void commit() {
        // The phone format is checked only here, not in checkCommit, so the button can be enabled
        // for a number UtilValidate rejects; then only a toast shows and nothing is sent.
        String phone = mEdtPhone.getText().toString().trim();
        if (!UtilValidate.isPhone(phone)) {
            UtilOuer.toast(this, R.string.phone_login_phone_error);
            return;
        }
        // When editing, the passed-in address is changed in place, so a failed save leaves it
        // holding the form's values for the next try.
        final Address address = mAddress != null ? mAddress : new Address();
        address.setConsignee(mEdtName.getText().toString().trim());
        address.setPhoneNumber(phone);
        address.setRegionId(mRegionId);
        // The region name is taken from the label, which holds either the loaded name or
        // ZoneActivity's zone extra.
        address.setRegionName(mTvZone.getText().toString());
        address.setAddressLine1(mEdtAddress.getText().toString().trim());
        address.setPostalCode(mEdtCode.getText().toString().trim());
        address.setDefault(mDefault);
        // onStart shows the waiting dialog and every ending below hides it. Only onComplete closes
        // the screen, so after an error or with no network the user stays on the filled form.
        AgnettyFuture future = OuerApplication.mOuerFuture.editAddress(address, new OuerFutureListener(this) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                setWaitingDialog(true);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                setWaitingDialog(false);
                finish();
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                setWaitingDialog(false);
                UtilOuer.showExceptionToast(AddressDetailActivity.this, result, R.string.address_detail_save_failure);
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                setWaitingDialog(false);
            }
        });
        attachDestroyFutures(future);
    }

    /**
     * 删除地址，由DeleteAddressDialog确认后调用
     */
    public void deleteAddress() {
        // Uses mAddress.getId(), so it needs an address being edited; the delete view that opens
        // the dialog is shown only in that case.
        AgnettyFuture future = OuerApplication.mOuerFuture.deleteAddress(mAddress.getId(), new OuerFutureListener(this) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                setWaitingDialog(true);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                setWaitingDialog(false);
                finish();
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                setWaitingDialog(false);
                UtilOuer.showExceptionToast(AddressDetailActivity.this, result, R.string.address_detail_delete_failure);
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                setWaitingDialog(false);
            }
        });
        attachDestroyFutures(future);
    }

    /**
     * Shows the flag through the view's background, swapping between the pressed and normal
     * checkbox drawables.
     */
    private void setDefaultUi() {
        if (mDefault) {
            mIvDefault.setBackgroundResource(R.drawable.common_cb_select_pressed);
        } else {
            mIvDefault.setBackgroundResource(R.drawable.common_cb_select_normal);
        }
    }

    /**
     * 收货人、电话、地区和详细地址都填写后才能保存
     */
    private void checkCommit() {
        // Each text is trimmed first, so a field of only spaces counts as empty, e.g. a name of "
        // " keeps the button off; the postal code may stay blank.
        mBtnCommit.setEnabled(UtilString.isNotBlank(mEdtName.getText().toString().trim())
                && UtilString.isNotBlank(mEdtPhone.getText().toString().trim())
                && UtilString.isNotBlank(mRegionId)
                && UtilString.isNotBlank(mEdtAddress.getText().toString().trim()));
    }
}
