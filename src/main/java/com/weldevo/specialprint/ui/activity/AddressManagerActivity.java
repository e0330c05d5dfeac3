/*
 * Shows the signed-in user's saved addresses, filling the list first from a per-user cache and
 * then from a fresh server fetch. A later fetch runs each time the address-change broadcast
 * arrives. The list view's tag holds a Boolean "content already shown" flag that every fetch
 * callback reads: while it is false they drive the loading and retry states, and once it is true,
 * refreshes replace the list without them. After each completed fetch, the add menu is hidden or
 * shown depending on whether the count has reached ADDRESS_SIZE.
 */
package com.weldevo.specialprint.ui.activity;

import android.content.Intent;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.MenuTxt;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Address;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.adapter.AddressManagerAdapter;

import java.util.List;

public class AddressManagerActivity extends BaseTopActivity {

    /**
     * 允许创建的最大地址个数
     */
    private final static int ADDRESS_SIZE = 10;

    @Bind(R.id.list)
    PullToRefreshListView mPtrView;

    /**
     * Built once in initTop and then toggled by checkMenuAdd, so the same menu object is shown or
     * hidden rather than rebuilt.
     */
    private MenuTxt mMenuAdd;
    private AddressManagerAdapter mAdapter;

    @Override
    protected void initSystemBar() {
    }

    @Override
    protected void initTop() {
        setTitle(R.string.address_manager_title);
        setNavigation(R.drawable.common_ic_left_nav);
        // The menu is only built here and not added; checkMenuAdd adds it once the address count
        // is known.
        mMenuAdd = new MenuTxt.MenuTxtBuilder(this)
                .setTitle(R.string.common_add)
                .setListener(new MenuItem.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Passing null opens the detail screen without an existing address.
                        OuerDispatcher.goAddressDetailActivity(AddressManagerActivity.this,null);
                        return false;
                    }
                }).build();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_common_pulltorefresh_list);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        // Matching broadcasts reach onReceive, which compares against this same string, so the two
        // must change together.
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.ADDRESS_CHANAGE_ACTION");
        // Pull gestures are off, so the only refreshes come from initViews, the retry listener and
        // the broadcast.
        mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
        mAdapter = new AddressManagerAdapter(AddressManagerActivity.this);
        mPtrView.setAdapter(mAdapter);
        // The cache is keyed by the current user's id, and the unchecked cast assumes its data is
        // a list of Address.
        @SuppressWarnings("unchecked")
        List<Address> list = (List<Address>) OuerApplication.mCacheFactory.getCache(DataCacheImpl.AddressListCache.class, OuerApplication.mUser.getUserId()).getData();
        if (UtilList.isNotEmpty(list)) {
            // A true tag makes the fetch callbacks skip the full-screen loading and retry states,
            // because cached content is already visible.
            mPtrView.setTag(true);
            mAdapter.setList(list);
            checkMenuAdd();
        } else {
            // With no cached list, the tag starts false and a failed first fetch offers retry,
            // which reruns the same request.
            mPtrView.setTag(false);
            setOnRetryListener(new BaseUIActivity.OnRetryListener() {

                @Override
                public void onRetry() {
                    getAddressList();
                }
            });

        }
        // A fetch starts in both branches, so any cached list is replaced by the server result
        // when it arrives.
        getAddressList();

    }

    @Override
    protected void onReceive(Intent intent) {
        super.onReceive(intent);
        if ("com.weldevo.specialprint.BROADCAST_ACTION.ADDRESS_CHANAGE_ACTION".equals(intent.getAction())) {
            getAddressList();
        }
    }

    /**
     * The tag must already hold a Boolean before this runs, because every callback unboxes it with
     * a cast.
     */
    private void getAddressList() {
        AgnettyFuture future = OuerApplication.mOuerFuture.getAddressList(new OuerFutureListener(AddressManagerActivity.this) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                boolean loaded = (boolean) mPtrView.getTag();
                if (!loaded) {
                    setLoading(true);
                }
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                boolean loaded = (boolean) mPtrView.getTag();
                if (!loaded) {
                    setLoading(false);
                    // Once the first fetch completes, the tag flips to true, so later failures
                    // keep the shown list instead of switching to retry.
                    mPtrView.setTag(true);
                }
                @SuppressWarnings("unchecked")
                List<Address> list = (List<Address>) result.getAttach();
                // A non-empty result replaces the adapter list. An empty result clears the adapter
                // and shows the empty message and icon.
                if (UtilList.isNotEmpty(list)) {
                    mAdapter.setList(list);
                    setEmpty(false);
                } else {
                    mAdapter.clearAll();
                    setEmpty(true);
                    setEmptyAppearance(R.string.address_manager_empty, R.drawable.common_ic_empty);
                }
                // This runs after each completion so the add menu follows the new count; for
                // example, 10 addresses hide it and 9 show it.
                checkMenuAdd();
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                boolean loaded = (boolean) mPtrView.getTag();
                // Only a first load with nothing shown becomes the retry state. A failed refresh
                // leaves the current list as it is.
                if (!loaded) {
                    setRetry(true);
                }
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                boolean loaded = (boolean) mPtrView.getTag();
                if (!loaded) {
                    setRetry(true);
                }
            }
        });
        attachDestroyFutures(future);
    }

    private void checkMenuAdd() {
        // The >= check also covers counts above the limit; for example, 12 hides the menu and 3
        // adds it.
        if (mAdapter.getCount() >= ADDRESS_SIZE) {
            hideMenu(mMenuAdd);
        } else {
            addMenu(mMenuAdd);
        }
    }

}
