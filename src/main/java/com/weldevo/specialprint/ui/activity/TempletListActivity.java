/*
 * Loads the templet styles of one product and shows one tab per style. getTempletList requests the
 * list with the "id" extra. On success it builds a FragmentTab per style, each holding a
 * TempletListFragment created with that style and the product id, and hands them to the pager,
 * which the tabs then follow. An empty result shows the empty view instead. An error or no network
 * shows the retry view, whose listener calls getTempletList again, so a request runs from
 * initViews and again on each retry.
 */
package com.weldevo.specialprint.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.FragmentTab;
import com.torbeno.android.agm.lib.ui.base.FragmentTabAdapter;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.TempletStyle;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.fragment.TempletListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Templets of a product ("id"), one page per templet style. Each page is a TempletListFragment
 * given the style under "style" and the product id under "productId".
 */
public class TempletListActivity extends BaseTopActivity {

    ViewPager mViewPager;
    TabLayout mTabLayout;

    /** 产品Id号 */
    private String mId;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // May be null if the extra is missing; it is passed on unchanged to the request and to
        // every page.
        mId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initSystemBar() {
    }

    @Override
    protected void initTop() {
        setTitle(R.string.topic_product_templet_title);
        setNavigation(R.drawable.common_ic_left_nav);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_templet_list);
    }

    @Override
    protected void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        setOnRetryListener(new BaseUIActivity.OnRetryListener() {
            @Override
            public void onRetry() {
                getTempletList();
            }
        });
        getTempletList();
    }

    /**
     * Each call sends a new request; on success it replaces the pager's adapter with one built
     * from the fresh result.
     */
    private void getTempletList() {
        AgnettyFuture future = OuerApplication.mOuerFuture.templetList(mId, new OuerFutureListener(this) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                // The loading view stays up until one of the callbacks below clears or replaces
                // it.
                setLoading(true);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                setLoading(false);
                @SuppressWarnings("unchecked")
                List<TempletStyle> styles = (List<TempletStyle>) result.getAttach();
                // Null and empty both end here, leaving the pager without an adapter.
                if (UtilList.isEmpty(styles)) {
                    setEmpty(true);
                    setEmptyAppearance(R.string.common_empty_data, R.drawable.common_ic_empty);
                    return;
                }
                List<FragmentTab> tabs = new ArrayList<FragmentTab>();
                for (TempletStyle style : styles) {
                    Bundle args = new Bundle();
                    // Each page gets its own Bundle; "style" and "productId" are the keys
                    // TempletListFragment is given.
                    args.putSerializable("style", style);
                    args.putString("productId", mId);
                    FragmentTab tab = new FragmentTab();
                    tab.setTitle(style.getName());
                    // Fragment.instantiate creates the fragment by class name and sets the Bundle
                    // as its arguments.
                    tab.setFragment((BaseUIFragment) Fragment.instantiate(TempletListActivity.this,
                            TempletListFragment.class.getName(), args));
                    tabs.add(tab);
                }
                mViewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), tabs));
                // Called after the adapter is set so the tabs are built from the pager's pages.
                // Example: three styles give three pages and three tabs, in list order.
                mTabLayout.setupWithViewPager(mViewPager);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                // Shows the retry view, which runs getTempletList again through the listener set
                // in initViews.
                setRetry(true);
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                setRetry(true);
            }
        });
        attachDestroyFutures(future);
    }
}
