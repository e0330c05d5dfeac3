/*
 * Shows Zone names as province rows in layout_zone_list_item, reusing a recycled row's Holder from
 * its tag. When a row's ripple finishes, its Zone is passed to the listener from
 * setOnZoneSelectListener; if none is set, nothing happens. Because the field is read on
 * completion, the listener may be attached after the list is drawn.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andexert.library.RippleView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Zone;

public class ZoneProvinceAdapter extends AbsAdapter<Zone> {

    private OnZoneSelectListener mListener;

    public ZoneProvinceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position , View convertView , ViewGroup parent) {
        final Holder holder;
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_zone_list_item , null);
            holder = new Holder();
            convertView.setTag(holder);
            ButterKnife.bind(holder , convertView);
        } else {
            holder = (Holder)convertView.getTag();
        }

        final Zone data = getItem(position);
        // Re-attached on every getView, so a recycled row reports the Zone it now displays instead
        // of an earlier one.
        holder.mRvRoot.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if(mListener!=null) {
                    mListener.onSelect(data);
                }
            }
        });
        holder.mTvName.setText(data.getName());
        return convertView;
    }

    class Holder {

        @Bind(R.id.root)
        RippleView mRvRoot;
        @Bind(R.id.name)
        TextView         mTvName;
    }

    public void setOnZoneSelectListener(OnZoneSelectListener listener) {
        this.mListener = listener;
    }

    /**
     * Nested in this adapter, so it is a different type from the city and district adapters'
     * interfaces of the same name.
     */
    public interface OnZoneSelectListener {

        void onSelect(Zone zone);
    }
}
