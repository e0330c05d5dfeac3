/*
 * Shows the province list in a pull-to-refresh list with pulling turned off, and opens
 * ZoneCityFragment with the tapped zone as its "province" argument. Any cached list is shown at
 * once, and a fresh list is always requested afterwards. The list view's tag holds a Boolean that
 * is true only while nothing is on screen yet. The request callbacks read that flag to decide
 * whether to show the loading and retry states, so a refresh over cached data stays silent.
 */
package com.weldevo.specialprint.ui.fragment;

import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Zone;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.adapter.ZoneProvinceAdapter;

import java.util.List;

public class ZoneProvinceFragment extends BaseFullFragment {

    /**
     * The same key serves as the cache lookup and as the request argument, so cached and fetched
     * data describe the same list.
     */
    private static final String ZONE_PROVINCES = "0";//获取省id列表

    @Bind(R.id.list)
    PullToRefreshListView mPtrView;

    private ZoneProvinceAdapter mAdapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_common_pulltorefresh_list);
    }

    @Override
    protected void initViews() {
        // Binding fills mPtrView, so it must come before every use of that field below.
        ButterKnife.bind(this, getView());

        mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);

        mAdapter = new ZoneProvinceAdapter(mActivity);
        mPtrView.setAdapter(mAdapter);
        mAdapter.setOnZoneSelectListener(new ZoneProvinceAdapter.OnZoneSelectListener() {
            @Override
            public void onSelect(Zone zone) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("province", zone);
                addFragment(ZoneCityFragment.class, bundle);
            }
        });

        List<Zone> zones = (List<Zone>) OuerApplication.mCacheFactory
                .getCache(DataCacheImpl.ZoneListCache.class, ZONE_PROVINCES).getData();
        if (UtilList.isNotEmpty(zones)) {
            // False means cached rows are already visible, so the fetch below updates them without
            // a loading or retry screen.
            mPtrView.setTag(Boolean.FALSE);
            mAdapter.setList(zones);
        } else {
            // True means the screen is empty, so the fetch shows loading and then a retry screen
            // on failure, and retrying simply calls getZones again.
            mPtrView.setTag(Boolean.TRUE);
            setOnRetryListener(new BaseUIFragment.OnRetryListener() {
                @Override
                public void onRetry() {
                    getZones();
                }
            });
        }
        // Runs in both branches, so even a cached list gets replaced by the fetched one.
        getZones();
    }

    private void getZones() {
        AgnettyFuture future = OuerApplication.mOuerFuture.getZones(ZONE_PROVINCES, new OuerFutureListener(mActivity) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);

                // The unboxing cast relies on initViews having set the tag before any request was
                // started.
                boolean flag = (boolean) mPtrView.getTag();
                if (flag) {
                    setLoading(true);
                }
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);

                boolean flag = (boolean) mPtrView.getTag();
                if (flag) {
                    setLoading(false);
                    // After the first success the screen has content, so later callbacks no longer
                    // switch to loading or retry states.
                    mPtrView.setTag(Boolean.FALSE);
                }
                List<Zone> zones = (List<Zone>) result.getAttach();
                // The fetched list replaces the adapter's rows wholesale.
                mAdapter.setList(zones);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);

                boolean flag = (boolean) mPtrView.getTag();
                if (flag) {
                    setRetry(true);
                }
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);

                boolean flag = (boolean) mPtrView.getTag();
                if (flag) {
                    setRetry(true);
                }
            }
        });
        attachDestroyFutures(future);
    }
}
