/*
 * Shows the cached user's profile header above a grid that switches between two paged lists, works
 * in two columns and prints in one, with a header tab choosing which one is shown. Each page is
 * fetched on a single-thread executor, keyed by the id of the last item already loaded. The parsed
 * items are appended to the list on the UI thread. Scrolling to the end loads the next page, while
 * pull-to-refresh and a work-update broadcast clear the paging state and reload. The cursor fields
 * are written on the worker thread, and the lists and end flags are changed on the UI thread.
 * initData must run before the views are set up, and both before any load is queued.
 */
package com.weldevo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.Print;
import com.weldevo.Models.User;
import com.weldevo.Models.Work;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.JsonUtil;
import com.weldevo.Util.ShareWidget;
import com.weldevo.Util.ToastUtil;
import com.weldevo.View.CircleImageView;
import com.weldevo.View.HeaderGridView;
import com.weldevo.adapter.SelfPrintAdapter;
import com.weldevo.adapter.WorkAdapter;
import com.weldevo.specialprint.EditInfo;
import com.weldevo.specialprint.Fans;
import com.weldevo.specialprint.Follow;
import com.weldevo.specialprint.MainActivity;
import com.weldevo.specialprint.OrderActivity;
import com.weldevo.specialprint.PhotoDetail;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.Setting;
import com.weldevo.supportv4r20.SwipeRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 我的页面
 */
public class SelfFragment extends Fragment {

    /**
     * Source of the User that updateData reads on every header refresh.
     */
    private CacheClass userCache;
    private GetDataClass getData;
    /**
     * Single-thread executor, so work and print requests run one at a time in the order they were
     * queued; it is shut down in onDestroyView.
     */
    private ExecutorService WorkPool;
    /**
     * Replaced by each updateData call; the load runnables read its id and access token, and the
     * fans and follow clicks read its id.
     */
    private User mUser;
    /**
     * An empty string asks for the first page. After each non-empty page it holds the last item's
     * id, and refresh and the work-update broadcast reset it.
     */
    private String lastWorkId;//作品分页用的最后一条id
    private String lastPrintId;//加印分页用的最后一条id
    private Context context;
    /**
     * Set true on the UI thread when a works page comes back empty, which stops scroll-triggered
     * loads of works; refresh, the work-update broadcast and either tab click clear it.
     */
    private Boolean isShow;//作品已经全部显示完毕
    /**
     * Print counterpart of isShow, set when a print page comes back empty and cleared only by
     * refresh or the work-update broadcast.
     */
    private Boolean isShowPrint;//加印已经全部显示完毕
    /**
     * Chooses the adapter, the column count, which runnable getData and the scroll listener queue,
     * and whether item clicks open a detail page.
     */
    private Boolean isPhotoShow = true;//是不是显示作品
    /**
     * Keeps onStart from registering the receiver a second time when the fragment starts again.
     */
    private boolean receiverRegistered;

    // 顶部菜单区域控件
    private View selfHeader;
    private TextView followNumText;//我的关注数
    private TextView fanNumText;//我的粉丝数
    private TextView username;
    private TextView motto;
    private CircleImageView avater;
    private ImageView sex;
    /**
     * The sex icon from the layout, captured before updateData first runs so it can be restored
     * after the female icon replaced it.
     */
    private Drawable layoutSexIcon;
    private RelativeLayout setting;
    private RelativeLayout collect;
    private TextView edit;
    private RelativeLayout order;

    private SwipeRefreshLayout swipeRefreshLayout;
    private HeaderGridView workList;//我的作品列表
    /**
     * Backing list of adapter; it is only changed inside runnables posted to the UI thread or in
     * UI callbacks.
     */
    private ArrayList<Work> works;//保存我加载的作品
    private ArrayList<Print> prints;//保存我加载的加印
    private WorkAdapter adapter;
    private SelfPrintAdapter printAdapter;


    //切换 照片 加印 按钮
    private RelativeLayout photo;
    private RelativeLayout print;
    private ImageView icon1;
    private ImageView icon2;
    private TextView text2;
    private TextView text1;


    /**
     * The order matters. initData sets context and the executor, setUpPullToRefresh sets
     * swipeRefreshLayout, which the runnables use through stopRefreshing, and setUpList creates
     * the lists they append to.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_self, container, false);
        initData();
        setUpPullToRefresh(view);
        setUpList(view);
        // When offline nothing is queued, and both lists stay empty until a refresh or the
        // work-update broadcast.
        if(!CheckStateUtil.isNetConnect(context)){
            ToastUtil.ToastNetError(context);
        }else{
            // Both first pages are queued at once; the single thread fetches works first, then
            // prints.
            WorkPool.execute(getWorkRunnable);
            WorkPool.execute(getPrintRunnable);
        }
        return view;
    }

    /**
     * Registers for the three actions handled by broadcastReceiver. The flag ties registration to
     * the single unregister in onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(GlobleStrings.BOARDCAST_ACTION_UPDATE);
        myIntentFilter.addAction(GlobleStrings.BOARDCAST_ACTION_LOGIN);
        myIntentFilter.addAction(GlobleStrings.BOARDCAST_ACTION_UPDATE_WORK);
        //注册广播
        if (!receiverRegistered) {
            getActivity().registerReceiver(broadcastReceiver, myIntentFilter);
            receiverRegistered = true;
        }
    }

    /**
     * Puts both lists back at their first page with neither marked as exhausted.
     */
    private void initData() {
        context = getActivity();
        userCache = new CacheClass(context);
        getData = new GetDataClass();
        WorkPool = Executors.newSingleThreadExecutor();
        lastWorkId = "";
        lastPrintId = "";
        isShow = false;
        isShowPrint = false;
    }

    /**
     * Loads the next page of the list that is currently shown, or shows a network error toast when
     * offline.
     */
    private void getData(){
        if(!CheckStateUtil.isNetConnect(context)){
            ToastUtil.ToastNetError(context);
        }else{
            if(isPhotoShow){
                WorkPool.execute(getWorkRunnable);
            }else{
                WorkPool.execute(getPrintRunnable);
            }

        }
    }

    /**
     * Builds the header, attaches the works adapter, wires the tab switches, item clicks and
     * end-of-list paging.
     */
    private void setUpList(View view) {

        //配置HeaderView
        selfHeader = LayoutInflater.from(getActivity()).inflate(R.layout.header_self, null);
        //设置导航栏
        ShareWidget.ShowMenu(selfHeader,(MainActivity)getActivity());
        //设置数据
        setHeaderData(selfHeader);

        workList = (HeaderGridView) view.findViewById(R.id.work_list);
        //添加顶部
        workList.addHeaderView(selfHeader, null, false);
        works = new ArrayList<Work>();
        adapter = new WorkAdapter(getActivity(), works);
        workList.setAdapter(adapter);

        prints = new ArrayList<Print>();
        // Built now but attached to the grid only when the print tab is chosen.
        printAdapter = new SelfPrintAdapter(getActivity(),prints);

        //切换  作品  加印
        photo = (RelativeLayout)selfHeader.findViewById(R.id.photo);
        print = (RelativeLayout)selfHeader.findViewById(R.id.print);

        icon1 = (ImageView)selfHeader.findViewById(R.id.icon1);
        icon2 = (ImageView)selfHeader.findViewById(R.id.icon2);
        text1 = (TextView)selfHeader.findViewById(R.id.text1);
        text2 = (TextView)selfHeader.findViewById(R.id.text2);

        // Switching back to works reattaches the existing adapter with the works already loaded
        // and does not start a request.
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                icon1.setImageResource(R.drawable.home_photo_a);
                icon2.setImageResource(R.drawable.home_print);
                text1.setTextColor(getResources().getColor(R.color.banner));
                text2.setTextColor(Color.parseColor("#999999"));
                isShow = false;
                isPhotoShow = true;
                workList.setAdapter(adapter);
                workList.setNumColumns(2);
            }
        });
        // Shows prints in one column using whatever pages are already loaded; no request is made
        // here.
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                icon2.setImageResource(R.drawable.home_print_a);
                icon1.setImageResource(R.drawable.home_photo);
                text2.setTextColor(getResources().getColor(R.color.banner));
                text1.setTextColor(Color.parseColor("#999999"));
                isShow = false;
                isPhotoShow = false;
                workList.setAdapter(printAdapter);
                workList.setNumColumns(1);
            }
        });


        workList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item clicks do nothing while prints are shown.
                if(isPhotoShow){//点击作品，查看图片详情
                    Intent i = new Intent();
                    i.setClass(context, PhotoDetail.class);
                    // The work index is position minus 2, so position 2 opens works.get(0) and
                    // position 5 opens works.get(3).
                    i.putExtra("workId", String.valueOf(works.get(position - 2).getId()));
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.slide_in,R.anim.staystill);

                }
            }
        });

        workList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true, true));

        // Image loading pauses while scrolling and flinging, and the wrapped listener receives the
        // scroll events.
        workList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        if(isPhotoShow){
                            // A load starts only when scrolling stops with the final position
                            // visible; with a count of 12, the last visible position must be 11.
                            if (view.getLastVisiblePosition() == (view.getCount() - 1) && !isShow) {
                                if(!CheckStateUtil.isNetConnect(context)){
                                    ToastUtil.ToastNetError(context);
                                }else{
                                    WorkPool.execute(getWorkRunnable);
                                }
                            }
                        }else{
                            if (view.getLastVisiblePosition() == (view.getCount() - 1) && !isShowPrint) {
                                if(!CheckStateUtil.isNetConnect(context)){
                                    ToastUtil.ToastNetError(context);
                                }else{
                                    WorkPool.execute(getPrintRunnable);
                                }
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        }));
    }

    /**
     * Finds the header views and fills them from the cache, then wires the count and menu views to
     * their screens.
     */
    private void setHeaderData(View view) {

        followNumText = (TextView) view.findViewById(R.id.follow_num);
        fanNumText = (TextView) view.findViewById(R.id.fans_num);
        username = (TextView) view.findViewById(R.id.username);
        motto = (TextView) view.findViewById(R.id.motto_text);
        avater = (CircleImageView) view.findViewById(R.id.avater);
        sex = (ImageView) view.findViewById(R.id.sex_icon);
        // Read before updateData so it holds the layout's own icon and not the female icon.
        layoutSexIcon = sex.getDrawable();
        updateData();

        fanNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // mUser is read when the click happens, so the id comes from the latest
                // updateData.
                intent.putExtra("userId", String.valueOf(mUser.getId()));
                intent.setClass(getActivity(), Fans.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in,R.anim.staystill);
            }
        });

        followNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("userId", String.valueOf(mUser.getId()));
                intent.setClass(getActivity(), Follow.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in,R.anim.staystill);
            }
        });
//        顶部设置
        setting = (RelativeLayout) view.findViewById(R.id.setting);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Setting.class));
                getActivity().overridePendingTransition(R.anim.slide_in,R.anim.staystill);
            }
        });
//        顶部收藏(照片)
        collect = (RelativeLayout) view.findViewById(R.id.collect);
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),com.weldevo.specialprint.Print.class));
                getActivity().overridePendingTransition(R.anim.slide_in,R.anim.staystill);
            }
        });
//        顶部编辑
        edit = (TextView) view.findViewById(R.id.edit_button);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), EditInfo.class));
                getActivity().overridePendingTransition(R.anim.slide_in,R.anim.staystill);
            }
        });
//        顶部订单
        order = (RelativeLayout) view.findViewById(R.id.order);
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), OrderActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in,R.anim.staystill);
            }
        });

    }

    /**
     * Rereads the cached user each call, so the broadcasts and refresh pick up changes saved to
     * the cache.
     */
    private void updateData(){
        mUser = userCache.getUserCache();
        followNumText.setText(String.valueOf(mUser.getWatchCount()));
        fanNumText.setText(String.valueOf(mUser.getFansCount()));
        username.setText(mUser.getScreenName());
        // An empty motto shows a fixed placeholder text instead of a blank line.
        if (mUser.getMotto().equals("")) {
            motto.setText("该用户尚未设置个性签名");
        } else {
            motto.setText(mUser.getMotto());
        }
        // An empty avatar URL shows the bundled default face instead of asking ImageLoader to load
        // it.
        if (!mUser.getHeadportrait().getOrigin().equals("")) {
            ImageLoader.getInstance().displayImage(mUser.getHeadportrait().getOrigin(), avater);
        } else {
            avater.setImageResource(R.drawable.default_face);
        }
        // Gender 0 shows the female icon. Other values show the icon set in the layout.
        if (mUser.getGender() == 0) {
            sex.setImageResource(R.drawable.ic_name_f);
        } else {
            sex.setImageDrawable(layoutSexIcon);
        }
    }

    /**
     * Runs on WorkPool. It requests the page after lastWorkId, sending the user's id in two
     * arguments along with the access token. It checks the code field against REQUEST_OK, then
     * parses the content field into Work objects. The spinner is stopped on every path that
     * returns normally.
     */
    private Runnable getWorkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String result = getData.getWork(GlobleStrings.getWork,
                        String.valueOf(mUser.getId()), lastWorkId, String.valueOf(mUser.getId()), mUser.getAccessToken());
                JSONObject object = JSONObject.parseObject(result);
                if (object.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    final List<Work> mWorks = JsonUtil.parseArray(object.get("content").toString(), Work.class);
                    if (mWorks != null && mWorks.size() != 0) {
                        // The cursor moves on the worker thread before the append is posted; for a
                        // page whose last work has id 47 the next request sends "47".
                        lastWorkId = String.valueOf(mWorks.get(mWorks.size() - 1).getId());
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                works.addAll(mWorks);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else if (mWorks != null && mWorks.size() == 0) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                isShow = true;
                            }
                        });
                    }
                } else {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.ToastRequestError(context);
                        }
                    });
                }
                stopRefreshing();
            } catch (IOException e) {
                e.printStackTrace();
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.ToastNetError(context);
                    }
                });
                stopRefreshing();
            }
        }
    };

    /**
     * Same flow as getWorkRunnable, but through getPrintWork. It parses Print objects, moves
     * lastPrintId and sets isShowPrint on an empty page.
     */
    private Runnable getPrintRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String result = getData.getPrintWork(GlobleStrings.getWork,
                        String.valueOf(mUser.getId()), lastPrintId, String.valueOf(mUser.getId()), mUser.getAccessToken());
                JSONObject object = JSONObject.parseObject(result);
                if (object.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    final List<Print> mWorks = JsonUtil.parseArray(object.get("content").toString(), Print.class);
                    if (mWorks != null && mWorks.size() != 0) {
                        lastPrintId = String.valueOf(mWorks.get(mWorks.size() - 1).getId());
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                prints.addAll(mWorks);
                                printAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if (mWorks != null && mWorks.size() == 0) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                isShowPrint = true;
                            }
                        });
                    }
                } else {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.ToastRequestError(context);
                        }
                    });
                }
                stopRefreshing();
            } catch (IOException e) {
                e.printStackTrace();
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.ToastNetError(context);
                    }
                });
                stopRefreshing();
            }
        }
    };


    /**
     * Update and login only refresh the header. A work update also empties both lists and resets
     * both cursors and end flags, then reloads just the list on screen.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(GlobleStrings.BOARDCAST_ACTION_UPDATE)) {//更新数据
                updateData();
            } else if (action.equals(GlobleStrings.BOARDCAST_ACTION_LOGIN)) {
                updateData();
            } else if(action.equals(GlobleStrings.BOARDCAST_ACTION_UPDATE_WORK)){//重新加载我上传的作品
                updateData();
                lastWorkId = "";
                lastPrintId = "";
                works.clear();
                prints.clear();
                printAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                isShow = false;
                isShowPrint = false;
                // Only the shown list is fetched; the other stays empty until a load for it is
                // queued.
                getData();
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onStart.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDestroyView() {
        // Stops the executor from taking new tasks once the view goes; a task already queued still
        // runs.
        WorkPool.shutdown();
        super.onDestroyView();
    }

    /**
     * Drops the update when the fragment has no activity, so a reply that arrives after detaching
     * does not reach the UI.
     */
    private void runOnUi(Runnable r) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(r);
        }
    }

    /**
     * Posted through the view's queue so it can be called from the worker thread; it only hides
     * the spinner when it is showing.
     */
    private void stopRefreshing() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void setUpPullToRefresh(View v) {
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        // The progress indicator cycles through these four colors.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Clears only the list on screen, resetting its cursor and end flag, then rereads the
        // header and fetches that list's first page.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateData();//更新用户数据
                if(isPhotoShow){
                    lastWorkId = "";
                    works.clear();
                    adapter.notifyDataSetChanged();
                    isShow = false;
                }else{
                    lastPrintId = "";
                    prints.clear();
                    printAdapter.notifyDataSetChanged();
                    isShowPrint = false;
                }
                getData();
            }
        });
    }


}
