/*
 * Shows the comment thread of one work, identified by the workId and type intent extras, and lets
 * a logged-in user post comments, reply to others and delete their own. Network calls run as
 * Runnables on four executors, and every change to the list or the views is posted back with
 * runOnUiThread. Paging is driven by the offset field, which the list runnable advances after each
 * page, and the isShow flag, which stops further loads once a page comes back empty. The isReply
 * and targetComment fields set in commentDialog decide whether the send button posts a plain
 * comment or a reply, and which comment a delete removes.
 */
package com.weldevo.specialprint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.Comment;
import com.weldevo.Models.User;
import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.JsonUtil;
import com.weldevo.Util.ToastUtil;
import com.weldevo.adapter.CommentAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommentDetail extends SwipeBackActivity {
    private RelativeLayout backBtn;
    private String workId;
    /**
     * Backing list of the adapter; it is only changed inside runOnUiThread blocks so the ListView
     * sees each change together with notifyDataSetChanged.
     */
    private List<Comment> comments;
    private ListView mList;
    private CommentAdapter commentAdapter;
    //线程池
    private ExecutorService CommentListPool;
    /**
     * The list and post executors are single-threaded, so page loads run one after another and
     * each sees the offset left by the one before; posts likewise reach the server in the order
     * they were sent.
     */
    private ExecutorService CommentPostPool;
    private ExecutorService CommentRemovePool;
    private ExecutorService ReplyPool;
    //本地发表的评论
    private List<Comment> postComment;
    //数据请求类
    private GetDataClass getComments;
    //评论输入区
    private ImageView avatar;
    private EditText input;
    private TextView sendBtn;
    //控件
    private RelativeLayout inputBar;
    //判断是不是评论的类型
    private String type;
    /**
     * Becomes true when a page request returns no comments; from then on scrolling to the bottom
     * triggers no more requests, and nothing resets it.
     */
    private Boolean isShow;
    //判断是不是回复
    private boolean isReply;
    /**
     * Together with isReply, this tracks the backspace presses that leave reply mode once the
     * input is empty; see the key listener in initData.
     */
    private boolean cancelReply;
    //请求偏移量
    private String offset;
    private Context context;
    //本用户
    private CacheClass userCache;
    private User mUser;
    //被评论的评论
    private Comment targetComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        initData();
        setUpList();
        getData();
        backBtn = (RelativeLayout) findViewById(R.id.back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                scrollToFinishActivity();
            }
        });
        setEdgeFromLeft();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommentListPool.shutdown();
        CommentPostPool.shutdown();
        CommentRemovePool.shutdown();
        ReplyPool.shutdown();
    }

    private void initData() {
        context = this;
        //判断是不是回复
        isReply = false;
        //是否已提示没有更多数据
        isShow = false;
        //是不是取消
        cancelReply = true;
        //初始化线程池
        CommentListPool = Executors.newSingleThreadExecutor();
        CommentPostPool = Executors.newSingleThreadExecutor();
        CommentRemovePool = Executors.newCachedThreadPool();
        ReplyPool = Executors.newCachedThreadPool();
        //被评价的评论实体
        targetComment=new Comment();
        Intent i = getIntent();
        // A missing workId or type is replaced by "-1" and reported with a data error toast; later
        // requests only stop when both are "-1".
        if (i.getStringExtra("workId") != null) {
            workId = i.getStringExtra("workId");
        } else {
            workId = "-1";
            ToastUtil.ToastDataError(context);
        }
        if (i.getStringExtra("type") != null) {
            type = i.getStringExtra("type");
        } else {
            type = "-1";
            ToastUtil.ToastDataError(context);
        }
        getComments = new GetDataClass();
        userCache = new CacheClass(context);
        mUser = userCache.getUserCache();
        //评论部分
        inputBar = (RelativeLayout) findViewById(R.id.input_wrap);
        avatar = (ImageView) findViewById(R.id.comment_avatar);
        input = (EditText) findViewById(R.id.comment_edit);
        sendBtn = (TextView) findViewById(R.id.send_btn);
        // The listener checks no key action, so it runs for both the press and the release of
        // delete, and it sees the text before the deletion on the press. Example, in reply mode
        // with "a" typed: the press sets cancelReply false and the character is removed; the
        // release finds the input empty with cancelReply false and sets it true. The next press on
        // the empty input then ends reply mode and restores the default hint. Returning false lets
        // the EditText still handle the key.
        input.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (input.getText().length() > 0) {
                        cancelReply = false;
                    } else if (input.getText().length() == 0
                            && isReply
                            && cancelReply) {
                        isReply = false;
                        input.setHint("说点什么吧");
                    } else if (input.getText().length() == 0
                            && isReply &&
                            !cancelReply) {
                        cancelReply = true;
                    }
                }
                return false;
            }
        });
        // Users with id -1 and the comment type equal to commentGood get no input bar, so they can
        // only read the list.
        if (mUser.getId() == -1 ||
                type.equals(GlobleStrings.commentGood)) {
            inputBar.setVisibility(View.GONE);
        } else {
            inputBar.setVisibility(View.VISIBLE);
        }
        // The avatar is only loaded when the user's origin image URL is not an empty string;
        // otherwise the layout's default image stays.
        if (!mUser.getHeadportrait().getOrigin().equals("")) {
            ImageLoader.getInstance().displayImage(mUser
                    .getHeadportrait().getOrigin(), avatar);
        }
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The keyboard is hidden before validation, so it closes whether or not the send
                // goes through.
                if (input.isFocused()) {
                    InputMethodManager imm=(InputMethodManager)CommentDetail.this.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                }
                if (!CheckStateUtil.isNetConnect(context)) {
                    ToastUtil.ToastNetError(context);
                } else if (input.getText().length() == 0) {
                    Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT)
                            .show();
                } else if (input.getText().length() > 254) {
                    ToastUtil.ToastCommentOverLengthError(context);
                } else if (workId.equals("-1") &&
                        type.equals("-1")) {
                    ToastUtil.ToastDataError(context);
                } else if ((!isReply)) {
                    CommentPostPool.execute(commentRunnable);
                } else {
                    ReplyPool.execute(replyRunnable);
                    isReply = false;
                    input.setHint("说点什么吧");
                }
            }
        });
    }

    private void setUpList() {
        offset = "";
        mList = (ListView) findViewById(R.id.comment_list);
        comments = new ArrayList<Comment>();
        postComment=new ArrayList<Comment>();
        // The adapter is handed this same list object, so later changes to comments show up once
        // notifyDataSetChanged is called.
        commentAdapter = new CommentAdapter(context,
                comments, true);
        mList.setAdapter(commentAdapter);
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // The next page is fetched when scrolling stops with the last row visible:
                        // with 20 rows, that means last visible position 19 equals count 20 minus
                        // 1.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1) &&
                                !isShow) {
                            if (!CheckStateUtil.isNetConnect(context)) {
                                ToastUtil.ToastNetError(context);
                            } else {
                                CommentListPool.execute(getCommentsRunnable);
                            }
                        }
                        break;
                    case SCROLL_STATE_FLING:
                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

        });
        // Row taps are only handled for the commentWork type. A tap on the user's own comment
        // opens the delete dialog, and a tap on anyone else's opens the reply dialog; either way
        // the tapped comment becomes targetComment.
        if (type.equals(GlobleStrings.commentWork)) {
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                    targetComment = comments.get(position);
                    if (targetComment.getUser().getId() == mUser.getId()) {
                        commentDialog(true);
                    } else {
                        commentDialog(false);
                    }
                }

            });
        }
    }

    /**
     * Requests the first page, with offset still "" from setUpList, which is why onCreate runs
     * initData and setUpList first.
     */
    private void getData() {
        if (!CheckStateUtil.isNetConnect(context)) {
            ToastUtil.ToastNetError(context);
        } else if (workId.equals("-1") &&
                type.equals("-1")) {
            ToastUtil.ToastDataError(context);
        } else {
            CommentListPool.execute(getCommentsRunnable);
        }
    }


    /**
     * Guests (id -1) use the plain list request, while logged-in users also send their id and
     * access token. The reply's code field picks the branch, and any code other than REQUEST_OK or
     * WORK_NOT_EXIST is ignored without a message.
     */
    private Runnable getCommentsRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                String commentJson;
                if (mUser.getId() == -1) {
                    commentJson = getComments.getCommentList(
                            GlobleStrings.commentList, type, workId, offset);
                } else {
                    commentJson = getComments.getCommentListLogined(
                            GlobleStrings.commentList, type, workId, offset,
                            String.valueOf(mUser.getId()), mUser.getAccessToken());
                }
                JSONObject isExist = JSONObject.parseObject(commentJson);
                if (isExist.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    final List<Comment> mComments = JsonUtil.parseArray(isExist.get("content").toString(),
                            Comment.class);
                    if (mComments == null
                            || mComments.size() == 0) {
                        // An empty or missing content list marks the end of the data, so the
                        // scroll listener stops asking for more.
                        isShow = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // The id of the last comment received becomes the offset of the next
                        // request. It is set here on the worker thread, before the UI update is
                        // posted, so the next queued load already uses it.
                        offset = String.valueOf(mComments.get(mComments
                                .size() - 1).getId());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //当发表评论时，进行删除操作
                                if (comments.containsAll(postComment)) {
                                    comments.removeAll(postComment);
                                    postComment.clear();
                                }
                                comments.addAll(mComments);
                                commentAdapter.notifyDataSetChanged();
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
    private Runnable commentRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                String commentJson = getComments.comment(
                        GlobleStrings.comment, type, workId, input
                                .getText().toString(), String
                                .valueOf(mUser.getId()), mUser
                                .getAccessToken());
                // The response is parsed as one JSON object whose code field is compared with the
                // string constants in GlobleStrings.
                JSONObject isExist = JSONObject.parseObject(commentJson);
                if (isExist.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    final Comment postComments = JsonUtil.parseObject(isExist.get("content").toString(),
                            Comment.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The new comment is added to postComment, and all of postComment is
                            // appended again after the previous copies are removed, which keeps
                            // session posts at the tail in posting order. Example: comments [A,
                            // B], post X gives [A, B, X]; posting Y removes X, postComment becomes
                            // [X, Y], and comments becomes [A, B, X, Y].
                            if (comments
                                    .containsAll(postComment)) {
                                comments.removeAll(postComment);
                            }
                            postComment.add(postComments);
                            comments.addAll(postComment);
                            input.setText("");
                            Toast.makeText(context, "评论成功",
                                    Toast.LENGTH_SHORT).show();
                            commentAdapter.notifyDataSetChanged();
                            // Other screens listening for BOARDCAST_ACTION_ADD are told a comment
                            // was added.
                            Intent mIntent = new Intent(GlobleStrings.BOARDCAST_ACTION_ADD);
                            sendBroadcast(mIntent);
                        }
                    });
                } else if (isExist.get("code").toString().equals(GlobleStrings.WORK_NOT_EXIST)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.ToastWorkIsNotExistError(context);
                        }

                    });
                } else if (isExist.get("code").toString().equals(GlobleStrings.COMMENT_OVER_LENGTH)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.ToastCommentOverLengthError(context);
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
     * Same flow as commentRunnable, but the request also carries the user id of targetComment's
     * author, and a successful reply is added to the list the same way as a plain comment.
     */
    private Runnable replyRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                String replyJson = getComments
                        .reply(GlobleStrings.comment, type, workId, input
                                .getText().toString(), String
                                .valueOf(targetComment.getUser().getId()), String
                                .valueOf(mUser.getId()), mUser
                                .getAccessToken());
                JSONObject isExist = JSONObject.parseObject(replyJson);
                if (isExist.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    final Comment postComments = JsonUtil.parseObject(isExist.get("content").toString(),
                            Comment.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (comments
                                    .containsAll(postComment)) {
                                comments.removeAll(postComment);
                            }
                            postComment.add(postComments);
                            comments.addAll(postComment);
                            input.setText("");
                            Toast.makeText(context, "评论成功",
                                    Toast.LENGTH_SHORT).show();
                            commentAdapter.notifyDataSetChanged();
                            Intent mIntent = new Intent(GlobleStrings.BOARDCAST_ACTION_ADD);
                            sendBroadcast(mIntent);
                        }
                    });
                } else if (isExist.get("code").toString().equals(GlobleStrings.WORK_NOT_EXIST)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.ToastWorkIsNotExistError(context);
                        }

                    });
                } else if (isExist.get("code").toString().equals(GlobleStrings.COMMENT_OVER_LENGTH)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.ToastCommentOverLengthError(context);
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
     * Deletes targetComment on the server by its id. On success it is removed from both
     * postComment and comments, so a later page load or post does not add it again, and
     * BOARDCAST_ACTION_REDUCE is sent.
     */
    private Runnable commentRemoveRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                String commentJson = getComments
                        .removeComment(
                                GlobleStrings.removeComment, type, workId,
                                String.valueOf(targetComment.getId()),
                                String.valueOf(mUser.getId()), mUser.getAccessToken());
                JSONObject isExist = JSONObject.parseObject(commentJson);
                if (isExist.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (postComment.contains(targetComment)) {
                                postComment.remove(targetComment);
                            }
                            if (comments.contains(targetComment)) {
                                comments.remove(targetComment);
                            }
                            Toast.makeText(context,
                                    "删除成功", Toast.LENGTH_SHORT).show();
                            commentAdapter.notifyDataSetChanged();
                            Intent mIntent = new Intent(GlobleStrings.BOARDCAST_ACTION_REDUCE);
                            sendBroadcast(mIntent);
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
     * Takes isDelete true for the user's own comment and false for anyone else's. The dialog is
     * shown first and its content is then replaced with the dialog_comment layout, so both buttons
     * are looked up on the dialog itself.
     */
    private void commentDialog(Boolean isDelete) {
        final Dialog dialog = new AlertDialog.Builder(this).show();
        dialog.setContentView(R.layout.dialog_comment);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        TextView action = (TextView) dialog.findViewById(R.id.action);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // For other users' comments the action becomes a reply. Guests get a login error, and
        // logged-in users enter reply mode with the author's screen name as the hint; the dialog
        // closes in both cases.
        if (!isDelete) {
            action.setText("回复");
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (mUser.getId() == -1) {
                        ToastUtil.ToastLoginError(context);
                    } else {
                        isReply = true;
                        input.setHint("回复:" + targetComment.getUser().getScreenName());
                        input.requestFocus();
                    }
                    dialog.dismiss();
                }
            });
        } else {
            // For the user's own comment the action keeps the layout's text and queues the delete
            // when the network is connected; the dialog closes either way.
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!CheckStateUtil.isNetConnect(context)) {
                        ToastUtil.ToastNetError(context);
                    } else {
                        CommentRemovePool.execute(commentRemoveRunnable);
                    }
                    dialog.dismiss();
                }
            });
        }
    }

}
