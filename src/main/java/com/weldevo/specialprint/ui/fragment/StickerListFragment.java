/*
 * Shows the stickers of one StickerStyle in a grid under the style's name. The style and the
 * screen orientation come from the fragment arguments in init, and initViews, which runs after it,
 * uses them to fill the grid and choose the column count. Tapping a sticker sends its SVG and PNG
 * URLs out in a broadcast and closes the host activity.
 */
package com.weldevo.specialprint.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Sticker;
import com.weldevo.specialprint.data.bean.base.StickerStyle;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.adapter.StickerGridAdapter;

public class StickerListFragment extends BaseFullFragment {
    @Bind(R.id.grid)
    GridView mPtrView;
    @Bind(R.id.name)
    TextView mTvName;

    private StickerGridAdapter mAdapter;
    private StickerStyle mStyle;
    private int mOrientation;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // If no "orientation" argument is given, the fragment falls back to portrait and so to the
        // 3-column grid.
        mOrientation = getArguments().getInt("orientation",
                Configuration.ORIENTATION_PORTRAIT);
        // The "style" argument must be present, because initViews calls mStyle.getName() without a
        // null check.
        mStyle = (StickerStyle) getArguments().getSerializable("style");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_sticker_list);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this, getView());

        mTvName.setText(mStyle.getName());
        mAdapter = new StickerGridAdapter(mActivity);
        mPtrView.setAdapter(mAdapter);
        // Portrait gets 3 columns. Any other value, including landscape, gets 4.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mPtrView.setNumColumns(3);
        } else {
            mPtrView.setNumColumns(4);
        }

        mAdapter.setList(mStyle.getStickers());

        mPtrView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Sticker sticker = (Sticker) mAdapter.getItem(position);
                // The PNG URL is sent with a fixed query suffix appended as written, while the SVG
                // URL is sent unchanged.
                OuerDispatcher.sendAddStickerBroadcast(mActivity, sticker.getSvg().getUrl(), sticker.getPng().getUrl() + "?imageslim&imageView2/2/w/400");
                // The activity closes right after the broadcast, so choosing a sticker also ends
                // this screen.
                mActivity.finish();
            }
        });
    }
}
