/*
 * Shows the signed-in user's collected products for one of six print categories and lets them pick
 * one to edit. Each category tab sets type to 0–5, clears the list, slides the nav line under the
 * tab and calls getProducts. getProducts queues getProductRunnable on a single background thread.
 * The runnable fetches the collection page for that type with the cached user's id and token,
 * parses the JSON and, on the UI thread, fills goods and refreshes the page view. The make button
 * and page clicks then compare the current pager position with goods, where a position equal to
 * goods.size() means the trailing extra page.
 */
package com.weldevo.specialprint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.Product;
import com.weldevo.Models.User;
import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.Util.AdapterPageViewUtil;
import com.weldevo.Util.AnimateUtil;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.JsonUtil;
import com.weldevo.Util.ToastUtil;
import com.weldevo.View.AdapterPageView;
import com.weldevo.View.ScrollLine;
import com.weldevo.View.SquareImageView;
import com.weldevo.adapter.PagerViewAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Print extends SwipeBackActivity {
    private RelativeLayout backBtn;

    private SquareImageView postcard;
    private SquareImageView album;
    private SquareImageView book;
    private SquareImageView lomo;
    private SquareImageView calendar;
    private SquareImageView photobook;

    private ScrollLine line;
    /**
     * Left position of the tab the nav line currently sits under, used as the start point of the
     * next slide animation.
     */
    private float currentX;

    private TextView makeBtn;

    private Context context;

    /** 页面对象 */
    private AdapterPageView adapterPageView;
    /** 页面adapter */
    private PagerViewAdapter adapter;
    /** 商品列表*/
    private List<Product> goods;

    /* 获取商品 */
    private GetDataClass getProducts;
    /**
     * One worker thread, so fetches run one at a time in tap order; it is created in initData and
     * stopped in onDestroy.
     */
    private ExecutorService ProductPool;
    /**
     * Selected category, 0 for postcard through 5 for photobook, matching the tab listeners;
     * written on the UI thread and read by the worker when a request starts.
     */
    private int type;
    private CacheClass productCache;
    private User mUser;
    /**
     * Its items are appended to goods when a fetch returns an empty list, and it is then cleared.
     */
    private List<Product> mGoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);

        backBtn = (RelativeLayout)findViewById(R.id.back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        setEdgeFromLeft();

        // Order matters: initData creates the context, executor, cache and mUser that getProducts
        // needs, and setUpViews creates goods and adapterPageView, which the fetch result is
        // written into.
        initData();
        setUpViews();
        getProducts();

        makeBtn = (TextView)findViewById(R.id.make_btn);
        makeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run against the current list: first nothing loaded, then the trailing
                // extra page (position == goods.size()), and only otherwise is a real product
                // picked.
                if (goods.size() == 0){
                    Toast.makeText(context, "请先添加收藏", Toast.LENGTH_SHORT).show();
                } else if (adapterPageView.getPosition() == goods.size()){
                    Toast.makeText(context, "请选择商品", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent();
                    i.setClass(Print.this, EditCard.class);
                    // Only the category travels in the intent; the chosen product is stored
                    // through productCache just before the activity starts.
                    i.putExtra("type", type);
                    productCache.setProductCache(goods.get(adapterPageView.getPosition()));
                    startActivity(i);
                }
            }
        });

        setupSwitch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running fetch and drops any queued ones.
        ProductPool.shutdownNow();
    }

    private void initData() {
        type = 0;
        getProducts = new GetDataClass();
        context = this;
        ProductPool = Executors.newSingleThreadExecutor();
        productCache = new CacheClass(context);
        // mUser is read once here; the worker uses its id and access token on every request.
        mUser = productCache.getUserCache();
    }

    private void setUpViews() {
        adapterPageView = (AdapterPageView)findViewById(R.id.page_view);
        goods = new ArrayList<>();
        mGoods = new ArrayList<>();

        // goods is the list handed to the adapter; it is changed only on the UI thread, and each
        // change is followed by notifyData().
        adapter = new PagerViewAdapter(this, goods);
        adapter.setOnPageItemClickListener(new PagerViewAdapter.OnPageItemClickListenner(){
            public void onPageClick(int position){
                // With 3 products, positions 0–2 open the product detail, while position 3, the
                // extra page, broadcasts the enter-sale action and closes this screen.
                if (goods.size() == position){
                    Intent i = new Intent(GlobleStrings.BOARDCAST_ENTER_SALE);
                    sendBroadcast(i);
                    finish();
                } else {
                    Intent i = new Intent();
                    i.setClass(Print.this, GoodDetail.class);
                    i.putExtra("productId", String.valueOf(goods.get(position).getId()));
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in, R.anim.staystill);
                }
            }
        });

        adapterPageView.setAdapter(adapter, 7);
        adapterPageView.setMeasureListener(new AdapterPageView.MeasureListener() {
            @Override
            public void measure(int width, int height) {
                // Page layout is handed to AdapterPageViewUtil once the view reports its measured
                // size.
                AdapterPageViewUtil.setListener1(adapterPageView, width, height);
            }
        });
    }

    private void setupSwitch(){
        postcard = (SquareImageView)findViewById(R.id.postcard);
        album = (SquareImageView)findViewById(R.id.album);
        book = (SquareImageView)findViewById(R.id.book);
        lomo = (SquareImageView)findViewById(R.id.lomo);
        calendar = (SquareImageView)findViewById(R.id.calendar);
        photobook = (SquareImageView)findViewById(R.id.photobook);
        line = (ScrollLine)findViewById(R.id.nav_line);
        // currentX starts at the line's position as read during onCreate and afterwards follows
        // the last tapped tab.
        currentX = line.getX();

        postcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tab listener follows the same steps: reset all six icons, highlight this
                // one, slide the line from its old x to this tab's x, and set type. It then clears
                // goods and refreshes, so the old category's items disappear before the new fetch
                // returns.
                setDefaultImg();
                postcard.setImageResource(R.drawable.postcard_a);
                AnimateUtil.slideview(currentX, postcard.getX(), line);
                currentX = postcard.getX();
                type = 0;
                goods.clear();
                adapterPageView.notifyData();
                getProducts();
            }
        });

        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefaultImg();
                album.setImageResource(R.drawable.album_a);
                AnimateUtil.slideview(currentX, album.getX(), line);
                currentX = album.getX();
                type = 1;
                goods.clear();
                adapterPageView.notifyData();
                getProducts();
            }
        });

        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefaultImg();
                book.setImageResource(R.drawable.book_a);
                AnimateUtil.slideview(currentX, book.getX(), line);
                currentX = book.getX();
                type = 2;
                goods.clear();
                adapterPageView.notifyData();
                getProducts();
            }
        });

        lomo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefaultImg();
                lomo.setImageResource(R.drawable.lomo_a);
                AnimateUtil.slideview(currentX, lomo.getX(), line);
                currentX = lomo.getX();
                type = 3;
                goods.clear();
                adapterPageView.notifyData();
                getProducts();
            }
        });

        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefaultImg();
                calendar.setImageResource(R.drawable.calendar_a);
                AnimateUtil.slideview(currentX, calendar.getX(), line);
                currentX = calendar.getX();
                type = 4;
                goods.clear();
                adapterPageView.notifyData();
                getProducts();
            }
        });

        photobook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefaultImg();
                photobook.setImageResource(R.drawable.photobook_a);
                AnimateUtil.slideview(currentX, photobook.getX(), line);
                currentX = photobook.getX();
                type = 5;
                goods.clear();
                adapterPageView.notifyData();
                getProducts();
            }
        });
    }

    /**
     * Puts all six tabs back to their unselected images; each caller then highlights the tapped
     * one.
     */
    private void setDefaultImg(){
        postcard.setImageResource(R.drawable.postcard_d);
        album.setImageResource(R.drawable.album_d);
        book.setImageResource(R.drawable.book_d);
        lomo.setImageResource(R.drawable.lomo_d);
        calendar.setImageResource(R.drawable.calendar_d);
        photobook.setImageResource(R.drawable.photobook_d);
    }

    private void getProducts(){
        // Without a connection no request is queued, so after a tab switch the cleared list stays
        // empty until another tap.
        if (!CheckStateUtil.isNetConnect(context)){
            ToastUtil.ToastNetError(context);
        } else{
            ProductPool.execute(getProductRunnable);
        }
    }

    private Runnable getProductRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // type is captured when the request starts so the UI-thread callback can tell
                // whether the user has switched tabs meanwhile. For example, a postcard request
                // (0) that returns after the album tab (1) is tapped is dropped, because 0 != 1.
                final int requestType = type;
                String response = getProducts.getMyCollectionPage(
                        GlobleStrings.getMyCollect,
                        String.valueOf(requestType),
                        String.valueOf(mUser.getId()),
                        mUser.getAccessToken());
                JSONObject isExist = JSONObject.parseObject(response);
                // A response whose code is not REQUEST_OK shows a request-error toast and leaves
                // the list unchanged.
                if (isExist.get("code").toString().equals(GlobleStrings.REQUEST_OK)){
                    final List<Product> temp = JsonUtil.parseArray(isExist.get("content").toString(), Product.class);
                    if (temp != null && temp.size() != 0){
                        // Results are moved into goods only on the UI thread, because the adapter
                        // reads goods, and only if their tab is still the selected one.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (requestType == type) {
                                    goods.clear();
                                    goods.addAll(temp);
                                    adapterPageView.notifyData();
                                }
                            }
                        });
                    } else if (temp != null && temp.size() == 0){
                        // For an empty result, whatever mGoods holds is appended to goods and
                        // mGoods is emptied; this branch has no requestType check.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                goods.addAll(mGoods);
                                mGoods.clear();
                                adapterPageView.notifyData();
                            }
                        });
                    }
                } else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.ToastRequestError(Print.this.context);
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
}
