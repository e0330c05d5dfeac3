/*
 * Lists the districts of one city and, when one is picked, returns its full place name and id to
 * the host activity and finishes it. The province and city chosen in ZoneCityFragment arrive as
 * arguments. Districts are loaded by the city id the same way that fragment loads cities: cached
 * entries first, then a network request. That request's callbacks treat a true list view tag as
 * nothing shown yet and choose between a full-screen loading or retry view and a silent refresh.
 */
package com.weldevo.specialprint.ui.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.weldevo.specialprint.ui.adapter.ZoneDistrictAdapter;

import java.util.List;

public class ZoneDistrictFragment extends BaseFullFragment {
    @Bind(R.id.list) PullToRefreshListView mPtrView;

    private ZoneDistrictAdapter mAdapter;
    private Zone mProvince;
    /**
     * Both zones come from the arguments in init. mCity's id keys the cache and the request, and
     * both names prefix the returned place name.
     */
    private Zone mCity;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        Bundle bundle = getArguments();
        mProvince = (Zone) bundle.getSerializable("province");
        mCity = (Zone) bundle.getSerializable("city");
    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_common_pulltorefresh_list);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this, getView());
        mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);

        mAdapter = new ZoneDistrictAdapter(mActivity);
        mPtrView.setAdapter(mAdapter);
        mAdapter.setOnZoneSelectListener(new ZoneDistrictAdapter.OnZoneSelectListener() {
            @Override
            public void onSelect(Zone zone) {
                // Names are joined without a separator; for example, province A, city B and
                // district C give "ABC".
                String zoneStr = mProvince.getName() + mCity.getName() + zone.getName();
                Intent data = new Intent();
                data.putExtra("zone", zoneStr);
                data.putExtra("zoneID", zone.getId());
                // The result holds the joined name under "zone" and the district's id under
                // "zoneID". finish then closes the host activity.
                mActivity.setResult(Activity.RESULT_OK, data);
                mActivity.finish();
            }
        });

        // The cache key is the city id, not the province id used for the city list.
        List<Zone> zones = (List<Zone>) OuerApplication.mCacheFactory.getCache(
                DataCacheImpl.ZoneListCache.class, mCity.getId()).getData();

        if (UtilList.isNotEmpty(zones)) {
            // Tag false: cached districts are shown, so the request below refreshes them silently,
            // and its failures leave this list in place.
            mPtrView.setTag(false);
            mAdapter.setList(zones);
        } else {
            // Tag true: nothing to show, so loading and, on failure, the retry view are used;
            // retry calls getZones again.
            mPtrView.setTag(true);
            setOnRetryListener(new BaseUIFragment.OnRetryListener() {
                @Override
                public void onRetry() {
                    getZones();
                }
            });
        }

        // Requested even when districts are cached, so the cached list is replaced by the result.
        getZones();
    }

    private void getZones() {
        AgnettyFuture future = OuerApplication.mOuerFuture.getZones(mCity.getId(),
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

                        // The tag turns false once data is shown, so later failures no longer
                        // bring up the retry view.
                        if (flag) {
                            setLoading(false);
                            mPtrView.setTag(false);
                        }

                        List<Zone> data = (List<Zone>) result.getAttach();
                        // Replaces the adapter's list with the result, whether or not districts
                        // were cached.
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
