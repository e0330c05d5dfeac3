/*
 * Lists the cities of one province, passed in as the "province" argument, and opens the district
 * list for the city the user picks. initViews shows the cached cities for that province id when
 * there are any, and always requests them from the network as well. getZones's callbacks read the
 * list view's tag to choose between a full-screen loading or retry view and a silent refresh.
 * Unlike the work list, a true tag here means nothing is on screen yet.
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
import com.weldevo.specialprint.ui.adapter.ZoneCityAdapter;

import java.util.List;

public class ZoneCityFragment extends BaseFullFragment {
    @Bind(R.id.list) PullToRefreshListView mPtrView;

    private ZoneCityAdapter mAdapter;
    /**
     * Set in init from the arguments, which must hold a "province" Zone. Its id keys both the
     * cache and the request, and the zone is forwarded with the chosen city.
     */
    private Zone mProvince;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        Bundle bundle = getArguments();
        mProvince = (Zone) bundle.getSerializable("province");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_common_pulltorefresh_list);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this, getView());
        // Pulling is never enabled, so the list loads only in initViews and on retry.
        mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);

        mAdapter = new ZoneCityAdapter(mActivity);
        mPtrView.setAdapter(mAdapter);
        mAdapter.setOnZoneSelectListener(new ZoneCityAdapter.OnZoneSelectListener() {
            @Override
            public void onSelect(Zone city) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("province", mProvince);
                bundle.putSerializable("city", city);
                addFragment(ZoneDistrictFragment.class, bundle);
            }
        });

        List<Zone> zones = (List<Zone>) OuerApplication.mCacheFactory.getCache(
                DataCacheImpl.ZoneListCache.class, mProvince.getId()).getData();

        if (UtilList.isNotEmpty(zones)) {
            // Tag false: cached cities are shown, so the request below refreshes them without a
            // loading view, and its failures leave the cached list as it is.
            mPtrView.setTag(false);
            mAdapter.setList(zones);
        } else {
            // Tag true: nothing to show, so the loading view is used and, on failure, the retry
            // view, whose listener calls getZones again.
            mPtrView.setTag(true);
            setOnRetryListener(new BaseUIFragment.OnRetryListener() {
                @Override
                public void onRetry() {
                    getZones();
                }
            });
        }

        // Runs in both cases, so cached cities are replaced by the network result.
        getZones();
    }

    private void getZones() {
        AgnettyFuture future = OuerApplication.mOuerFuture.getZones(mProvince.getId(),
                new OuerFutureListener(mActivity) {
                    @Override
                    public void onStart(AgnettyResult result) {
                        super.onStart(result);

                        boolean flag = (Boolean) mPtrView.getTag();

                        if (flag) {
                            setLoading(true);
                        }
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);

                        boolean flag = (Boolean) mPtrView.getTag();

                        // Only a load that started with nothing shown has a loading view to
                        // remove. Setting the tag to false keeps later failures from showing the
                        // retry view over a filled list.
                        if (flag) {
                            setLoading(false);
                            mPtrView.setTag(false);
                        }

                        List<Zone> data = (List<Zone>) result.getAttach();
                        // Replaces the adapter's list with the result, whether or not cities were
                        // cached.
                        mAdapter.setList(data);
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        boolean flag = (Boolean) mPtrView.getTag();

                        // Errors show the retry view only when nothing is on screen; the
                        // network-unavailable case below does the same.
                        if (flag) {
                            setRetry(true);
                        }
                    }

                    @Override
                    public void onNetUnavaiable(AgnettyResult result) {
                        super.onNetUnavaiable(result);
                        boolean flag = (Boolean) mPtrView.getTag();

                        if (flag) {
                            setRetry(true);
                        }
                    }
                });
        attachDestroyFutures(future);
    }
}
