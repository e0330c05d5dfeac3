/*
 * Lists the templates of one TempletStyle in a list that has a header row and no pull-to-refresh.
 * init reads the style and a product id from the arguments, and initViews adds the header, sets up
 * the adapter with that product id and fills it with the style's templates.
 */
package com.weldevo.specialprint.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.TempletStyle;
import com.weldevo.specialprint.ui.adapter.TempletListAdapter;

public class TempletListFragment extends BaseFullFragment {

    @Bind(R.id.list)
    PullToRefreshListView mPtrView;

    private TempletStyle mStyle;
    private TempletListAdapter mAdapter;
    private String mProductId;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // The "style" argument must be set, because initViews reads its templates without a null
        // check. "productId" may be missing and is then passed on to the adapter as null.
        mStyle = (TempletStyle) getArguments().getSerializable("style");
        mProductId = getArguments().getString("productId");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_templet_list);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this, getView());

        // Inflated with no parent because addHeaderView attaches it to the inner ListView.
        View header = LayoutInflater
                .from(mActivity)
                .inflate(R.layout.layout_templet_list_header, null);
        // The header is added before setAdapter, which older ListView versions require for headers
        // to show.
        mPtrView.getRefreshableView().addHeaderView(header);
        // Turns off pulling in both directions, so the widget behaves like a plain list.
        mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);

        mAdapter = new TempletListAdapter(mActivity, mProductId);
        mPtrView.setAdapter(mAdapter);

        mAdapter.setList(mStyle.getTemplets());
    }
}
