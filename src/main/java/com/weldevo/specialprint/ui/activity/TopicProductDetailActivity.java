/*
 * Shows a template product as two tabs. The detail tab gets the product id and the template tab
 * gets the Templet, both read from the starting intent in init. initViews must bind the views
 * before adding tabs, because addAppTab skips every tab while the tab layout field is null. The
 * make button picks the next screen from what the intent supplied.
 */
package com.weldevo.specialprint.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.FragmentTab;
import com.torbeno.android.agm.lib.ui.base.FragmentTabAdapter;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Templet;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.fragment.TopicProductDetailFragment;
import com.weldevo.specialprint.ui.fragment.TopicProductTempletFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 套版商品详情
 */
public class TopicProductDetailActivity extends BaseTopActivity {

    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    @Bind(R.id.tabs)
    TabLayout mTabLayout;

    private String mId;
    private Templet mTemplet;
    private String mTitle;

    private List<FragmentTab> mAppTabs;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        mTemplet = (Templet) intent.getSerializableExtra("templet");
        mTitle = intent.getStringExtra("title");
    }

    @Override
    protected void initSystemBar() {
        setFitsSystemWindows(true);
    }

    @Override
    protected void initTop() {
        // A blank or missing "title" extra falls back to the default title string.
        if (UtilString.isNotBlank(mTitle)) {
            setTitle(mTitle);
        } else {
            setTitle(R.string.topic_product_title);
        }
        setNavigation(R.drawable.common_ic_left_nav);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_topic_product_detail);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);

        // Each tab gets a fresh Bundle, so each fragment receives only its own argument.
        Bundle arguments = new Bundle();
        arguments.putString("id", mId);
        addAppTab(R.string.topic_product_detail_title, TopicProductDetailFragment.class, arguments);

        arguments = new Bundle();
        arguments.putSerializable("templet", mTemplet);
        addAppTab(R.string.topic_product_templet_title, TopicProductTempletFragment.class, arguments);

        // The pager shows the tabs in the order they were added, and setupWithViewPager takes the
        // tab labels from it.
        mViewPager.setAdapter(
                new FragmentTabAdapter(getSupportFragmentManager(), mAppTabs));
        mTabLayout.setupWithViewPager(mViewPager);
    }


    @OnClick(R.id.make)
    public void make() {
        // A template opens the editor with that template and the id. Without a template, a
        // non-blank id opens the template list instead. With neither, the click does nothing.
        if (mTemplet != null) {
            OuerDispatcher.goWorkEditActivity(this, mTemplet, mId);
        } else if (UtilString.isNotBlank(mId)) {
            OuerDispatcher.goTempletListActivity(this, mId);
        }
    }

    public void addAppTab(@StringRes int label, Class<? extends BaseUIFragment> cls) {
        addAppTab(getString(label), cls, null);
    }

    public void addAppTab(String title, Class<? extends BaseUIFragment> cls) {
        addAppTab(title, cls, null);
    }

    public void addAppTab(@StringRes int label,
                          Class<? extends BaseUIFragment> cls, Bundle args) {
        addAppTab(getString(label), cls, args);
    }

    /**
     * All three overloads end here. A tab with a blank title, or one added before the tab layout
     * is bound, is dropped without notice. The list is created on first use with room for four
     * tabs.
     */
    public void addAppTab(String title, Class<? extends BaseUIFragment> cls, Bundle args) {
        if (mTabLayout != null && UtilString.isNotBlank(title)) {
            BaseUIFragment fragment = (BaseUIFragment) Fragment.instantiate(this,
                    cls.getName(), args);
            if (mAppTabs == null) {
                mAppTabs = new ArrayList<>(0x04);
            }
            FragmentTab appTab = new FragmentTab();
            appTab.setTitle(title);
            appTab.setFragment(fragment);
            mAppTabs.add(appTab);
        }
    }
}
