/*
 * Lists the user's orders under five status tabs with cursor-based load-more, and drives the
 * per-order actions: pay, refund, confirm receipt and comment. Each tab click sets type, clears
 * the list and cursor through initRefresh, and calls getOrders, which runs getOrderRunnable on
 * OrderPool. That fetch sends lastWorkId as the cursor and then, on the UI thread, appends the
 * batch and moves the cursor to the last order's id. Paying fetches the order's charge and starts
 * the payment screen for a result. A success result is verified on CheckOrderPool, and the
 * activity is then recreated. type, lastWorkId, isShow, orders and orderId are shared between the
 * UI thread and the workers.
 */
package com.weldevo.specialprint;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.Order;
import com.weldevo.Models.User;
import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.Util.AnimateUtil;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.JsonUtil;
import com.weldevo.Util.ToastUtil;
import com.weldevo.View.ScrollLine;
import com.weldevo.adapter.OrderAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OrderActivity extends SwipeBackActivity{

    /**
     * Request code that onActivityResult matches to recognise the payment screen's result.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;

    private Context context;
    private RelativeLayout backBtn;
    private TextView all,wait_pay,wait_comment,wait_get,wait_send;
    private ScrollLine line;

    /**
     * X position of the underline below the selected tab. Each tab click animates the line from
     * this value to the tab's x and then stores that x.
     */
    private float currentX;


    private ListView mlistView;
    private OrderAdapter adapter;

    /**
     * Becomes true when a tab returns an empty batch, which stops load-more until initRefresh
     * clears it.
     */
    private Boolean isShow;
    /**
     * Cursor for the next page. It is empty for the first page and otherwise holds the id of the
     * last order received.
     */
    private String lastWorkId;
    private List<Order> orders;
    private GetDataClass getData;
    /**
     * OrderPool runs list, charge and confirm requests one after another. CheckOrderPool runs only
     * the post-payment check, so that check does not wait behind list fetches.
     */
    private ExecutorService OrderPool,CheckOrderPool;
    /**
     * type is the status filter sent with list requests, with an empty string meaning all orders.
     * orderId is the order the latest action targeted, and "-1" means no order has been chosen
     * yet.
     */
    private String type,orderId;
    private CacheClass userCache;
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        backBtn = (RelativeLayout)findViewById(R.id.back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                scrollToFinishActivity();

            }
        });
        setEdgeFromLeft();
        // initData creates the orders list that setUpList hands to the adapter, so it must run
        // before setUpList.
        initData();
        setUpList();
        getOrders();
        setupSwitch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OrderPool.shutdown();
        CheckOrderPool.shutdown();
    }

    private void setUpList() {
        mlistView = (ListView)findViewById(R.id.order_list);
        adapter = new OrderAdapter(this,orders);
        adapter.setOnCommentListener(new OrderAdapter.commentListener() {
            @Override
            public void onComment(int type, int position) {
                // type selects the action: 0 pays, 1 opens the refund screen, 2 confirms receipt
                // and 3 opens the comment screen. Each branch first stores the order's id in
                // orderId, which the payment result handling and the confirm request read later.
                if(type ==0){
                    orderId = String.valueOf(orders.get(position).getId());
                    getCharge();

                }else if(type==1){
                    orderId = String.valueOf(orders.get(position).getId());
                    Intent i=new Intent();
                    i.putExtra("orderId",orderId);
                    i.setClass(OrderActivity.this,OrderRefund.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in, R.anim.staystill);
                }else if(type==2){
                    orderId = String.valueOf(orders.get(position).getId());
                    completeOrder();
                }else if(type == 3){
                    orderId = String.valueOf(orders.get(position).getId());
                    Intent i=new Intent();
                    i.putExtra("orderId",orderId);
                    i.setClass(OrderActivity.this,OrderComment.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in, R.anim.staystill);
                }
            }
        });
        mlistView.setAdapter(adapter);
        mlistView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            /*
                            判断滚动到底部
                             */
                        if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1) && !isShow) {
                            // Runs when the last row is visible with the list at rest and the
                            // current tab is not yet exhausted.
                            getOrders();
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

    /**
     * Resets paging for a fresh list: empty cursor, load-more enabled again, and list cleared.
     * Callers notify the adapter themselves.
     */
    private void initRefresh(){
        lastWorkId = "";
        isShow = false;
        orders.clear();
    }

    private void initData() {
        context = this;
        getData = new GetDataClass();
        userCache = new CacheClass(context);
        mUser = userCache.getUserCache();
        OrderPool = Executors.newSingleThreadExecutor();
        CheckOrderPool = Executors.newSingleThreadExecutor();
        // An empty type fetches all orders, matching the all tab.
        type = "";
        orderId = "-1";
        orders = new ArrayList<Order>();
        initRefresh();
    }

    private void getOrders(){
        if(!CheckStateUtil.isNetConnect(context)){
            ToastUtil.ToastNetError(context);
        }else{
            OrderPool.execute(getOrderRunnable);
        }
    }

    private Runnable getOrderRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Cursor and type are captured before the request so that the UI-thread append can
                // compare them with the live fields once the response arrives.
                final String reqCursor = lastWorkId;
                final String reqType = type;
                String response = getData.getOrderList(GlobleStrings.getOrderList,reqCursor,reqType,String.valueOf(mUser.getId()),mUser.getAccessToken());
                JSONObject json = JSONObject.parseObject(response);
                if (json.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    final List<Order> mOrder = JsonUtil.parseArray(json.get("content").toString(), Order.class);
                    if (mOrder != null && mOrder.size() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A batch for a tab or cursor that has since been reset is dropped.
                                if (!reqType.equals(type) || !reqCursor.equals(lastWorkId)) {
                                    return;
                                }
                                // Example: a batch whose last order has id 57 sets lastWorkId to
                                // "57", and the next request sends that value as its cursor.
                                lastWorkId = String.valueOf(mOrder.get(mOrder.size() - 1).getId());
                                orders.addAll(mOrder);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else if (mOrder != null && mOrder.size() == 0) {
                        // An empty batch marks the current tab exhausted through isShow, which
                        // stops load-more until the next initRefresh.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                isShow = true;
                            }
                        });
                    }
                }else{
                    // A response code other than REQUEST_OK shows a request error and leaves the
                    // cursor and list unchanged.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.ToastRequestError(context);
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.ToastRequestError(context);
                    }
                });
            }
        }
    };

    private void getCharge(){
        if(!CheckStateUtil.isNetConnect(context)){
            ToastUtil.ToastNetError(context);
        }else{
            // orderId is copied now, so the queued request charges the tapped order even if
            // another action changes orderId before it runs.
            final String chargeOrderId = orderId;
            OrderPool.execute(new Runnable() {
                @Override
                public void run() {
                    getOrderDetail(chargeOrderId);
                }
            });
        }
    }

    private Runnable checkOrderRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Verifies the order held in orderId when the runnable runs; onActivityResult has
                // already checked that it is not "-1".
                String response = getData.checkOrder(GlobleStrings.checkOrder,orderId);
                JSONObject json = JSONObject.parseObject(response);
                if (json.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,"支付成功",Toast.LENGTH_SHORT).show();
                            // recreate rebuilds the activity, so onCreate runs again and the list
                            // reloads from the first page of the all tab with updated statuses.
                            recreate();
                        }
                    });
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.ToastRequestError(context);
                    }
                });
            }
        }
    };

    /**
     * Runs on OrderPool. It requests the order through checkOrder and, on success, parses the
     * content as an Order. It then passes that Order's charge to the payment entry activity under
     * the charge extra key and waits for a result under REQUEST_CODE_PAYMENT. A failing code shows
     * a payment failure toast.
     */
    private void getOrderDetail(String chargeOrderId) {
            try {
                String response = getData.checkOrder(GlobleStrings.checkOrder,chargeOrderId);
                JSONObject json = JSONObject.parseObject(response);
                if (json.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    Intent intent = new Intent();
                    String packageName = getPackageName();
                    // The target class is built from this app's package name plus
                    // ".wxapi.WXPayEntryActivity", so it resolves inside this package.
                    ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                    intent.setComponent(componentName);
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", JsonUtil.parseObject(json.get("content").toString(),Order.class).getCharge());
                    startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,"支付失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.ToastRequestError(context);
                    }
                });
            }
    }

    private void completeOrder(){
        if(!CheckStateUtil.isNetConnect(context)){
            ToastUtil.ToastNetError(context);
        }else{
            OrderPool.execute(completeRunnable);
        }
    }

    private Runnable completeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Confirms receipt of the order in orderId, sending the cached user's id and
                // access token. On success the activity is recreated so the list shows the new
                // status.
                String response = getData.completeOrder(GlobleStrings.completeOrder,orderId,String.valueOf(mUser.getId()),mUser.getAccessToken());
                JSONObject json = JSONObject.parseObject(response);
                if (json.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,"确认成功",Toast.LENGTH_SHORT).show();
                            recreate();
                        }
                    });
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,"确认失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.ToastRequestError(context);
                    }
                });
            }
        }
    };

    private void setupSwitch(){
        all = (TextView)findViewById(R.id.all_btn);
        wait_pay = (TextView)findViewById(R.id.wait_pay_btn);
        wait_get = (TextView)findViewById(R.id.wait_get_btn);
        wait_comment = (TextView)findViewById(R.id.wait_comment_btn);
        wait_send = (TextView)findViewById(R.id.wait_send_btn);
        line = (ScrollLine)findViewById(R.id.nav_line);
        // Starting x of the underline, read before any tab has been clicked.
        currentX = line.getX();
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDefault();
                all.setTextColor(getResources().getColor(R.color.banner));
                AnimateUtil.slideview(currentX,all.getX(),line);
                currentX = all.getX();
                // Tab-to-type mapping across the five listeners: all "", wait_pay "0", wait_send
                // "1", wait_get "2", wait_comment "3". type changes before initRefresh, so a batch
                // still in flight for the previous tab fails the staleness check and is dropped.
                type = "";
                initRefresh();
                adapter.resetNotify();
                getOrders();
            }
        });
        wait_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDefault();
                wait_pay.setTextColor(getResources().getColor(R.color.banner));
                AnimateUtil.slideview(currentX,wait_pay.getX(),line);
                currentX = wait_pay.getX();
                type = "0";
                initRefresh();
                adapter.resetNotify();
                getOrders();
            }
        });
        wait_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDefault();
                wait_get.setTextColor(getResources().getColor(R.color.banner));
                AnimateUtil.slideview(currentX,wait_get.getX(),line);
                currentX = wait_get.getX();
                type = "2";
                initRefresh();
                adapter.resetNotify();
                getOrders();
            }
        });
        wait_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDefault();
                wait_comment.setTextColor(getResources().getColor(R.color.banner));
                AnimateUtil.slideview(currentX,wait_comment.getX(),line);
                currentX = wait_comment.getX();
                type = "3";
                initRefresh();
                adapter.resetNotify();
                getOrders();
            }
        });
        wait_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDefault();
                wait_send.setTextColor(getResources().getColor(R.color.banner));
                AnimateUtil.slideview(currentX,wait_send.getX(),line);
                currentX = wait_send.getX();
                type="1";
                initRefresh();
                adapter.resetNotify();
                getOrders();
            }
        });
    }

    /**
     * Returns all five tabs to the unselected colour so that the clicked tab can be highlighted
     * afterwards.
     */
    private void setDefault(){
        all.setTextColor(getResources().getColor(R.color.order_nav_text_color));
        wait_pay.setTextColor(getResources().getColor(R.color.order_nav_text_color));
        wait_get.setTextColor(getResources().getColor(R.color.order_nav_text_color));
        wait_comment.setTextColor(getResources().getColor(R.color.order_nav_text_color));
        wait_send.setTextColor(getResources().getColor(R.color.order_nav_text_color));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a RESULT_OK answer to the payment request. A pay_result of success, fail or
        // invalid each gets its own handling, and any other value or null is ignored.
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if(result != null){
                    if(result.equals("success")){
                        // An orderId still at "-1" means no order was chosen in this activity, so
                        // the payment cannot be verified and is reported as failed.
                        if(orderId.equals("-1")){
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        }else{
                            CheckOrderPool.execute(checkOrderRunnable);
                        }
                    }else if(result.equals("fail")){
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                    }else if(result.equals("invalid")){
                        Toast.makeText(context, "未安装应用", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
