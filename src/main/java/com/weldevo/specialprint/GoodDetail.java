/*
 * Shows one product's detail page: its photo banner, price, sales, stock, comments, detail images
 * and parameter text, loaded from the server by product id and the cached user. onCreate wires the
 * views, then queues the detail request on a single-thread executor; the worker parses the reply
 * and posts updateInformation to the UI thread, which fills every view. The collect button flips
 * isCollect at once and sends the change on a second executor; the icon is redrawn on success, and
 * the flag is flipped back on failure. Broadcast actions move the shown comment count up or down
 * without a reload.
 */
package com.weldevo.specialprint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.Comment;
import com.weldevo.Models.Photo;
import com.weldevo.Models.Product;
import com.weldevo.Models.User;
import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.Conversion;
import com.weldevo.Util.DetailBanner;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.JsonUtil;
import com.weldevo.Util.ToastUtil;
import com.weldevo.View.FlowLayout;
import com.weldevo.View.GoodsSupport;
import com.weldevo.View.NoScrollListview;
import com.weldevo.adapter.CommentAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GoodDetail extends SwipeBackActivity {
    /**
     * Each pool has one worker, so repeated requests of one kind run one at a time in order; both
     * are shut down in onDestroy.
     */
    private ExecutorService GetDetailPool, CollectPool;
    private RelativeLayout backBtn, collectBtn;
    private TextView title, price, commentNum, saleNum, inventory, collectText, moreComment;
    private ImageView collectImgWhite;
    private CacheClass userCache;
    private User mUser;
    private DetailBanner mBannerViewPager;
    private CommentAdapter commentAdapter;
    private TextView detail_btn, para_btn;
    private LinearLayout detail_container, para_container;
    private FlowLayout payflowlayout;
    private NoScrollListview mList;
    /**
     * onReceive runs on the main thread, so it can touch commentNum directly; with commentCount 5,
     * an ADD broadcast shows "宝贝评价(6)" and a REDUCE then shows "宝贝评价(5)" again.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(GlobleStrings.BOARDCAST_ACTION_ADD)) {
                commentCount++;
                commentNum.setText("宝贝评价(" + commentCount+")");
            } else if (action.equals(GlobleStrings.BOARDCAST_ACTION_REDUCE)) {
                commentCount--;
                commentNum.setText("宝贝评价(" + commentCount+")");
            }
        }
    };
    /**
     * Runs on the GetDetailPool worker, where the blocking request is allowed; views are only
     * touched through runOnUiThread.
     */
    private Runnable getDetailRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                String s = getData.getProductDetail(GlobleStrings.getProductDetail, productId, String.valueOf(mUser.getId()), mUser.getAccessToken());
                JSONObject isExist = JSONObject.parseObject(s);
                // Only REQUEST_OK carries a product under "content". Other codes, apart from
                // PRODUCT_NOT_EXIST, give the user no feedback; an IOException shows the network error.
                if (isExist.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    product = JsonUtil.parseObject(isExist.get("content").toString(), Product.class);
                    if (product != null) {
                        // The instruction and parameters fields are replaced here, before the UI
                        // post, because the loops in updateInformation read these fields rather
                        // than the product.
                        instruction = product.getInstruction();
                        parameters = product.getParameters();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateInformation();
                            }
                        });
                    }
                } else if (isExist.get("code").toString().equals(GlobleStrings.PRODUCT_NOT_EXIST)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.ToastProductIsNotExistError(context);
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.ToastNetError(context);
                    }
                });
            }
        }
    };
    /**
     * By the time this runs, the click handler has already flipped isCollect, so p is "0" when the
     * flag is now true and "1" when it is now false; for example, a first tap on an uncollected
     * product sets true and sends "0".
     */
    private Runnable collectRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                String p;
                if (isCollect)
                    p = "0";
                else
                    p = "1";

                String s = getData.collect(GlobleStrings.collect, productId, p, String.valueOf(mUser.getId()), mUser.getAccessToken());
                JSONObject isExist = JSONObject.parseObject(s);
                // Success only redraws the icon and text from the flag that was already flipped;
                // nothing is read back from the reply.
                if (isExist.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateCollect();
                        }
                    });
                } else if (isExist.get("code").toString().equals(GlobleStrings.PRODUCT_NOT_EXIST)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.ToastWorkIsNotExistError(context);
                        }
                    });
                }
                // Any code other than REQUEST_OK, including PRODUCT_NOT_EXIST, undoes the flip;
                // updateCollect was not called on that path, so the icon still shows the old
                // state.
                if (!isExist.get("code").toString().equals(GlobleStrings.REQUEST_OK))
                    revertCollect();
            } catch (IOException e) {
                e.printStackTrace();
                // A network failure also undoes the flip, but shows no toast.
                revertCollect();
            }
        }
    };
    private GetDataClass getData;
    private Product product;

    /**
     * "-1" means no id arrived in the Intent; every click and request path checks for it before
     * using the id.
     */
    private String productId;
    private TextView createBtn;
    private Context context;
    private List<Comment> comments;
    private List<Photo> instruction;
    private List<String> parameters;
    /**
     * Seeded from the product in updateInformation, then changed by the broadcast receiver.
     */
    private int commentCount;
    private boolean isCollect;
    /**
     * Keeps the top banner from being built a second time if updateInformation runs again.
     */
    private boolean BannerLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must come first, because the later steps use context, getData, mUser and the
        // adapter it creates. setUpInterface can still follow getProductDetail: the worker's
        // result is posted to the main thread, which cannot run it until onCreate has returned and
        // the views are found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        backBtn = (RelativeLayout) findViewById(R.id.back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });

        initData();
        setUpDetail();
        getProductDetail();
        setUpInterface();

        payflowlayout = (FlowLayout) findViewById(R.id.pay_flowlayout);
        // Four fixed service tags, added to the flow layout in this order.
        GoodsSupport g1 = new GoodsSupport(this, "卖家承诺3天内发货");
        GoodsSupport g2 = new GoodsSupport(this, "支付宝支付");
        GoodsSupport g3 = new GoodsSupport(this, "微信支付");
        GoodsSupport g4 = new GoodsSupport(this, "如实描述");
        payflowlayout.addView(g1);
        payflowlayout.addView(g2);
        payflowlayout.addView(g3);
        payflowlayout.addView(g4);

        setEdgeFromLeft();

        // The receiver is registered only after commentNum is found, so a broadcast can never
        // reach a null view.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(GlobleStrings.BOARDCAST_ACTION_ADD);
        myIntentFilter.addAction(GlobleStrings.BOARDCAST_ACTION_REDUCE);
        registerReceiver(broadcastReceiver, myIntentFilter);

    }

    /**
     * Reads the product id, falling back to "-1", and builds the helpers, the cached user and the
     * empty lists that the adapter and loops use.
     */
    private void initData() {
        Intent i = getIntent();
        if (i.getStringExtra("productId") != null)
            productId = i.getStringExtra("productId");
        else
            productId = "-1";
        context = this;
        getData = new GetDataClass();
        userCache = new CacheClass(context);
        mUser = userCache.getUserCache();
        GetDetailPool = Executors.newSingleThreadExecutor();
        CollectPool = Executors.newSingleThreadExecutor();
        comments = new ArrayList<Comment>();
        // The adapter holds this same list, so adding to comments and calling notifyDataSetChanged
        // is enough to refresh the comment rows.
        commentAdapter = new CommentAdapter(context, comments, false);
        instruction = new ArrayList<Photo>();
        parameters = new ArrayList<String>();
    }

    private void setUpInterface() {
        title = (TextView) findViewById(R.id.goods_title);
        price = (TextView) findViewById(R.id.goods_price);
        collectBtn = (RelativeLayout) findViewById(R.id.collect_btn);
        commentNum = (TextView) findViewById(R.id.comment_num);
        saleNum = (TextView) findViewById(R.id.goods_sale_volume);
        inventory = (TextView) findViewById(R.id.goods_inventory);
        collectImgWhite = (ImageView) findViewById(R.id.collect_ic);
        mList = (NoScrollListview) findViewById(R.id.product_detail_content);
        collectText = (TextView) findViewById(R.id.collect_text);

        mList.setAdapter(commentAdapter);

        moreComment = (TextView) findViewById(R.id.more_comment_btn);
        moreComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full comment list for this product, passing its id as "workId" and the
                // goods comment type.
                if (productId.equals("-1"))
                    ToastUtil.ToastDataError(context);
                else {
                    Intent i = new Intent();
                    i.setClass(context, CommentDetail.class);
                    i.putExtra("workId", productId);
                    i.putExtra("type", GlobleStrings.commentGood);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in, R.anim.staystill);
                }
            }
        });
        collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the connection before flipping the flag, so no flip happens when the
                // request cannot be sent.
                if (!CheckStateUtil.isNetConnect(context)) {
                    ToastUtil.ToastNetError(context);
                } else {
                    if (!productId.equals("-1")) {
                        isCollect = !isCollect;
                        CollectPool.execute(collectRunnable);
                    } else {
                        ToastUtil.ToastDataError(context);
                    }
                }
            }
        });
    }

    /**
     * Sends no request when either the product id or the cached user's id is -1. A data-error
     * toast is shown instead, or a network-error toast when there is no connection.
     */
    private void getProductDetail() {
        if (productId.equals("-1") || mUser.getId() == -1) {
            ToastUtil.ToastDataError(context);
        } else {
            if (!CheckStateUtil.isNetConnect(context)) {
                ToastUtil.ToastNetError(context);
            } else {
                GetDetailPool.execute(getDetailRunnable);
            }
        }
    }

    /**
     * The flip back is posted to the main thread, where the click handler also flips the flag, so
     * both changes happen on one thread in post order.
     */
    private void revertCollect() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isCollect = !isCollect;
            }
        });
    }

    /**
     * Draws the collected or uncollected icon and text from isCollect alone.
     */
    private void updateCollect() {
        if (!isCollect) {
            collectImgWhite.setImageResource(R.drawable.collect);
            collectText.setText("收藏");
        } else {
            collectImgWhite.setImageResource(R.drawable.common_ic_collectioned);
            collectText.setText("已收藏");
        }
    }

    /**
     * Runs on the UI thread after a successful fetch, and copies the product's fields into the
     * views; for a price of 12.5, the label reads "￥12.5".
     */
    private void updateInformation() {
        title.setText(product.getProductName());
        price.setText("￥" + product.getPrice());
        commentCount = product.getCommentCount();
        commentNum.setText("宝贝评价(" + commentCount + ")");
        saleNum.setText(String.valueOf(product.getTotalSell()));
        inventory.setText(String.valueOf(product.getInventory()));
        // The server's collected state overrides any local value before the icon is drawn.
        isCollect = product.getHasCollected();
        // Comments are appended rather than replaced, so the list holds whatever it held before
        // plus the product's comments.
        comments.addAll(product.getComments());
        commentAdapter.notifyDataSetChanged();

        //判断是否收藏过
        updateCollect();

        //顶端图片轮播展示
        if (!BannerLoaded) {
            // The banner is given the activity's content root and the product photo list.
            mBannerViewPager = new DetailBanner(findViewById(android.R.id.content), this, product.getPhotos());
            BannerLoaded = true;
        }

        //详细图片展示
        for (int i = 0; i < instruction.size(); i++) {
            // Each detail image fills the container width; adjustViewBounds lets its height follow
            // the loaded bitmap. ImageLoader fetches the origin image in the background and sets
            // it when it arrives.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView iv = new ImageView(context);
            iv.setAdjustViewBounds(true);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(lp);
            ImageLoader.getInstance().displayImage(instruction.get(i).getOrigin(), iv);
            detail_container.addView(iv);
        }

        //详细参数展示
        for (int i = 0; i < parameters.size(); i++) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tv = new TextView(context);
            tv.setLayoutParams(lp);
            tv.setTextSize(18);
            tv.setTextColor(Color.GRAY);
            // Padding of 10dp left and right and 20dp top and bottom, converted to pixels for this
            // screen's density.
            tv.setPadding(Conversion.dp2px(10, context), Conversion.dp2px(20, context), Conversion.dp2px(10, context), Conversion.dp2px(20, context));
            tv.setText(parameters.get(i));
            para_container.addView(tv);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageLoader.getInstance().clearMemoryCache();
        unregisterReceiver(broadcastReceiver);
        GetDetailPool.shutdown();
        CollectPool.shutdown();
    }

    /**
     * Finds the detail and parameter containers, which updateInformation fills. It also wires the
     * two tab buttons, each of which shows its own container, hides the other and swaps the
     * highlight colours.
     */
    private void setUpDetail() {
        detail_btn = (TextView) findViewById(R.id.detail_btn);
        para_btn = (TextView) findViewById(R.id.para_btn);
        detail_container = (LinearLayout) findViewById(R.id.detail_container);
        para_container = (LinearLayout) findViewById(R.id.para_container);

        detail_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail_container.setVisibility(View.VISIBLE);
                para_container.setVisibility(View.GONE);
                detail_btn.setTextColor(Color.WHITE);
                detail_btn.setBackgroundColor(getResources().getColor(R.color.banner));
                para_btn.setTextColor(getResources().getColor(R.color.sold_comment_text_color));
                para_btn.setBackgroundColor(Color.WHITE);
            }
        });

        para_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail_container.setVisibility(View.GONE);
                para_container.setVisibility(View.VISIBLE);
                para_btn.setTextColor(Color.WHITE);
                para_btn.setBackgroundColor(getResources().getColor(R.color.banner));
                detail_btn.setTextColor(getResources().getColor(R.color.sold_comment_text_color));
                detail_btn.setBackgroundColor(Color.WHITE);
            }
        });

        createBtn = (TextView) findViewById(R.id.create_btn);
        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // product stays null until the fetch succeeds, so the editor opens only after
                // loading; the product goes through userCache for EditCard, and only its type
                // rides in the Intent.
                if (product != null) {
                    Intent i = new Intent();
                    i.setClass(GoodDetail.this, EditCard.class);
                    i.putExtra("type", product.getType());
                    userCache.setProductCache(product);
                    startActivity(i);
                } else {
                    Toast.makeText(context, "数据尚未加载完成", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
