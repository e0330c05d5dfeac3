/*
 * Backs a list of saved addresses in which tapping a row picks that address and tapping the edit
 * icon opens its detail screen. getView inflates or reuses a row, wires both click listeners to
 * the row's Address, and fills in the name, phone and address text. The Activity passed to the
 * constructor is kept so the pick can be returned as that screen's result.
 */
package com.weldevo.specialprint.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Address;
import com.weldevo.specialprint.system.global.OuerDispatcher;

public class AddressManagerAdapter extends AbsAdapter<Address> {

	private Activity	mActivity;

	public AddressManagerAdapter(Activity context) {
		super(context);
		mActivity = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;

		// A new row is inflated and bound once, and the holder is stored as its tag; a recycled
		// row just reads the holder back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_address_list_item,
					null);
			holder = new Holder();
			convertView.setTag(holder);
			ButterKnife.bind(holder, convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final Address data = getItem(position);

		// Listeners are replaced on every call so a recycled row acts on its current item, not the
		// one it showed before.
		holder.mRvRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen Address goes back under the "address" extra with RESULT_OK, and the
				// hosting Activity then finishes.
				Intent intent = new Intent();
				intent.putExtra("address", data);
				mActivity.setResult(Activity.RESULT_OK, intent);
				mActivity.finish();
			}
		});
		holder.mIvEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OuerDispatcher.goAddressDetailActivity(mContext, data);
			}
		});

		holder.mTvName.setText(data.getConsignee());
		holder.mTvPhone.setText(data.getPhoneNumber());
		// Region name and first address line are joined with no separator.
		String address = data.getRegionName() + data.getAddressLine1();
		if (data.isDefault()) {
			// A default address is shown through a formatted string resource parsed as HTML, so
			// that resource decides how the default marker looks.
			holder.mTvAddress.setText(Html.fromHtml(mContext.getString(R.string.address_manager_default,
					address)));
		} else {
			holder.mTvAddress.setText(address);
		}

		return convertView;
	}

	class Holder {
		@Bind(R.id.address_root)
		RelativeLayout	mRvRoot;

		@Bind(R.id.name)
		TextView	  mTvName;

		@Bind(R.id.phone)
		TextView	  mTvPhone;

		@Bind(R.id.detail)
		TextView	  mTvAddress;

		@Bind(R.id.edit)
		ImageView	  mIvEdit;
	}
}
