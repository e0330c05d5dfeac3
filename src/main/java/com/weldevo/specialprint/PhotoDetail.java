/*
 * Shows one work's photo, caption, author and comments on a swipe-back screen, and lets a
 * signed-in user praise the work, follow its author, delete or reshoot it, or share it. onCreate
 * reads workId from the intent and starts the detail load on a background executor. It then wires
 * the list header, the footer and the click handlers. The loaded Work fills the fields that later
 * clicks read: hasPraise, hasFollow, praiseCount, commentCount and targetId. Each network action
 * runs on its own single-thread executor and posts its result back through runOnUiThread. A
 * broadcast receiver keeps the comment count in step with comments added or removed elsewhere, and
 * onDestroy unregisters it and shuts the executors down.
 */
package com.weldevo.specialprint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.Comment;
import com.weldevo.Models.User;
import com.weldevo.Models.Work;
import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.Conversion;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.JsonUtil;
import com.weldevo.Util.ToastUtil;
import com.weldevo.View.CircleImageView;
import com.weldevo.adapter.CommentAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoDetail extends SwipeBackActivity {

    /**
     * The list that carries photoHeader as a non-selectable header, the comment rows from
     * commentAdapter, and the comment footer.
     */
    private ListView PhotoDetailList;
    private View photoHeader;

    private CircleImageView avatar;
    private TextView username;
    private TextView time;
    private TextView pariseNum;
    private TextView pariseText;
    private TextView commentText;
    private ImageView photo;
    private ImageView sex;
    private TextView followBtn;
    private TextView words;

    /**
     * There is one single-thread executor per request kind. Repeated taps of the same button
     * therefore run their requests one after another, in tap order, while different kinds can
     * overlap.
     */
    private ExecutorService PhotoDetailPool;
    private ExecutorService PraisePool;
    private ExecutorService FollowPool;
    private ExecutorService DeletePool;

    private CacheClass userCache;
    /**
     * The cached user; an id of -1 is treated throughout as not signed in, and every write action
     * is refused for it.
     */
    private User mUser;

    private Work work;
    private List<Comment> comments;

    /**
     * Holds "-1" when the intent carried no workId; every action checks for that value before
     * sending a request.
     */
    private String workId;
    /**
     * The author's id as a string. It stays "-1" until the detail has loaded, which is what blocks
     * the follow button before then.
     */
    private String targetId;

    private CommentAdapter commentAdapter;

    private PopupWindow sharePop;

    private RelativeLayout backBtn;
    private ImageView moreBtn;

    private RelativeLayout pryWrap;
    private RelativeLayout deleteWrap;

    private RelativeLayout pariseBtn;
    private ImageView praiseIcon;

    private Context context;

    private GetDataClass workDetail;

    /**
     * These are Boolean objects rather than booleans. hasPraise stays null until the detail load
     * sets it, and the praise click checks for that null.
     */
    private Boolean hasPraise;
    private Boolean hasFollow;
    /**
     * These counts start at 0 in initData and are overwritten by the detail load. updatePraise
     * then moves praiseCount by one, and the receiver moves commentCount by one.
     */
    private int praiseCount;
    private int commentCount;

    /**
     * Each ADD broadcast adds one to the shown comment count and each REDUCE broadcast removes
     * one. Other actions are ignored because the filter registered in onCreate only lets these two
     * through.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(GlobleStrings.BOARDCAST_ACTION_ADD)) {
                commentCount++;
                commentText.setText("评论 " + commentCount );
            } else if (action.equals(GlobleStrings.BOARDCAST_ACTION_REDUCE)) {
                commentCount--;
                commentText.setText("评论 " + commentCount );
            }
        }
    };

    /**
     * initData must run before getWorkDetail, because the load reads workId and the executors. The
     * load posts updateInformation to the main thread, so it runs only after onCreate returns, by
     * which time setUpList has bound every view it touches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_detail);

        initData();

        getWorkDetail();

        backBtn = (RelativeLayout) findViewById(R.id.back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });

        setUpList();

        setEdgeFromLeft();

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(GlobleStrings.BOARDCAST_ACTION_ADD);
        myIntentFilter.addAction(GlobleStrings.BOARDCAST_ACTION_REDUCE);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        this.registerReceiver(broadcastReceiver, myIntentFilter);

    }

    /**
     * shutdown stops the executors from accepting new tasks but does not interrupt a request that
     * is already running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(broadcastReceiver);
        PhotoDetailPool.shutdown();
        PraisePool.shutdown();
        FollowPool.shutdown();
        DeletePool.shutdown();
    }

    private void initData() {

        context = this;

        // Each executor is created here, so this method must run before any click handler or load
        // can submit work.
        PhotoDetailPool = Executors.newSingleThreadExecutor();
        PraisePool = Executors.newSingleThreadExecutor();
        FollowPool = Executors.newSingleThreadExecutor();
        DeletePool = Executors.newSingleThreadExecutor();

        ShareSDK.initSDK(context);

        // Kept as "-1" until getWorkDetailRunnable learns the author's id from the response.
        targetId = "-1";

        Intent i = getIntent();

        // A missing extra falls back to "-1" and shows a data error at once; later actions check
        // for this value instead of sending a request.
        if (i.getStringExtra("workId") != null){
            workId = i.getStringExtra("workId");
        } else {
            workId = "-1";
            ToastUtil.ToastDataError(context);
        }

        workDetail = new GetDataClass();
        userCache = new CacheClass(context);
        mUser = userCache.getUserCache();

        praiseCount = 0;
        commentCount = 0;
    }

    /**
     * The network check comes before the id check. With no connection the user sees only the
     * network toast, even when workId is "-1".
     */
    private void getWorkDetail() {

        if (!CheckStateUtil.isNetConnect(context)){
            ToastUtil.ToastNetError(context);
        } else {
            if (!workId.equals("-1")) {
                PhotoDetailPool.execute(getWorkDetailRunnable);
            } else {
                ToastUtil.ToastDataError(context);
            }
        }
    }

    private void setUpList(){

        // The header is inflated without a parent and attached below through addHeaderView with
        // isSelectable false.
        photoHeader = LayoutInflater.from(this).inflate(R.layout.header_photo_detail, null);

        PhotoDetailList = (ListView)findViewById(R.id.photo_detail_content);

        //添加头部时候必须在setAdapter之前
        PhotoDetailList.addHeaderView(photoHeader, null, false);

        // Tapping the footer opens CommentDetail for this work with type commentWork, unless
        // workId is missing.
        View footer = LayoutInflater.from(this).inflate(R.layout.footer_comment, null);
        PhotoDetailList.addFooterView(footer);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workId.equals("-1")) {
                    ToastUtil.ToastDataError(context);
                } else {
                    Intent i = new Intent();
                    i.setClass(context, CommentDetail.class);
                    i.putExtra("workId", workId);
                    i.putExtra("type", GlobleStrings.commentWork);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in, R.anim.staystill);
                }
            }
        });

        deleteWrap = (RelativeLayout)findViewById(R.id.delete_wrap);
        pryWrap = (RelativeLayout)findViewById(R.id.pry_wrap);
        moreBtn = (ImageView)findViewById(R.id.more_btn);

        praiseIcon = (ImageView)findViewById(R.id.parise_icon);
        pariseBtn = (RelativeLayout)findViewById(R.id.parise_wrap);

        avatar = (CircleImageView)findViewById(R.id.avater);
        username = (TextView)findViewById(R.id.username);
        time = (TextView)findViewById(R.id.time);
        pariseNum = (TextView)findViewById(R.id.parise_num);
        pariseText = (TextView)findViewById(R.id.parise_num_text);
        commentText = (TextView)findViewById(R.id.comment_text);
        photo = (ImageView)findViewById(R.id.photo);
        sex = (ImageView) findViewById(R.id.sex_icon);
        followBtn = (TextView)findViewById(R.id.follow_btn);
        words = (TextView)findViewById(R.id.words);

        pryWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // work is filled in only by getWorkDetailRunnable; before that there is nothing to reshoot.
                if (work == null) {
                    ToastUtil.ToastDataError(context);
                    return;
                }
                Intent intent = new Intent(PhotoDetail.this, MyCameraActivity.class);
                intent.putExtra("workId", String.valueOf(work.getId()));
                startActivity(intent);
            }
        });

        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view is passed along only so the popup can find its root view.
                showPopupWindow(v);
            }
        });

        // The adapter keeps this same list instance. updateInformation appends to it and then
        // notifies the adapter, so the field must not be replaced with a new list.
        comments = new ArrayList<Comment>();
        commentAdapter = new CommentAdapter(this, comments, false);
        PhotoDetailList.setAdapter(commentAdapter);

        deleteWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteWorkDialog();
            }
        });

        pariseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks go in the same order for praise and follow: network first, then
                // sign-in, then whether the data has loaded.
                if (!CheckStateUtil.isNetConnect(context)){
                    ToastUtil.ToastNetError(context);
                } else {
                    if (mUser.getId() == -1) {
                        Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    } else {
                        // hasPraise is null until the work detail has loaded.
                        if (!workId.equals("-1") && hasPraise != null) {
                            // The flag is flipped before the request is queued. praiseRunnable
                            // picks its parameter from the new value, and updatePraise later reads
                            // the same value to choose the direction of the count.
                            hasPraise = !hasPraise;
                            PraisePool.execute(praiseRunnable);
                        } else {
                            ToastUtil.ToastDataError(context);
                        }
                    }
                }
            }
        });

        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckStateUtil.isNetConnect(context)){
                    ToastUtil.ToastNetError(context);
                } else {
                    if (mUser.getId() == -1) {
                        Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    } else {
                        // targetId and hasFollow are set together by the detail load, so a
                        // targetId other than "-1" means hasFollow has a value.
                        if (!targetId.equals("-1")) {
                            hasFollow = !hasFollow;
                            FollowPool.execute(followRunnable);
                        } else {
                            ToastUtil.ToastDataError(context);
                        }
                    }
                }
            }
        });

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (work == null) {
                    ToastUtil.ToastDataError(context);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(PhotoDetail.this, UserDetail.class);
                // The author's numeric id is passed to UserDetail as a string extra.
                intent.putExtra("targetUserId", String.valueOf(work.getUserInfo().getId()));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.staystill);
            }
        });
    }

    /**
     * Loads the work in the background. A signed-in user calls the logged-in variant with their id
     * and access token; a guest calls the plain one. The response is read as JSON with a "code"
     * and a "content" field.
     */
    private Runnable getWorkDetailRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String result;
                if (mUser.getId() == -1) {
                    result = workDetail.getWorkDetail(GlobleStrings.workDetail, workId);
                } else {
                    result = workDetail.getWorkDetailLogined(GlobleStrings.workDetail, workId
                            , String.valueOf(mUser.getId()), mUser.getAccessToken());
                }
                JSONObject isExist = JSONObject.parseObject(result);
                // Only REQUEST_OK and WORK_NOT_EXIST get a response; any other code leaves the
                // screen unchanged. An IOException shows a network error.
                if (isExist.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    // Every field below is written on the worker thread before updateInformation
                    // is posted. The UI thread therefore sees them all filled when it reads them.
                    work = JsonUtil.parseObject(isExist.get("content").toString(), Work.class);
                    if (work != null) {
                        hasPraise = work.getIsPraise();
                        praiseCount = work.getPraiseCount();
                        // commentCount is taken from the response here, and the receiver adjusts
                        // it from this point on.
                        commentCount = work.getCommentCount();
                        hasFollow = work.getUserInfo().isHasWatch();
                        targetId = String.valueOf(work.getUserInfo().getId());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateInformation();
                            }
                        });
                    }
                } else if (isExist.get("code").toString().equals(GlobleStrings.WORK_NOT_EXIST)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.ToastWorkIsNotExistError(context);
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
     * Removes the work with the user's id and token. On REQUEST_OK it shows a success toast and
     * closes the screen with the swipe-out animation. A WORK_NOT_EXIST reply only shows a toast,
     * and any other code is ignored.
     */
    private Runnable deleteRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String result = workDetail.removeWork(GlobleStrings.removeWork, workId,
                        String.valueOf(mUser.getId()), mUser.getAccessToken());
                JSONObject isExist = JSONObject.parseObject(result);
                if (isExist.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                            scrollToFinishActivity();
                        }
                    });
                } else if (isExist.get("code").toString().equals(GlobleStrings.WORK_NOT_EXIST)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.ToastWorkIsNotExistError(context);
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
     * hasPraise already holds the state the user asked for. A new value of true sends "0" and
     * false sends "1". For example, on a work not yet praised, a tap sets hasPraise to true, sends
     * "0", and on REQUEST_OK updatePraise raises the count by one.
     */
    private Runnable praiseRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String p;
                if (hasPraise) {
                    p = "0";
                } else {
                    p = "1";
                }
                String result = workDetail.praise(GlobleStrings.praise, workId, p,
                        String.valueOf(mUser.getId()), mUser.getAccessToken());
                JSONObject isExist = JSONObject.parseObject(result);
                // The count and icon change only after the server answers REQUEST_OK; other
                // replies leave the display as it was.
                if (isExist.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            updatePraise();
                        }
                    });
                } else if (isExist.get("code").toString().equals(GlobleStrings.WORK_NOT_EXIST)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.ToastWorkIsNotExistError(context);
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
     * Follows or unfollows the author named by targetId, choosing "0" or "1" from the already
     * flipped hasFollow in the same way as praise. Unlike the other requests, any code other than
     * REQUEST_OK shows a data error.
     */
    private Runnable followRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String f;
                if (hasFollow) {
                    f = "0";
                } else {
                    f = "1";
                }
                String result = workDetail.follow(GlobleStrings.follow, targetId, f,
                        String.valueOf(mUser.getId()), mUser.getAccessToken());
                JSONObject isExist = JSONObject.parseObject(result);
                if (isExist.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    // The cached user's watch count follows each successful change. For example, 5
                    // becomes 6 after a follow or 4 after an unfollow, and the result is written
                    // back to the cache.
                    int watchCount = mUser.getWatchCount();
                    if (hasFollow) {
                        mUser.setWatchCount(watchCount + 1);
                        userCache.setUserCache(mUser);
                    } else {
                        mUser.setWatchCount(watchCount - 1);
                        userCache.setUserCache(mUser);
                    }
                    // The update broadcast is sent from the worker thread once the cache is
                    // written, so any receiver that reads the cache sees the new count.
                    Intent mIntent = new Intent(GlobleStrings.BOARDCAST_ACTION_UPDATE);
                    sendBroadcast(mIntent);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateFollow();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.ToastDataError(context);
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
     * Runs on the UI thread once per successful load, and fills the header from work and from the
     * fields set with it.
     */
    private void updateInformation() {
        words.setText(work.getTextwords());
        username.setText(work.getUserInfo().getScreenName());
        time.setText(Conversion.convertTimeToFormat(work.getCreateTime()));
        pariseNum.setText(String.valueOf(work.getPraiseCount()));
        // The praise label is built from the server's count, which equals praiseCount at this
        // point; after this, updatePraise keeps both labels in step.
        pariseText.setText(String.valueOf(work.getPraiseCount()) + "人喜欢");
        commentText.setText("评论 " + commentCount);
        // Appends the work's comments to the list the adapter shares, then notifies the adapter so
        // the rows appear below the header.
        comments.addAll(work.getComments());
        commentAdapter.notifyDataSetChanged();
        if (hasPraise) {
            praiseIcon.setImageResource(R.drawable.ic_parise_full);
        } else {
            praiseIcon.setImageResource(R.drawable.ic_parise);
        }
        if (hasFollow) {
            followBtn.setText("已关注");
        } else {
            followBtn.setText("关注");
        }
        // Only a gender value of 0 swaps the icon; any other value keeps the icon set in the
        // layout.
        if (work.getUserInfo().getGender() == 0) {
            sex.setImageResource(R.drawable.ic_name_f_full);
        }

        // Guests never see the follow button.
        if (mUser.getId() == -1) {
            followBtn.setVisibility(View.GONE);
        }

        // An empty thumbnail URL leaves the avatar as laid out; the photo itself is always loaded
        // from the original picture URL.
        if (!work.getUserInfo().getHeadportrait().getThumbnail().equals("")) {
            ImageLoader.getInstance().displayImage(work.getUserInfo().getHeadportrait().getThumbnail(), avatar);
        }
        ImageLoader.getInstance().displayImage(work.getPicture().getOrigin(), photo);

        // The viewer's own work shows the delete control and hides the follow button.
        if (work.getUserInfo().getId() == mUser.getId()) {
            deleteWrap.setVisibility(View.VISIBLE);
            followBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Called only after the server confirms a praise change. The count moves one step in the
     * direction of the new hasPraise: for example, 12 becomes 11 on an unpraise, and both labels
     * then read "11" and "11人喜欢".
     */
    private void updatePraise() {
        if (!hasPraise) {
            praiseCount--;
            praiseIcon.setImageResource(R.drawable.ic_parise);
            pariseNum.setText(String.valueOf(praiseCount));
            pariseText.setText(String.valueOf(praiseCount) + "人喜欢");
        } else {
            praiseCount++;
            praiseIcon.setImageResource(R.drawable.ic_parise_full);
            pariseNum.setText(String.valueOf(praiseCount));
            pariseText.setText(String.valueOf(praiseCount) + "人喜欢");
        }
    }

    /**
     * Called only after a successful follow request; the label follows hasFollow, which the click
     * handler already flipped.
     */
    private void updateFollow() {
        if (!hasFollow) {
            followBtn.setText("关注");
        } else {
            followBtn.setText("已关注");
        }
    }

    /**
     * Asks for confirmation before deleting. Network, sign-in and workId are checked again when
     * the user confirms, not when the dialog opens, so the state at that moment decides whether
     * the delete request is queued.
     */
    private void deleteWorkDialog(){
        Dialog.Builder builder = null;

        builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                if (!CheckStateUtil.isNetConnect(context)){
                    ToastUtil.ToastNetError(context);
                } else {
                    if (mUser.getId() == -1) {
                        Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!workId.equals("-1")) {
                            DeletePool.execute(deleteRunnable);
                        } else {
                            ToastUtil.ToastDataError(context);
                        }
                    }
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        builder.title("确定要删除吗？")
                .positiveAction("确定")
                .negativeAction("取消");

        // The dialog is shown as a fragment through the support fragment manager, without a tag.
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Builds the share popup on first use and reuses it after that. The popup covers the screen:
     * tapping the backdrop only closes it, and each platform button closes it and then calls share
     * with 0, 1 or 2.
     */
    private void showPopupWindow(View v) {
        if (sharePop == null){
            View contentView = LayoutInflater.from(this).inflate(R.layout.popup_share, null);
            RelativeLayout wrap = (RelativeLayout)contentView.findViewById(R.id.warp);
            wrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePop.dismiss();
                }
            });
            RelativeLayout wx = (RelativeLayout)contentView.findViewById(R.id.wx_btn);
            wx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePop.dismiss();
                    share(0);
                }
            });
            RelativeLayout qq = (RelativeLayout)contentView.findViewById(R.id.qq_btn);
            qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePop.dismiss();
                    share(1);
                }
            });
            RelativeLayout wb = (RelativeLayout)contentView.findViewById(R.id.wb_btn);
            wb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePop.dismiss();
                    share(2);
                }
            });
            sharePop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            sharePop.setAnimationStyle(R.style.popwin_anim_fade_style);
        }

        // The popup is anchored to the root view of the tapped button at the bottom of the screen,
        // with no offset.
        sharePop.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);

    }

    /**
     * Shares the work's original picture with the caption currently shown on screen. An unknown
     * index does nothing, and a work not loaded yet shows a data error.
     */
    private void share(int i) {
        if (work == null) {
            ToastUtil.ToastDataError(context);
            return;
        }
        // One listener serves all three platforms. It shows a toast on error or completion and
        // does nothing on cancel.
        PlatformActionListener paListener = new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> res) {
                Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        };

        switch (i) {
            case 0:
                // Index 0 shares the original picture as an image to WeChat Moments, with the
                // shown caption as its title.
                WechatMoments.ShareParams wsp = new WechatMoments.ShareParams();
                wsp.setImageUrl(work.getPicture().getOrigin());
                wsp.setShareType(Platform.SHARE_IMAGE);
                wsp.setTitle(words.getText().toString());
                Platform wx = ShareSDK.getPlatform(WechatMoments.NAME);
                wx.setPlatformActionListener(paListener);
                wx.share(wsp);
                break;
            case 1:
                // Index 1 shares the same picture to QQ, with the caption as its text.
                QQ.ShareParams qsp = new QQ.ShareParams();
                qsp.setImageUrl(work.getPicture().getOrigin());
                qsp.setText(words.getText().toString());
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(paListener);
                qq.share(qsp);
                break;
            case 2:
                // Index 2 shares the same picture to Sina Weibo, with the caption as its text.
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setImageUrl(work.getPicture().getOrigin());
                sp.setText(words.getText().toString());
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(paListener);
                weibo.share(sp);
                break;
            default:
                break;
        }
    }
}
