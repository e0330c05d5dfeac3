/*
 * Runs the login screen as a fragment with several ways in: open the registration or phone-login
 * activity, broadcast an enter-home action, or sign in through QQ, Weibo or WeChat with ShareSDK.
 * A third-party click shows a progress dialog, records the type string the server expects, and
 * asks the chosen platform for the user's profile. When that profile action completes, the
 * platform user id goes into openId and the Thirdlogin task is queued on a single background
 * thread. The task sends type and openId to the third-login endpoint, caches the returned user,
 * broadcasts a login event, and goes back to the UI thread to close the dialog and show a toast.
 */
package com.weldevo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.User;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.DialogUtil;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.JsonUtil;
import com.weldevo.Util.ShareWidget;
import com.weldevo.specialprint.Login;
import com.weldevo.specialprint.MainActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.RegisterOne;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginFragment extends Fragment {
    private TextView registerBtn, LoginBtn,enterHome;
    private Context context;
    private LinearLayout wxBtn, weiboBtn, qqBtn;
    private Dialog progressDialog;
    private GetDataClass getData;
    /**
     * Each click sets type, and the completion callback sets openId. Thirdlogin reads both later
     * on the worker thread, so a second click before the task runs replaces the values it will
     * send.
     */
    private String type, openId;
    private CacheClass userCache;
    /**
     * A single thread runs queued login requests one at a time, in the order they were submitted.
     * initData creates it and onDestroy shuts it down.
     */
    private ExecutorService LoginPool;

    public LoginFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        ShareWidget.ShowMenu(rootView, (MainActivity) getActivity());
        // Sets context and creates the dialog and the executor that the listeners set up next
        // depend on.
        initData();
        setUpThirdLogin(rootView);
        //跳转注册
        registerBtn = (TextView) rootView.findViewById(R.id.register_btn);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RegisterOne.class));
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.staystill);
            }
        });
        //手机登录
        LoginBtn = (TextView) rootView.findViewById(R.id.phone_login);
        LoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Login.class));
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.staystill);
            }
        });
        //首页
        enterHome = (TextView) rootView.findViewById(R.id.enter_home_btn);
        enterHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going home is only a broadcast; whichever receiver is registered for this action
                // handles it.
                Intent intent =new Intent(GlobleStrings.BOARDCAST_ENTER_HOME);
                getActivity().sendBroadcast(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After shutdown, a task already queued still finishes but new ones are refused;
        // onComplete checks isShutdown before submitting for this reason.
        if (LoginPool != null) {
            LoginPool.shutdown();
        }
    }

    private void initData() {
        context = getActivity();
        getData = new GetDataClass();
        // The check stops a second executor from being created, and the first one lost, when the
        // view is inflated again for the same fragment instance.
        if (LoginPool == null) {
            LoginPool = Executors.newSingleThreadExecutor();//后台线程登陆
        }
        userCache = new CacheClass(context);
        // One dialog is reused by every login attempt; DialogUtil shows it with a message and the
        // callbacks dismiss it.
        progressDialog = new AlertDialog.Builder(context).create();
        ShareSDK.initSDK(context);
    }

    public void setUpThirdLogin(View v) {
        wxBtn = (LinearLayout) v.findViewById(R.id.weixin_btn);
        weiboBtn = (LinearLayout) v.findViewById(R.id.weibo_btn);
        qqBtn = (LinearLayout) v.findViewById(R.id.qq_btn);
        //微信
        wxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.progressDialog("登陆中", progressDialog);
                // The server-side type name differs from the platform key passed to setThirdlogin,
                // for example "sina" versus "Weibo".
                type = "weixin";
                setThirdlogin("WeChat");
            }
        });
        //微博
        weiboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.progressDialog("登陆中", progressDialog);
                type = "sina";
                setThirdlogin("Weibo");
            }
        });
        //QQ
        qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.progressDialog("登陆中", progressDialog);
                type = "qq";
                setThirdlogin("QQ");
            }
        });
    }

    private void setThirdlogin(String plat) {
        Platform platform;
        // The listeners pass only these three keys, so the QQ default is a fallback that is never
        // reached from this file.
        switch (plat) {
            case "QQ":
                platform = ShareSDK.getPlatform(QQ.NAME);
                break;
            case "Weibo":
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
            case "WeChat":
                platform = ShareSDK.getPlatform(Wechat.NAME);
                break;
            default:
                platform = ShareSDK.getPlatform(QQ.NAME);
        }
        // Requests the profile of the current account; a finished profile request is reported to
        // onComplete with action code 8.
        platform.showUser(null);
        if (plat.equals("WeChat")) {
            platform.authorize();//客户端授权
        }
        // The anonymous listener needs a final reference to reach the platform from onCancel.
        final Platform finalPlatform = platform;
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // On error the dialog is closed without any toast.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // 8: user info action finished
                if (i == 8) {
                    PlatformDb platDB = platform.getDb();
                    platDB.getToken();
                    platDB.getUserGender();
                    openId = platDB.getUserId();
                    // If the fragment has been destroyed, the pool is shut down and execute would
                    // throw RejectedExecutionException, so the request is dropped instead.
                    if (!LoginPool.isShutdown()) {
                        LoginPool.execute(Thirdlogin);
                    }
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // Drops the platform's stored account, so the next attempt on that platform starts
                // authorization again.
                finalPlatform.removeAccount();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private Runnable Thirdlogin = new Runnable() {
        @Override
        public void run() {
            // getActivity returns null once the fragment is detached. Returning early avoids the
            // broadcast and UI calls, and the activity is captured once so every later call uses
            // the same reference.
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            try {
                // This is a blocking network call, which is why it runs on the executor rather
                // than the UI thread.
                String json = getData.thirdLogin(GlobleStrings.thirdlogin, type, openId);
                JSONObject object =JSONObject.parseObject(json);
                // A missing code field or an unparsable body throws a RuntimeException, which the
                // catch below turns into the failure toast.
                if (object.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    User mUser =JsonUtil.parseObject(object.get("content").toString(),User.class);
                    // The user is cached before the broadcast so that receivers of the login event
                    // can read it.
                    userCache.setUserCache(mUser);
                    Intent mIntent =new Intent(GlobleStrings.BOARDCAST_ACTION_LOGIN);
                    activity.sendBroadcast(mIntent);
                    // Dialog and Toast must be touched on the UI thread, so each outcome posts its
                    // own Runnable back.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // A reply with any other code closes the dialog and reports failure.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (IOException | RuntimeException e) {
                // I/O and runtime errors end like a failed reply: the dialog closes and a failure
                // toast appears.
                e.printStackTrace();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };
}
