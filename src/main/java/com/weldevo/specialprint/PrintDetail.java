/*
 * Shows a paged list of prints of one product type, fetched from a server and bound to a list
 * through PrintAdapter, with a header row holding the back button. onCreate reads the type and
 * cached user, builds the list, then submits the first fetch to a single-thread executor; each
 * later page is fetched when an idle scroll reaches the last row, keyed by the id of the last
 * print loaded so far. The isRun and isShow flags gate those fetches. Row buttons report back
 * through onClick, which updates follow and praise state in the row at once, sends the request on
 * a new thread, or opens a share popup that hands the chosen print to ShareSDK.
 */
package com.weldevo.specialprint;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSONObject;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.Print;
import com.weldevo.Models.User;
import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.JsonUtil;
import com.weldevo.Util.TagUtil;
import com.weldevo.Util.ToastUtil;
import com.weldevo.adapter.PrintAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrintDetail extends SwipeBackActivity implements PrintAdapter.printCallback {
    private ListView list;
    private RelativeLayout backBtn;
    /**
     * Data source shared with the adapter; it is only appended to inside runOnUiThread, so the
     * adapter never sees it change off the main thread.
     */
    private ArrayList<Print> prints=new ArrayList<Print>();
    /**
     * Per-page buffer written only by the fetch runnable on the worker thread; it is cleared at
     * the start of every successful page.
     */
    private ArrayList<Print> temp=new ArrayList<Print>();
    private PrintAdapter adapter;          //适配器
    private GetDataClass getWorks;         //获取数据类
    private String productType;            //作品类型
    /**
     * Starts empty for the first request, then holds the id of the last print of the latest
     * non-empty page.
     */
    private String lastWorkId;             //加载更多时,获取上一次加载的最后一个作品ID
    /**
     * Set once a page comes back empty; after that the scroll listener no longer starts fetches.
     */
    private Boolean isShow;                //判断是否显示完成所有内容
    /**
     * Set before a scroll-triggered fetch is submitted and cleared when that fetch finishes or
     * fails, so repeated idle events cannot queue duplicate pages.
     */
    private Boolean isRun;                 //判断是否处于正在加载中
    /**
     * A single thread runs fetches one after another, so temp and lastWorkId are never written by
     * two fetches at the same time.
     */
    private ExecutorService WorkPool;      //获取作品信息线程池
    private CacheClass userCache;
    private User mUser;
    private PopupWindow sharePop;          //分享浮窗
    /**
     * Index into prints of the row whose share button was tapped last; share() reads it after the
     * popup closes.
     */
    private int currentIndex;              //当前用户点击的作品的位置

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_detail);
        /**
         * 初始化数据
         */
        initData();
        /**
         * 加载头部View
         */
        setUpList();
        setEdgeFromLeft();
        // The list and adapter must exist before this call, because the fetch result is posted
        // straight into prints and adapter.
        getHomeWorks();     //加载第一批数据
    }

    /**
     * 初始化数据
     */
    private void initData() {
        productType = getIntent().getStringExtra("productType");
        currentIndex = 0;
        userCache = new CacheClass(this);
        // An id of -1 on this user is treated throughout as not logged in: anonymous fetches, and
        // a login prompt on row actions.
        mUser = userCache.getUserCache();
        isRun = false;
        isShow = false;
        lastWorkId = "";
        getWorks = new GetDataClass();
        WorkPool = Executors.newSingleThreadExecutor();
        ShareSDK.initSDK(this);
    }

    private void setUpList() {
        /**
         * 填充头部View
         */
        View header = LayoutInflater.from(this).inflate(R.layout.header_print,null);
        /**
         * 初始化头部布局及监听器
         */
        backBtn = (RelativeLayout)header.findViewById(R.id.back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });

        /**
         * 加载内容ListView
         */
        list = (ListView) findViewById(R.id.photo_detail_content);
        // The header is added before setAdapter, as ListView requires on older Android versions;
        // it also counts in getCount, which shifts the bottom check below by one.
        list.addHeaderView(header);     //添加头部View
        adapter = new PrintAdapter(this,prints,this);       //创建适配器,传入数据源
        list.setAdapter(adapter);       //设置适配器
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the idle state is handled, so at most one check runs per fling instead of
                // one per onScroll frame.
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断是否滚动到底部
                        if (view.getLastVisiblePosition() == view.getCount()
                                - 1 && !isShow && !isRun) {
                            //加载更多功能的代码
                            if (!CheckStateUtil.isNetConnect(PrintDetail.this)) {
                                ToastUtil.ToastNetError(PrintDetail.this);
                            } else {
                                // The flag is raised before execute so that idle events arriving
                                // while the request is in flight are ignored.
                                isRun = true;
                                WorkPool.execute(getWorkRunnable);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
    }

    /**
     * Loads the first page; without a network connection it only shows the error toast and nothing
     * is fetched until the user scrolls.
     */
    private void getHomeWorks(){
        if (!CheckStateUtil.isNetConnect(this)) {
            ToastUtil.ToastNetError(this);
        } else {
            WorkPool.execute(getWorkRunnable);
        }
    }

    /**
     * 获取主页作品数据方法
     */
    private Runnable getWorkRunnable = new Runnable() {
        @Override
        public void run() {
            // This local shadows the buffer field, which is why the field is reached through
            // PrintDetail.this below.
            String temp = null;
            try {
                // Logged-out users get the plain request; logged-in users also send their id and
                // access token.
                if (mUser.getId()==-1){
                    temp = getWorks.getPrint(GlobleStrings.homeWork,lastWorkId,productType);       //获取作品信息
                }else {
                    temp = getWorks.getPrintLogin(GlobleStrings.homeWork,lastWorkId,productType,String.valueOf(mUser.getId()),mUser.getAccessToken());
                }
                JSONObject isExist = JSONObject.parseObject(temp);
                // Only a code equal to REQUEST_OK counts as success; any other code leaves the
                // list unchanged and shows a data error.
                if (isExist.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {  //请求成功,返回数据
                    PrintDetail.this.temp.clear();
                    PrintDetail.this.temp.addAll(JsonUtil.parseArray(isExist.get("content").toString(), Print.class));   //解析作品数据
                    if (PrintDetail.this.temp!=null && PrintDetail.this.temp.size()!=0) {
                        // If a page ends with the print whose id is 57, the next request passes
                        // "57" as lastWorkId.
                        lastWorkId = String.valueOf(PrintDetail.this.temp.get(PrintDetail.this.temp.size() - 1).getId());    //得到最后一个作品ID
                        // A copy is posted because the buffer can be cleared by the next fetch
                        // before the UI thread runs this update.
                        final ArrayList<Print> page = new ArrayList<Print>(PrintDetail.this.temp);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                prints.addAll(page);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }else if (PrintDetail.this.temp!=null && PrintDetail.this.temp.size()==0){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PrintDetail.this,"没有更多数据了",Toast.LENGTH_SHORT).show();
                                isShow = true;
                            }
                        });
                    }
                } else {    //请求失败,提示
                    // Shown on the UI thread; isRun is cleared below as on success.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.ToastDataError(PrintDetail.this);
                        }
                    });
                }
                // Reached after success or a server error, so paging is re-enabled either way; the
                // posted list update may still be pending at this point.
                isRun = false;
            } catch (IOException e) {
                e.printStackTrace();
                isRun = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.ToastNetError(PrintDetail.this);
                    }
                });
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Every row action needs a login, so a logged-out user only gets the prompt and no tags
        // are read.
        if (mUser.getId()==-1){
            Toast.makeText(PrintDetail.this,"请先登录！",Toast.LENGTH_SHORT).show();
        }else {
            String type = (String) TagUtil.getTag(v, "type");
            // The position comes from the adapter's tag and is used directly as an index into
            // prints, with no header offset.
            final int position = (Integer) TagUtil.getTag(v, "position");
            if (type!=null && type.equals("follow")){
                ImageView icon = (ImageView) TagUtil.getTag(v,"icon");
                TextView text = (TextView) TagUtil.getTag(v,"text");
                Boolean hasWatch = (Boolean) TagUtil.getTag(v,"hasWatch");
                int userId = (Integer)TagUtil.getTag(v,"userId");
                if (!CheckStateUtil.isNetConnect(this)) {
                    ToastUtil.ToastNetError(this);
                } else {
                    // The new state is shown and stored in the tag before the request is sent, so
                    // a second tap toggles from what is on screen.
                    if (hasWatch)
                        hasWatch=false;
                    else
                        hasWatch=true;
                    TagUtil.setTag(v,"hasWatch",hasWatch);
                    if (hasWatch){
                        text.setText("已关注");
                        // The icon rotated 45 degrees marks the followed state; rotation 0 is the
                        // unfollowed state.
                        icon.setRotation(45);
                    }else {
                        text.setText("关注");
                        icon.setRotation(0);
                    }
                    // Each tap starts its own thread, so quick repeated taps send one request per
                    // toggle.
                    new followThread(hasWatch, userId).start();
                }
            } else if (type!=null && type.equals("share")){
                currentIndex = position;
                showPopupWindow(v);
            } else if (type!=null && type.equals("parise")){
                ImageView icon = (ImageView) TagUtil.getTag(v,"icon");
                TextView text = (TextView) TagUtil.getTag(v,"text");
                Boolean hasPraise = (Boolean) TagUtil.getTag(v,"isPraise");
                int count = (Integer)TagUtil.getTag(v,"count");
                if (!CheckStateUtil.isNetConnect(this)) {
                    ToastUtil.ToastNetError(this);
                } else {
                    if (hasPraise){
                        hasPraise=false;
                    }else {
                        hasPraise=true;
                    }
                    TagUtil.setTag(v,"isPraise",hasPraise);
                    // With a stored count of 5 and no praise, a tap sets isPraise to true, stores
                    // 6 and shows "6人喜欢"; tapping again brings it back to 5.
                    if (hasPraise){
                        count++;
                        TagUtil.setTag(v,"count",count);
                        text.setText(count+"人喜欢");
                        icon.setImageResource(R.drawable.ic_parise_full);
                    }else {
                        count--;
                        TagUtil.setTag(v,"count",count);
                        text.setText(count+"人喜欢");
                        icon.setImageResource(R.drawable.ic_parise);
                    }
                    // The print's id is looked up from prints by the tagged row position and sent
                    // with the new praise state.
                    new pariseThread(prints.get(position).getId(), hasPraise).start();
                }

            }
        }
    }

    /**
     * 弹出分享弹窗
     */
    private void showPopupWindow(View v) {
        /**
         * 初始化
         */
        if(sharePop==null) {
            // The popup is built only on the first share tap and reused afterwards, so its
            // listeners are attached once.
            View contentView = LayoutInflater.from(this).inflate(R.layout.popup_share, null);

            // The full-screen wrapper works as a backdrop: tapping outside the buttons just closes
            // the popup.
            RelativeLayout wrap = (RelativeLayout) contentView.findViewById(R.id.warp);
            wrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePop.dismiss();
                }
            });

            RelativeLayout wx = (RelativeLayout) contentView.findViewById(R.id.wx_btn);
            wx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePop.dismiss();
                    // Each button closes the popup first, then passes its target code to share():
                    // 0 for this one, 1 for QQ and 2 for Weibo.
                    share(0);
                }
            });

            RelativeLayout qq = (RelativeLayout) contentView.findViewById(R.id.qq_btn);
            qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePop.dismiss();
                    share(1);
                }
            });

            RelativeLayout wb = (RelativeLayout) contentView.findViewById(R.id.wb_btn);
            wb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePop.dismiss();
                    share(2);
                }
            });

            // The popup fills the screen, which is why the backdrop listener above receives taps
            // outside the buttons.
            sharePop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            sharePop.setAnimationStyle(R.style.popwin_anim_fade_style);

        }
        // It is anchored to the root view of the tapped button at the bottom, so it does not
        // depend on where that row sits in the list.
        sharePop.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 分享方法
     */
    private void share(int target) {
        /**
         * 初始化分享监听，对结果进行回调（成功、失败）
         */
        PlatformActionListener paListener = new PlatformActionListener() {
            // Shared by all three targets; ShareSDK reports the outcome through these callbacks.
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Toast.makeText(PrintDetail.this, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Toast.makeText(PrintDetail.this, "分享失败", Toast.LENGTH_SHORT).show();
            }

            // A cancelled share shows no message.
            @Override
            public void onCancel(Platform platform, int i) {
            }
        };

        // Codes 0, 1 and 2 select a platform; any other value shares nothing.
        switch (target) {
            case 0:
                //分享到微信朋友圈
                WechatMoments.ShareParams wsp = new WechatMoments.ShareParams(); //创建分享参数类
                // Image and text come from the print at currentIndex, set by the most recent share
                // tap.
                wsp.setImageUrl(prints.get(currentIndex).getPicture().getOrigin());   //设置图片参数
                wsp.setText(prints.get(currentIndex).getTextwords().toString());           //设置分享文本
                /**
                 * 创建分享平台
                 */
                Platform wx = ShareSDK.getPlatform(WechatMoments.NAME);
                wx.setPlatformActionListener(paListener); // 设置分享事件回调
                wx.share(wsp);  // 执行图文分享
                break;
            case 1:
                //分享到QQ
                QQ.ShareParams qsp = new QQ.ShareParams(); //创建分享参数类
                qsp.setImageUrl(prints.get(currentIndex).getPicture().getOrigin());   //设置图片参数
                qsp.setText(prints.get(currentIndex).getTextwords().toString());       //设置分享文本
                /**
                 * 创建分享平台
                 */
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(paListener); // 设置分享事件回调
                qq.share(qsp);  // 执行图文分享
                break;
            case 2:
                //分享到新浪微博
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams(); //创建分享参数类
                sp.setImageUrl(prints.get(currentIndex).getPicture().getOrigin());   //设置图片参数
                sp.setText(prints.get(currentIndex).getTextwords().toString());       //设置分享文本
                /**
                 * 创建分享平台
                 */
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(paListener); // 设置分享事件回调
                weibo.share(sp);
                break;
        }
    }


    /**
     * Sends one praise toggle for a work; the row has already been updated by onClick before this
     * thread starts.
     */
    private class pariseThread extends Thread{
        int workId;
        Boolean hasPraise;

        public pariseThread(int workId,Boolean hasPraise) {
            this.workId=workId;
            this.hasPraise=hasPraise;
        }

        @Override
        public void run() {
            super.run();
            String temp=null;
            String p;
            try {
                // A new state of true sends "0" and false sends "1" as the praise flag.
                if (hasPraise) {
                    p = "0";
                } else {
                    p = "1";
                }
                temp = getWorks.praise(GlobleStrings.praise, String.valueOf(workId), p, String.valueOf(mUser.getId()), mUser.getAccessToken());
                JSONObject isSucceed = JSONObject.parseObject(temp);
                // Success shows nothing, since the row already shows the new state; a failure code
                // or an IOException shows the same network error toast.
                if (!isSucceed.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PrintDetail.this,"网络错误",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PrintDetail.this,"网络错误",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * 用户关注线程
     */
    private class followThread extends Thread {
        /**
         * The new follow state chosen in onClick, sent to the server for targetId.
         */
        private Boolean hasFollow;
        private int targetId;
        public followThread(Boolean hasFollow,int targetId) {
            this.hasFollow=hasFollow;
            this.targetId=targetId;
        }

        @Override
        public void run() {
            super.run();
            String temp=null;
            String p;
            try {
                // As with praise, true sends "0" and false sends "1".
                if (hasFollow){
                    p="0";
                }else {
                    p="1";
                }
                temp = getWorks.follow(GlobleStrings.follow, String.valueOf(targetId), p, String.valueOf(mUser.getId()), mUser.getAccessToken());
                JSONObject isSucceed = JSONObject.parseObject(temp);
                // The cached user's watch count is changed only after the server accepts the
                // change.
                if (isSucceed.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    // Following takes a count of 3 to 4 and unfollowing takes it back to 3; the
                    // user is written back to the cache each time.
                    int watchCount = mUser.getWatchCount();
                    if (hasFollow){
                        watchCount++;
                        mUser.setWatchCount(watchCount);
                        userCache.setUserCache(mUser);
                    }else {
                        watchCount--;
                        mUser.setWatchCount(watchCount);
                        userCache.setUserCache(mUser);
                    }
                    // The broadcast with BOARDCAST_ACTION_UPDATE lets other screens listening for
                    // that action reload the updated count.
                    Intent mIntent = new Intent(GlobleStrings.BOARDCAST_ACTION_UPDATE);
                    sendBroadcast(mIntent);
                } else {
                    // A server failure code shows the data error toast, and an IOException shows
                    // the network toast; in both cases the cache is left as it was.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.ToastDataError(PrintDetail.this);
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.ToastNetError(PrintDetail.this);
                    }
                });
            }
        }
    }
}
