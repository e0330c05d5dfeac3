/*
 * Shows the signed-in user's collected products as a paged list, with pull-to-refresh and
 * load-more when the list is scrolled to the bottom. onCreate wires the views, then getData
 * submits getProductRunnable to a single-thread executor. That runnable fetches the page numbered
 * by page, using the cached user's id and access token, parses the content array into Product
 * objects, and posts them to the UI thread, where they are appended to goods. The page, isShow and
 * isRun values are shared between the worker and the UI thread. Refresh resets them before queuing
 * the next fetch.
 */
package com.weldevo.specialprint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.Product;
import com.weldevo.Models.User;
import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.JsonUtil;
import com.weldevo.Util.ToastUtil;
import com.weldevo.adapter.GoodsAdapter;
import com.weldevo.supportv4r20.SwipeRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyCollect extends SwipeBackActivity{
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView goodsListView;
    private GoodsAdapter goodsAdapter;

    /**
     * Zero-based page index sent with the next request. It is advanced on the worker thread only
     * after a non-empty batch, so pages 0, 1, 2 are fetched in turn.
     */
    private int page;
    /**
     * isShow becomes true once the server returns an empty batch, and it blocks load-more until a
     * refresh clears it. isRun is set before a load-more is queued and cleared once the fetch
     * ends, so repeated idle scroll events at the bottom queue one request.
     */
    private Boolean isShow,isRun;
    private List<Product> goods;

    private RelativeLayout backBtn;
    private Context context;

    /**
     * A single worker thread, so fetches and the refresh reset run strictly in submission order.
     */
    private ExecutorService ProductPool;

    private GetDataClass getProducts;
    private CacheClass userCache;

    /**
     * Cached user whose id and access token go with each collection request; it is read once in
     * initData.
     */
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        backBtn = (RelativeLayout)findViewById(R.id.back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                scrollToFinishActivity();

            }
        });
        // initData must come first because the list setup and getData use the executor, context
        // and user it creates. setUpPullToRefresh must precede getData because getData reads
        // swipeRefreshLayout when offline.
        initData();
        setUpPullToRefresh();
        setUpList();
        getData();
        setEdgeFromLeft();
    }

    private void initData() {
        context = this;
        ProductPool = Executors.newSingleThreadExecutor();
        getProducts = new GetDataClass();
        userCache = new CacheClass(context);
        mUser = userCache.getUserCache();
        isShow = false;
        isRun = false;
        page = 0;
    }

    @Override
    protected void onDestroy() {
        // shutdown stops new submissions but lets a queued or running fetch complete.
        ProductPool.shutdown();
        super.onDestroy();
    }

    private void getData() {
        // When offline no fetch runs to stop the spinner, so it is stopped here.
        if (!CheckStateUtil.isNetConnect(context)) {
            ToastUtil.ToastNetError(context);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            ProductPool.execute(getProductRunnable);
        }
    }

    private Runnable getProductRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String response = getProducts
                        .getMyCollection(GlobleStrings.getMyCollect,page,
                                String.valueOf(mUser.getId()),
                                mUser.getAccessToken());
                JSONObject json = JSONObject.parseObject(response);
                // Only a code equal to REQUEST_OK counts as success. Any other code shows a
                // request error and leaves page unchanged.
                if (json.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    final List<Product> mGoods = JsonUtil.parseArray(json.get("content").toString(), Product.class);
                    if (mGoods != null && mGoods.size() != 0) {
                        // Incremented on the worker before the UI append. Because the executor has
                        // one thread, the next fetch reads the new value only after this run
                        // returns.
                        page++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                goods.addAll(mGoods);
                                goodsAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if (mGoods != null && mGoods.size() == 0) {
                        // An empty batch means the collection is exhausted, so the toast is shown
                        // and isShow is set to stop the scroll listener from requesting more. A
                        // null parse result does neither.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                goodsAdapter.notifyDataSetChanged();
                                Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                isShow = true;
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(swipeRefreshLayout.isRefreshing()){
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            ToastUtil.ToastRequestError(context);
                        }
                    });
                }
                // Reached after any parsed response, success or error, so load-more can be
                // triggered again.
                isRun = false;
            } catch (IOException e) {
                e.printStackTrace();
                // Cleared on a network failure too, otherwise load-more would stay blocked for the
                // rest of the activity's life.
                isRun = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.ToastNetError(context);
                    }
                });
            }
            // Posted on every path through run, so the refresh spinner stops however the fetch
            // ended.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    };

    private void setUpList() {
        goodsListView = (ListView) findViewById(R.id.goods_list);
        // goods backs the adapter and is changed only inside UI-thread runnables that then call
        // notifyDataSetChanged.
        goods = new ArrayList<Product>();
        goodsAdapter = new GoodsAdapter(context,goods);
        goodsListView.setAdapter(goodsAdapter);
        goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.setClass(context, GoodDetail.class);
                // The tapped product's id is passed as a string under the productId extra.
                intent.putExtra("productId",String.valueOf(goods.get(i).getId()));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.staystill);
            }
        });
        goodsListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true));
        goodsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            /*
                            判断滚动到底部
                             */
                        if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                            // Example: with 20 items loaded, a last visible position of 19 equals
                            // count − 1, so when scrolling stops the next page is requested,
                            // unless the list is exhausted or a request is already pending.
                            if(!isShow && !isRun){
                                if(!CheckStateUtil.isNetConnect(context)){
                                    ToastUtil.ToastNetError(context);
                                }else{
                                    // Set on the UI thread before queuing, so a second idle event
                                    // arriving before the worker starts is ignored.
                                    isRun = true;
                                    ProductPool.execute(getProductRunnable);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    private void setUpPullToRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reset is queued on the same executor as the fetch that getData queues below,
                // so it runs first. Its UI-thread clear is also posted before the fetch can post a
                // batch, so old items are removed before page 0 is appended.
                ProductPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Reset on the worker thread, where getProductRunnable also reads and
                        // increments page.
                        page = 0;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isShow = false;
                                goods.clear();
                                goodsAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
                getData();
            }
        });
    }

}
