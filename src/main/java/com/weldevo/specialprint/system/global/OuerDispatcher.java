/*
 * Opens app screens through explicit Intents and sends in-process notices through
 * LocalBroadcastManager, so that extras are packed under fixed string keys in one place. Each
 * screen launcher builds an Intent for one activity class, adds extras under keys the receiving
 * screen must read with exactly the same spelling, and starts it; the for-result variants need an
 * Activity so the answer returns to its onActivityResult under the given request code. Each
 * broadcast sender sets a fixed action string, adds any payload, and posts through
 * LocalBroadcastManager, so only receivers registered with that manager in this process see it.
 * goWebActivity picks one of several web screen classes from the URL's "opts" query parameter, and
 * notifyMessage pairs a message broadcast with a status-bar notification that depends on a stored
 * push preference. The class holds no state, and every method is static, so calls may come in any
 * order.
 */
package com.weldevo.specialprint.system.global;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Address;
import com.weldevo.specialprint.data.bean.base.Group;
import com.weldevo.specialprint.data.bean.base.Message;
import com.weldevo.specialprint.data.bean.base.Templet;
import com.weldevo.specialprint.data.bean.base.WorkPage;
import com.weldevo.specialprint.hybrid.ui.WebDrawerActivity;
import com.weldevo.specialprint.hybrid.ui.WebFullActivity;
import com.weldevo.specialprint.hybrid.ui.WebNavActivity;
import com.weldevo.specialprint.hybrid.ui.WebSystemActivity;
import com.weldevo.specialprint.hybrid.ui.WebTabActivity;
import com.weldevo.specialprint.hybrid.ui.WebTopActivity;
import com.weldevo.specialprint.system.service.OuerService;
import com.weldevo.specialprint.ui.activity.AboutActivity;
import com.weldevo.specialprint.ui.activity.AddressDetailActivity;
import com.weldevo.specialprint.ui.activity.AddressManagerActivity;
import com.weldevo.specialprint.ui.activity.BirthdayActivity;
import com.weldevo.specialprint.ui.activity.CollectionManagerActivity;
import com.weldevo.specialprint.ui.activity.FeatureActivity;
import com.weldevo.specialprint.ui.activity.FeedbackActivity;
import com.weldevo.specialprint.ui.activity.ForgotPwdActivity;
import com.weldevo.specialprint.ui.activity.GroupActivity;
import com.weldevo.specialprint.ui.activity.GroupFeedActivity;
import com.weldevo.specialprint.ui.activity.GroupFeedbackActivity;
import com.weldevo.specialprint.ui.activity.GroupMemberDeleteActivity;
import com.weldevo.specialprint.ui.activity.GroupSettingActivity;
import com.weldevo.specialprint.ui.activity.ImagePreviewActivity;
import com.weldevo.specialprint.ui.activity.LoginActivity;
import com.weldevo.specialprint.ui.activity.MainActivity;
import com.weldevo.specialprint.ui.activity.MessageActivity;
import com.weldevo.specialprint.ui.activity.ModifyGroupNameActivity;
import com.weldevo.specialprint.ui.activity.MyInfoActivity;
import com.weldevo.specialprint.ui.activity.OrderConfirmActivity;
import com.weldevo.specialprint.ui.activity.OrderDetailActivity;
import com.weldevo.specialprint.ui.activity.OrderManagerActivity;
import com.weldevo.specialprint.ui.activity.PhoneLoginActivity;
import com.weldevo.specialprint.ui.activity.ProductCategoryActivity;
import com.weldevo.specialprint.ui.activity.ProductCommentsActivity;
import com.weldevo.specialprint.ui.activity.ProductDetailActivity;
import com.weldevo.specialprint.ui.activity.RegisterActivity;
import com.weldevo.specialprint.ui.activity.SearchActivity;
import com.weldevo.specialprint.ui.activity.SettingActivity;
import com.weldevo.specialprint.ui.activity.ShareImageActivity;
import com.weldevo.specialprint.ui.activity.ShareWorkActivity;
import com.weldevo.specialprint.ui.activity.SmsInviteActivity;
import com.weldevo.specialprint.ui.activity.StickersHorizontalActivity;
import com.weldevo.specialprint.ui.activity.StickersVerticalActivity;
import com.weldevo.specialprint.ui.activity.TempletDetailActivity;
import com.weldevo.specialprint.ui.activity.TempletListActivity;
import com.weldevo.specialprint.ui.activity.TopicDetailActivity;
import com.weldevo.specialprint.ui.activity.TopicProductDetailActivity;
import com.weldevo.specialprint.ui.activity.WebActivity;
import com.weldevo.specialprint.ui.activity.WorkChoiceActivity;
import com.weldevo.specialprint.ui.activity.WorkMultiEditActivity;
import com.weldevo.specialprint.ui.activity.WorkMultiFullPreviewActivity;
import com.weldevo.specialprint.ui.activity.WorkMultiPageSelectorActivity;
import com.weldevo.specialprint.ui.activity.WorkMultiRealPreviewActivity;
import com.weldevo.specialprint.ui.activity.WorkMultiVerticalEditActivity;
import com.weldevo.specialprint.ui.activity.ZoneActivity;

import java.util.ArrayList;

/**
 * 程序页面与数据广播等管理，尽量将Intent及数据解包、打包等过程在该类中实现，便于管理及调试
 */
public class OuerDispatcher {

    /**
     * 进入新特性
     * @param context
     */
    public static void goFeatureActivity(Context context) {
        // A null context makes the call do nothing, so a caller gets no sign that the screen did
        // not open; the other launchers below use the same guard.
        if (context != null) {
            Intent intent = new Intent(context, FeatureActivity.class);
            context.startActivity(intent);
        }
    }
    
    /**
     * 进入主界面
     * @param context
     */
    public static void goMainActivity(Context context) {
        // Delegates with index 0, so the main screen is asked to show its first menu entry.
        goMainActivity(context, 0);
    }
    
    /**
     * 进入主界面
     * @param context
     * @param index 菜单项
     */
    public static void goMainActivity(Context context, int index) {
        // A negative index is rejected as well as a null context, so goMainActivity(ctx, -1)
        // starts nothing; 0 and above pass through unchecked against the real menu size.
        if (context != null && index >= 0) {
            Intent intent = new Intent(context, MainActivity.class);
            // The main screen has to read this exact key; sendMainTabChangedBroadcast uses the
            // same "index" key for an already-open main screen.
            intent.putExtra("index", index);
            context.startActivity(intent);
        }
    }
    
    /**
     * 进入登录界面
     * @param context
     */
    public static void goLoginActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }
    
    /**
     * 跳转到手机登录界面
     * @param context
     */
    public static void goPhoneLoginActivity(Context context) {
        if (context != null) {
            // No extras are added, so the phone login screen starts from its own defaults.
            Intent intent = new Intent(context, PhoneLoginActivity.class);
            context.startActivity(intent);
        }
    }
    
    
    /**
     * 进入注册页面
     * @param context
     */
    public static void goRegisterActivity(Context context) {
        if (context != null) {
            // Starts a separate registration screen with no extras; nothing here finishes the
            // calling screen.
            Intent intent = new Intent(context, RegisterActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到忘记密码页面
     * @param context
     */
    public static void goForgotPwdActivity(Context context) {
        if (context != null) {
            // No extras: the forgot-password screen gets no prefilled account from this call.
            Intent intent = new Intent(context, ForgotPwdActivity.class);
            context.startActivity(intent);
        }
    }
    
    /**
     * 跳转到设置界面
     * @param context
     */
    public static void goSettingActivity(Context context) {
        if (context != null) {
            final Intent intent = new Intent(context, SettingActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 关于
     * @param context
     */
    public static void goAboutActivity(Context context) {
        if (context != null) {
            // Plain launch with no extras and no Intent flags, so a second call stacks another
            // About screen on top.
            final Intent intent = new Intent(context, AboutActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 意见反馈
     * @param context
     */
    public static void goFeedbackActivity(Context context) {
        if (context != null) {
            // The general feedback screen is opened here; goGroupFeedbackActivity opens a separate
            // one for groups.
            final Intent intent = new Intent(context, FeedbackActivity.class);
            context.startActivity(intent);
        }
    }
    
    /**
     * 跳转到我的资料页面
     * @param context
     */
    public static void goMyInfoActivity(Context context) {
        if (context != null) {
            // Opens the profile screen; changes made there reach other screens only if someone
            // calls sendUserModifyBroadcast.
            final Intent intent = new Intent(context, MyInfoActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转生日修改页面
     * @param context
     * @param birthday 生日
     * @param requestcode 请求码
     */
    public static void goBirthdayModifyActivityForResult(Activity context, String birthday, int requestcode) {
        // Needs an Activity because startActivityForResult is an Activity method; the chosen value
        // returns to that activity's onActivityResult with requestcode. The birthday string goes
        // in unchecked and may be null or blank.
        if (context != null) {
            final Intent intent = new Intent(context, BirthdayActivity.class);
            intent.putExtra("birthday", birthday);
            context.startActivityForResult(intent, requestcode);
        }
    }
    
    /**
     * 进入订单管理
     * @param context
     */
    public static void goOrderManagerActivity(Context context) {
        if (context != null) {
            final Intent intent = new Intent(context, OrderManagerActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 进入订单详情
     * @param context
     * @param id 订单Id号
     */
    public static void goOrderDetailActivity(Context context, String id, boolean group) {
        // The id is not checked, so a null id still opens the detail screen, which then finds no
        // "id" value.
        if (context != null) {
            final Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("id", id);
            // The group boolean travels under the key "flag", not "group", so the detail screen
            // must read "flag".
            intent.putExtra("flag", group);
            context.startActivity(intent);
        }
    }
    
    
    /**
     * 进入收藏管理
     * @param context
     */
    public static void goCollectionManagerActivity(Context context) {
        if (context != null) {
            // Opens the collections screen; add and remove events reach it only through the two
            // product collection broadcasts below.
            final Intent intent = new Intent(context, CollectionManagerActivity.class);
            context.startActivity(intent);
        }
    }
    
    
    /**
     * 进入收货地址管理
     * @param activity
     * @param reqcode
     */
    public static void goAddressManagerActivity(Activity activity, int reqcode) {
        // The address list is started for a result, so whatever it sends back reaches the calling
        // activity's onActivityResult under reqcode.
        if (activity != null) {
            final Intent intent = new Intent(activity, AddressManagerActivity.class);
            activity.startActivityForResult(intent, reqcode);
        }
    }

    /**
     * 跳转到社群页面
     * @param activity
     */
    public static void goCircleActivity(Activity activity) {
        if (activity != null) {
            // The method name says circle, but the screen opened is GroupActivity, with no extras.
            final Intent intent = new Intent(activity, GroupActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 进入收货地址详情
     * @param context
     * @param address 收货地址
     */
    public static void goAddressDetailActivity(Context context, Address address) {
        if (context != null) {
            final Intent intent = new Intent(context, AddressDetailActivity.class);
            // Address goes through a putExtra overload, so it has to be Parcelable or Serializable
            // for this line to compile; a null address still launches the screen.
            intent.putExtra("address", address);
            context.startActivity(intent);
        }
    }
    
    
    /**
     * 进入地区选择
     * @param context
     * @param reqcode
     */
    public static void goZoneActivityForResult(Activity context, int reqcode) {
        if (context != null) {
            final Intent intent = new Intent(context, ZoneActivity.class);
            // Region picker started for a result: the choice returns to the calling activity under
            // reqcode, so the caller must be an Activity.
            context.startActivityForResult(intent, reqcode);
        }
    }
    
    
    

    /**
     * 进入产品分类
     * @param context
     * @param id 分类Id号
     */
    public static void goProductCategoryActivity(Context context, String id) {
        if (context != null) {
            final Intent intent = new Intent(context, ProductCategoryActivity.class);
            // The category id is passed unchecked; a null id opens the category screen without a
            // usable key.
            intent.putExtra("id", id);
            context.startActivity(intent);
        }
    }


    /**
     * 进入产品详情
     * @param context
     * @param id 产品Id号
     */
    public static void goProductDetailActivity(Context context, String id) {
        if (context != null) {
            final Intent intent = new Intent(context, ProductDetailActivity.class);
            // Same "id" key as the category and order screens, but each reader treats it as its
            // own kind of id.
            intent.putExtra("id", id);
            context.startActivity(intent);
        }
    }
    
    
    /**
     * 进入产品评价
     * @param context
     * @param type 产品类型
     * @param id 产品Id号
     */
    public static void goProductCommentsActivity(Context context, String id, int type) {
        if (context != null) {
            final Intent intent = new Intent(context, ProductCommentsActivity.class);
            // Only id and type are sent; callers must pass type as an int because the key is read
            // as a number.
            intent.putExtra("id", id);
            intent.putExtra("type", type);
            context.startActivity(intent);
        }
    }
    

    /**
     * 进入产品专题列表界面
     * @param context
     * @param id 主题Id号
     */
    public static void goTopicDetailActivity(Context context, String id) {
        if (context != null) {
            // The topic id goes under "id"; the matching product-detail screen for a topic is
            // opened by goTopicProductDetailActivity.
            final Intent intent = new Intent(context, TopicDetailActivity.class);
            intent.putExtra("id", id);
            context.startActivity(intent);
        }
    }

    
    /**
     * 进入订单确认界面
     * @param context
     * @param ids 商品Id列表
     */
    public static void goOrderConfirmActivity(Context context, ArrayList<String> ids, boolean flag, boolean withTemplet) {
        if (context != null) {
            final Intent intent = new Intent(context, OrderConfirmActivity.class);
            // The id list goes in as a String ArrayList; the screen must use
            // getStringArrayListExtra("ids") to read it back.
            intent.putStringArrayListExtra("ids", ids);
            intent.putExtra("flag", flag);
            // The key is spelled "withtemplete"; the confirm screen must use that exact spelling
            // or it reads the default.
            intent.putExtra("withtemplete", withTemplet);
            context.startActivity(intent);
        }
    }
    
    
    /**
     * 进入产品专题详情
     * @param context
     * @param id 主题Id号
     */
    public static void goTopicProductDetailActivity(Context context, String id, Templet templet, String title) {
        // Unlike the other templet launchers, this one refuses a null templet; id and title may
        // still be null.
        if (context != null && templet != null) {
            final Intent intent = new Intent(context, TopicProductDetailActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("templet", templet);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }
    }

    
    /**
     * 进入模板浏览(传主题Id)
     * @param context
     * @param id 主题Id号
     */
    public static void goTempletListActivity(Context context, String id) {
        if (context != null) {
            final Intent intent = new Intent(context, TempletListActivity.class);
            // Lists templets for a topic id; no templet object is passed, unlike the detail and
            // edit launchers.
            intent.putExtra("id", id);
            context.startActivity(intent);
        }
    }
    
    
    /**
     * 进入模板预览
     * @param context
     */
    public static void goTempletDetailActivity(Context context, Templet templet, String productId) {
        // No null check on templet here, so a null templet still opens the preview screen with no
        // "templet" extra.
        if (context != null) {
            final Intent intent = new Intent(context, TempletDetailActivity.class);
            intent.putExtra("templet", templet);
            // The productId travels with the templet so the preview can name the product;
            // goWorkEditActivity sends the same pair.
            intent.putExtra("productId", productId);
            context.startActivity(intent);
        }
    }
    
    
    /**
     * 查找工具
     * @param context
     */
    public static void goSearchActivity(Context context) {
        if (context != null) {
            // Search opens without a query; the search screen starts empty.
            final Intent intent = new Intent(context, SearchActivity.class);
            context.startActivity(intent);
        }
    }
    

    /**
     * 进入图片浏览大图
     * @param context
     * @param images 指定图片地址列表
     */
    public static void goImagePreviewActivity(Context context, String title, int index, ArrayList<String> images) {
        // An empty image list opens nothing. The index is not checked against the list size, so
        // the preview screen has to handle an out-of-range start position.
        if (context != null && !UtilList.isEmpty(images)) {
            final Intent intent = new Intent(context, ImagePreviewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("index", index);
            intent.putStringArrayListExtra("images", images);
            context.startActivity(intent);
        }
    }
    
    
    
    /**
     * 进入图片浏览大图
     * @param context
     * @param images 指定图片地址列表
     */
    public static void goImagePreviewActivity(Context context, String title, int index, boolean download, ArrayList<String> images) {
        if (context != null && !UtilList.isEmpty(images)) {
            final Intent intent = new Intent(context, ImagePreviewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("index", index);
            // This overload adds the download switch under "flag"; the shorter overload leaves
            // "flag" unset, so the screen sees its default.
            intent.putExtra("flag", download);
            intent.putStringArrayListExtra("images", images);
            context.startActivity(intent);
        }
    }

    
    /**
     * 进入贴纸列表界面
     * @param context
     * @param orientation 模板方向
     */
    public static void goStickersActivity(Context context, int orientation) {
        if (context != null) {
            Intent intent;
            // Only 0 picks the horizontal sticker list; any other value, such as 1 or -1, opens
            // the vertical one.
            if(orientation == 0) {
                //横版模板
                intent = new Intent(context, StickersHorizontalActivity.class);
            } else {
                intent = new Intent(context, StickersVerticalActivity.class);
            }
            context.startActivity(intent);
        }
    }
    
    
    /**
     * 进入实际效果界面
     * @param context
     */
    public static void goWorkMultiRealPreviewActivity(Context context) {
        if (context != null) {
            // The real-effect preview gets no extras, so it must read the work being edited from
            // state kept outside this Intent.
            final Intent intent = new Intent(context, WorkMultiRealPreviewActivity.class);
            context.startActivity(intent);
        }
    }
    
    
    
    /**
     * 进入页面选择界面
     * @param context
     */
    public static void goWorkMultiPageSelectorActivity(Context context) {
        if (context != null) {
            // Page selector opens without data; selected pages come back to the editor through
            // sendWorkPageSelectBroadcast rather than an activity result.
            final Intent intent = new Intent(context, WorkMultiPageSelectorActivity.class);
            context.startActivity(intent);
        }
    }
    
    
    
    /**
     * 进入在线效果界面
     * @param context
     */
    public static void goWorkMultiFullPreviewActivity(Context context) {
        if (context != null) {
            // Like the other preview screens, the full preview gets no extras and relies on state
            // held elsewhere.
            final Intent intent = new Intent(context, WorkMultiFullPreviewActivity.class);
            context.startActivity(intent);
        }
    }
    
    

    /**
     * 进入编辑界面
     * @param context
     * @param templet 模板项
     */
    public static void goWorkEditActivity(Context context, Templet templet, String productId) {
        // A null templet is rejected because its ratio decides the editor class on the next line.
        if (context != null && templet != null) {
            Intent intent;
            // Only a ratio strictly above 1.0 picks the horizontal editor: 1.5 opens
            // WorkMultiEditActivity, while a square 1.0 or a tall 0.75 opens the vertical one.
            if(templet.getRatio() > 1.0F) {
                //横版模板
                intent = new Intent(context, WorkMultiEditActivity.class);
            } else {
                intent = new Intent(context, WorkMultiVerticalEditActivity.class);
            }
            intent.putExtra("templet", templet);
            // New works from a templet always open editable; the workId overload that takes
            // editAble is the only one that can open read-only.
            intent.putExtra("editAble", true);
            intent.putExtra("productId", productId);
            context.startActivity(intent);
        }
    }
    
    

    /**
     * 进入编辑界面
     * @param context
     * @param ratio 模板宽高比
     */
    public static void goWorkEditActivity(Context context, String workId, float ratio) {
        // Opens an existing work by its id instead of a templet; the same ratio threshold of
        // strictly above 1.0 chooses the editor.
        if (context != null) {
            Intent intent;
            if(ratio > 1.0F) {
                //横版模板
                intent = new Intent(context, WorkMultiEditActivity.class);
            } else {
                intent = new Intent(context, WorkMultiVerticalEditActivity.class);
            }
            // The editor gets "id" here but "templet" in the templet overload, so it must tell
            // which of the two extras it received.
            intent.putExtra("id", workId);
            intent.putExtra("editAble", true);
            context.startActivity(intent);
        }
    }
    
    
    /**
     * 进入编辑界面
     * @param context
     * @param ratio 模板宽高比
     */
    public static void goWorkEditActivity(Context context, String workId, boolean editAble, float ratio) {
        // The caller controls editAble here. This overload and the one below differ only in
        // parameter order, so (ctx, id, true, 1.2F) sets editAble while (ctx, id, 1.2F, true) sets
        // group.
        if (context != null) {
            Intent intent;
            if(ratio > 1.0F) {
                //横版模板
                intent = new Intent(context, WorkMultiEditActivity.class);
            } else {
                intent = new Intent(context, WorkMultiVerticalEditActivity.class);
            }
            intent.putExtra("id", workId);
            intent.putExtra("editAble", editAble);
            context.startActivity(intent);
        }
    }
    
    
    /**
     * 进入编辑界面
     * @param context
     * @param ratio 模板宽高比
     */
    public static void goWorkEditActivity(Context context, String workId, float ratio, boolean group) {
        // Same ratio rule as the other workId overloads; the extra boolean marks the work as a
        // group one.
        if (context != null) {
            Intent intent;
            if(ratio > 1.0F) {
                //横版模板
                intent = new Intent(context, WorkMultiEditActivity.class);
            } else {
                intent = new Intent(context, WorkMultiVerticalEditActivity.class);
            }
            intent.putExtra("id", workId);
            // "group" here is a boolean, while group screens use the same key for a Group object,
            // so readers must use the matching getter.
            intent.putExtra("group", group);
            intent.putExtra("editAble", true);
            context.startActivity(intent);
        }
    }
    
    
    
    
    /**
     * 进入群组动态界面
     * @param context
     * @param group
     */
    public static void goGroupFeedActivity(Context context, Group group) {
        // A null group opens nothing, since the feed screen depends on the Group object under
        // "group".
        if (context != null && group != null) {
            Intent intent;
            intent = new Intent(context, GroupFeedActivity.class);
            intent.putExtra("group", group);
            context.startActivity(intent);
        }
    }
    
    

    /**
     * 进入群组设置界面
     * @param context
     */
    public static void goGroupSettingActivity(Context context, Group group) {
        // Same guard and key as the feed screen; renames done from the settings flow are reported
        // through sendGroupNameModifyBroadcast.
        if (context != null && group != null) {
            Intent intent;
            intent = new Intent(context, GroupSettingActivity.class);
            intent.putExtra("group", group);
            context.startActivity(intent);
        }
    }
    
    
    /**
     * 跳转到使用作品界面
     * @param activity
     * @param reqcode
     */
    public static void goWorkChoiceActivityForResult(Activity activity, int reqcode) {
        if (activity != null) {
            // The chosen work returns to the calling activity's onActivityResult under reqcode.
            final Intent intent = new Intent(activity, WorkChoiceActivity.class);
            activity.startActivityForResult(intent, reqcode);
        }
    }

    
    /**
     * 跳转到分享作品界面
     * @param context
     * @param group
     */
    public static void goShareWorkActivity(Context context, Group group) {
        if (context != null && group != null) {
            // Group sharing screens all take the Group under "group" and refuse a null group.
            final Intent intent = new Intent(context, ShareWorkActivity.class);
            intent.putExtra("group", group);
            context.startActivity(intent);
        }
    }
    
    /**
     * 跳转到分享图片界面
     * @param context
     * @param group
     */
    public static void goShareImageActivity(Context context, Group group) {
        if (context != null && group != null) {
            final Intent intent = new Intent(context, ShareImageActivity.class);
            // Same pattern as sharing a work; completion is signalled separately through
            // sendImageShareBroadcast.
            intent.putExtra("group", group);
            context.startActivity(intent);
        }
    }
    

    /**
     * 跳转到分享短信界面
     * @param context
     * @param group
     */
    public static void goSmsInviteActivity(Context context, Group group) {
        if (context != null && group != null) {
            final Intent intent = new Intent(context, SmsInviteActivity.class);
            // The invite screen is given the whole Group object so it can build the invite from
            // it.
            intent.putExtra("group", group);
            context.startActivity(intent);
        }
    }
    
    
    /**
     * 群组意见反馈
     * @param context
     */
    public static void goGroupFeedbackActivity(Context context) {
        if (context != null) {
            // The group feedback screen takes no group object, unlike the other group screens.
            final Intent intent = new Intent(context, GroupFeedbackActivity.class);
            context.startActivity(intent);
        }
    }
    
    
    
    /**
     * 跳转到修改群名页面
     * @param context
     * @param group
     */
    public static void goModifyGroupNameActivity(Context context, Group group) {
        if (context != null && group != null) {
            // Rename screen gets the current Group; the result is announced with
            // sendGroupNameModifyBroadcast rather than an activity result.
            final Intent intent = new Intent(context, ModifyGroupNameActivity.class);
            intent.putExtra("group", group);
            context.startActivity(intent);
        }
    }
    
    
    /**
     * 跳转到删除群成员页面
     * @param context
     * @param group
     */
    public static void goGroupMemberDeleteActivity(Context context, Group group) {
        if (context != null && group != null) {
            // Member removal is reported back through sendGroupMemberDeleteBroadcast, which
            // carries the group code and removed ids.
            final Intent intent = new Intent(context, GroupMemberDeleteActivity.class);
            intent.putExtra("group", group);
            context.startActivity(intent);
        }
    }
    
    
    /**
     * 跳转到消息页面
     * @param context
     */
    public static void goMessageActivity(Context context) {
        if (context != null) {
            // Message screen opens with no extras; new messages reach listeners through
            // sendMessageReveivedBroadcast.
            final Intent intent = new Intent(context, MessageActivity.class);
            context.startActivity(intent);
        }
    }
 
    
    /**
     * 进入应用内部WEB界面
     * @param context
     * @param url 指定的网址
     * @param title 标题
     */
    public static void goWebActivity(Context context, String url, String title) {
        // A blank URL opens nothing; the title is not checked and may be null. This overload
        // always uses WebActivity and ignores any "opts" parameter in the URL.
        if (context != null && !UtilString.isBlank(url)) {
            final Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }
    }
    
    /**
     * 进入应用内部WEB界面
     * @param context
     * @param url 指定的网址
     */
    public static void goWebActivity(Context context, String url) {
        // Delegates with flag -1, so no Intent flags are added and the screen class is chosen from
        // the URL's "opts" value.
        goWebActivity(context, url, -1);
    }
    /**
     * 进入应用内部WEB界面，界面类型由网址中的opts参数决定
     * @param context
     * @param url 指定的网址
     * @param flag Intent标志，该值大于0时才添加
     */
    public static void goWebActivity(Context context, String url, int flag) {
        if (context != null && !UtilString.isBlank(url)) {
            UtilLog.d("Web activity:" + url);
            // Parsing is lazy, so a malformed URL does not fail here; problems show up only when
            // the query is read below.
            final Uri uri = Uri.parse(url);
            final Class<?> clazz;
            // Default of 2 stands whenever the parameter cannot be read, so such URLs open
            // WebTopActivity.
            int opt = 2;
            try {
                // A missing "opts" gives null, and Integer.valueOf(null) throws
                // NumberFormatException; a non-numeric value such as "abc" does the same. An
                // opaque URI like "mailto:x" makes getQueryParameter throw instead. Each case is
                // caught and opt stays 2.
                opt = Integer.valueOf(uri.getQueryParameter("opts"));
            } catch (Exception e) {
                UtilLog.e(e.getMessage());
            }
            // Example: "...?opts=4" opens WebNavActivity; values outside 0 to 5, such as 9 or -1,
            // fall to the default branch, which matches case 2.
            switch (opt) {
            case 0:
                clazz = WebFullActivity.class;
                break;
            case 1:
                clazz = WebSystemActivity.class;
                break;
                
            case 2: 
                clazz = WebTopActivity.class;
                break;
                    
            case 3:
                clazz = WebTabActivity.class;
                break;
            case 4:
                clazz = WebNavActivity.class;
                break;
            case 5:
                clazz = WebDrawerActivity.class;
                break;
            default:
                clazz = WebTopActivity.class;
                break;
            }
            // The full URL, "opts" included, is passed on, so the web screen loads the same
            // address it was chosen by.
            final Intent intent = new Intent(context, clazz);
            intent.putExtra("url", url);
            // Only positive values are added, which is why -1 from the two-argument overload means
            // no flags; addFlags ORs the value into the Intent's flags.
            if (flag > 0) {
                intent.addFlags(flag);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 开启OUER SERVICE
     * @param context
     */
    public static void startOuerService(Context context) {
        if (context != null) {
            // 启动Service
            final Intent serviceIntent = new Intent(context, OuerService.class);
            // If the service is already running, the platform hands it another start command
            // instead of creating a second instance, so repeated calls are harmless to the count
            // of services.
            context.startService(serviceIntent);
        }
    }

    /** 
     * 处理推送过来的链接
     * @param activity
     * @param url
     * @return boolean
     */
    public static boolean localUriLoading(Activity activity, String url) {
        // The local flag starts false and is returned without change.
        boolean flag = false;

        return flag;
    }
    
    /**
     * 发送有消息的广播
     * @param context
     * @param message
     */
    public static void sendMessageReveivedBroadcast(@NonNull Context context, Message message) {
        // The Message is added under "message" and posted through LocalBroadcastManager, so only
        // receivers registered with that manager in this process get it; notifyMessage calls this
        // before showing its notification.
        if (context != null && message != null) {
            final Intent intent = new Intent();
            // Receivers filter on this exact action string, so any change must be made on both
            // sides.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.MESSAGE_RECEIVED_ACTION");
            intent.putExtra("message", message);
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            // LocalBroadcastManager queues the Intent and delivers it on the main thread, so
            // receivers run after this method returns rather than inside it.
            lbm.sendBroadcast(intent);
        }
    }
    

    /**
     * 主菜单切换的广播
     * @param context
     * @param index
     */
    public static void sendMainTabChangedBroadcast(@NonNull Context context, int index) {
        // As with goMainActivity, a negative index is dropped; the main screen reads the tab from
        // "index".
        if (context != null && index >= 0) {
            final Intent intent = new Intent();
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.MAINTAB_CHANGED_ACTION");
            intent.putExtra("index", index);
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    

    /**
     * 需要登录的广播
     * @param context
     */
    public static void sendNeedLoginBroadcast(@NonNull Context context) {
        if (context != null) {
            final Intent intent = new Intent();
            // Login-needed, logged-in and logged-out notices carry no extras; receivers react only
            // to the action.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.NEED_LOGIN_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }

    /**
     * 已经登录的广播
     * @param context
     */
    public static void sendLoginedBroadcast(@NonNull Context context) {
        if (context != null) {
            final Intent intent = new Intent();
            // Sent with no user data, so receivers must fetch the current user themselves after
            // this signal.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.LOGINED_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    

    /**
     * 已经退出的广播
     * @param context
     */
    public static void sendUnLoginedBroadcast(@NonNull Context context) {
        if (context != null) {
            final Intent intent = new Intent();
            // Pairs with the logged-in notice above; both are bare actions with nothing to read
            // but the action string.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.UNLOGIN_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    
    /**
     * 收货地址发生变化的广播
     * @param context
     */
    public static void sendAddressChangeBroadcast(@NonNull Context context) {
        if (context != null) {
            final Intent intent = new Intent();
            // The action string spells "CHANANGE"; receivers must filter on it as written.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.ADDRESS_CHANAGE_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    /**
     * 用户信息修改的广播
     * @param context
     */
    public static void sendUserModifyBroadcast(@NonNull Context context) {
        if (context != null) {
            final Intent intent = new Intent();
            // A bare signal: listeners reload profile data themselves after it arrives.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.USER_MODIFY_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    
    /**
     * 产品添加收藏
     * @param context
     */
    public static void sendProductAddCollectionBroadcast(@NonNull Context context) {
        if (context != null) {
            final Intent intent = new Intent();
            // Add and remove collection notices do not say which product changed, so listeners
            // must reload their whole list.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.PRODUCT_ADD_COLLECTION_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    
    /**
     * 产品取消收藏
     * @param context
     */
    public static void sendProductDelCollectionBroadcast(@NonNull Context context) {
        if (context != null) {
            final Intent intent = new Intent();
            // Same shape as the add notice, with its own action so receivers can tell the two
            // apart.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.PRODUCT_DEL_COLLECTION_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    
    
    /**
     * 用户添加评论
     * @param context
     */
    public static void sendAddCommentBroadcast(@NonNull Context context) {
        if (context != null) {
            final Intent intent = new Intent();
            // No comment content or target is carried; receivers only learn that a comment was
            // added.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.ADD_COMMENT_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    
    
    /**
     * 文字颜色变化的广播
     * @param context
     */
    public static void sendTextColorChangedBroadcast(@NonNull Context context, int color) {
        if (context != null) {
            final Intent intent = new Intent();
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_COLOR_CHANGED_ACTION");
            // The colour int is sent as given; no check is made on its value.
            intent.putExtra("color", color);
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }

    
    /**
     * 文字字体变化的广播
     * @param context
     */
    public static void sendTextTypefaceChangedBroadcast(@NonNull Context context, String typeface) {
        if (context != null) {
            final Intent intent = new Intent();
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_TYPEFACE_CHANGED_ACTION");
            // The typeface name is sent unchecked and may be null; receivers get null from
            // getStringExtra in that case.
            intent.putExtra("typeface", typeface);
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    

    /**
     * 文字大小变化的广播
     * @param context
     */
    public static void sendTextSizeChangedBroadcast(@NonNull Context context, int size) {
        if (context != null) {
            final Intent intent = new Intent();
            // Size, line spacing and word spacing notices each carry a single int under their own
            // key, read by the text editor.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_SIZE_CHANGED_ACTION");
            intent.putExtra("size", size);
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    
    /**
     * 行间距发生变化
     * @param context
     */
    public static void sendTextLineSpacingChangedBroadcast(@NonNull Context context, int linespacing) {
        if (context != null) {
            final Intent intent = new Intent();
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_LINESPACING_CHANGED_ACTION");
            // The key is "linespacing" in lower case; receivers must match it exactly.
            intent.putExtra("linespacing", linespacing);
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    

    /**
     * 字间距变化
     * @param context
     */
    public static void sendTextWordSpacingChangedBroadcast(@NonNull Context context, int wordspacing) {
        if (context != null) {
            final Intent intent = new Intent();
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_WORDSPACING_CHANGED_ACTION");
            // Same single-int pattern as line spacing, keyed "wordspacing".
            intent.putExtra("wordspacing", wordspacing);
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }

    
    /**
     * 添加贴纸的广播
     * @param context
     */
    public static void sendAddStickerBroadcast(@NonNull Context context, String svg, String png) {
        if (context != null) {
            final Intent intent = new Intent();
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.ADD_STICKER_ACTION");
            // Both sticker paths go out unchecked, so either may be null; receivers get the svg
            // and png values as given.
            intent.putExtra("svg", svg);
            intent.putExtra("png", png);
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }

    /**
     * 页面切换的广播
     * @param context
     */
    public static void sendWorkPageSwitchBroadcast(@NonNull Context context) {
        if (context != null) {
            final Intent intent = new Intent();
            // Page switch carries no index, unlike the select notice below, so receivers must find
            // the current page themselves.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_PAGE_SWITCH_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    
    /**
     * 页面选择的广播
     * @param context
     */
    public static void sendWorkPageSelectBroadcast(@NonNull Context context, int index) {
        // The index is not range-checked here, unlike sendMainTabChangedBroadcast, so a negative
        // value is still sent.
        if (context != null) {
            final Intent intent = new Intent();
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_PAGE_SELECT_ACTION");
            intent.putExtra("index", index);
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    
    
    /**
     * 页面添加的广播
     * @param context
     */
    public static void sendWorkPageAddBroadcast(@NonNull Context context, ArrayList<WorkPage> pages) {
        if (context != null) {
            final Intent intent = new Intent();
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_PAGE_ADD_ACTION");
            // An ArrayList has no plain putExtra overload of its own, so it goes through the
            // Serializable one; receivers read it with getSerializableExtra("pages").
            intent.putExtra("pages", pages);
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    
    
    /**
     * 页面交换的广播
     * @param context
     */
    public static void sendWorkPageExchangeBroadcast(@NonNull Context context) {
        if (context != null) {
            final Intent intent = new Intent();
            // The exchange notice names no pages, so receivers must read the new order from shared
            // state.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_PAGE_EXCHANGE_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    
    
    /**
     * 更新订单状态的广播
     * @param context
     */
    public static void sendOrderStatusUpdateBroadcast(@NonNull Context context) {
        if (context != null) {
            final Intent intent = new Intent();
            // Order status updates carry no order id; listening screens reload their order data.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.ORDER_STATUS_UPDATE_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }

    /**
     * 复制作品的广播
     * @param context
     */
    public static void sendWorkCopyBroadcast(@NonNull Context context) {
        if (context != null) {
            final Intent intent = new Intent();
            // Copy, delete and create notices for works are bare actions with no work id.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_COPY_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    

    /**
     * 删除作品的广播
     * @param context
     */
    public static void sendWorkDeleteBroadcast(@NonNull Context context) {
        if (context != null) {
            final Intent intent = new Intent();
            // As with copy, receivers learn only that some work was deleted.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_DELETE_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    

    /**
     * 创建作品的广播
     * @param context
     */
    public static void sendWorkCreateBroadcast(@NonNull Context context) {
        if (context != null) {
            final Intent intent = new Intent();
            // Creation notice, again with no work data attached.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_CREATE_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    
    
    /**
     * 下单成功的广播
     * @param context
     */
    public static void sendOrderConfirmCommitBroadcast(@NonNull Context context) {
        if (context != null) {
            final Intent intent = new Intent();
            // Sent after an order is placed; no order details travel with it.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.ORDER_CONFIRM_COMMIT_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    
    /**
     * 作品切图发生改变
     * @param context
     */
    public static void sendWorkCutlayerUpdateBroadcast(@NonNull Context context) {
        if (context != null) {
            final Intent intent = new Intent();
            // Signals a cut-layer change for the current work with no page index.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_CUT_LAYER_UPDATE_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    
    
    /**
     * 添加文本
     * @param context
     */
    public static void sendAddTextBroadcast(@NonNull Context context) {
        if (context != null) {
            final Intent intent = new Intent();
            // A bare request to add text; the text itself is not carried.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.ADD_TEXT_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    
    

    /**
     * 页面图片更新的广播
     * @param context
     */
    public static void sendPageImageUpdateBroadcast(@NonNull Context context, int index) {
        if (context != null) {
            final Intent intent = new Intent();
            // Unlike sendWorkPageSwitchBroadcast, this carries the page index under "index" so
            // receivers can refresh only that page.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_PAGE_IMAGE_UPDATE_ACTION");
            intent.putExtra("index", index);
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    
    /**
     * 群组对话框取消的广播
     * @param context
     */
    public static void sendGroupDialogCancelBroadcast(@NonNull Context context, String code, int type) {
        if (context != null) {
            final Intent intent = new Intent();
            // The action spells "CANCLE"; receivers must filter on that spelling. The code and
            // type are sent unchecked.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_DIALOG_CANCLE_ACTION");
            intent.putExtra("code", code);
            intent.putExtra("type", type);
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    

    /**
     * 群组作品分享的广播
     * @param context
     */
    public static void sendWorkShareBroadcast(@NonNull Context context) {
        if (context != null) {
            final Intent intent = new Intent();
            // Work and image share notices carry no group, so receivers refresh whatever group
            // view they show.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_SHARE_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    

    /**
     * 群组图片分享的广播
     * @param context
     */
    public static void sendImageShareBroadcast(@NonNull Context context) {
        if (context != null) {
            final Intent intent = new Intent();
            // Same shape as the work share notice, with its own action.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.IMAGE_SHARE_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    
    /**
     * 群组名称修改的广播
     * @param context
     */
    public static void sendGroupNameModifyBroadcast(@NonNull Context context, Group group) {
        if (context != null && group != null) {
            final Intent intent = new Intent();
            // Putting the extra before setting the action makes no difference; both are on the
            // Intent before it is sent.
            intent.putExtra("group", group);
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_NAME_MODIFY_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    
    
    /**
     * 群组头像修改的广播
     * @param context
     */
    public static void sendGroupAvatarModifyBroadcast(@NonNull Context context, Group group) {
        if (context != null && group != null) {
            final Intent intent = new Intent();
            intent.putExtra("group", group);
            // Carries the whole Group, so receivers can take the new avatar from it without a
            // reload.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_AVATAR_MODIFY_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    /**
     * 群组解散的广播
     * @param context
     */
    public static void sendGroupDismissBroadcast(@NonNull Context context, Group group) {
        if (context != null && group != null) {
            final Intent intent = new Intent();
            intent.putExtra("group", group);
            // The dismissed Group goes with the notice so receivers can find and drop it.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_DISMISS_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    
    
    /**
     * 删除群组成员的广播
     * @param context
     */
    public static void sendGroupMemberDeleteBroadcast(@NonNull Context context, String groupcode, ArrayList<String> ids) {
        // An empty id list sends nothing, but the group code is not checked. The code goes under
        // "id" and the removed member ids under "ids".
        if (context != null && !UtilList.isEmpty(ids)) {
            final Intent intent = new Intent();
            intent.putExtra("id", groupcode);
            intent.putExtra("ids", ids);
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_MEMBER_DELETE_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    
    /**
     * 群组作品下载的广播
     * @param context
     */
    public static void sendWorkDownloadBroadcast(@NonNull Context context) {
        if (context != null) {
            final Intent intent = new Intent();
            // The action names a group work download; no work id is attached.
            intent.setAction("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_WORK_DOWNLOAD_ACTION");
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(intent);
        }
    }
    
    
    

    /**
     * 发送Notification
     * 
     * 点击后启动主界面，并携带消息的Value值作为url
     * 
     * @param context
     * @param message
     */
    public static void notifyMessage(Context context, Message message) {
        // The message broadcast goes out before the push check, so in-app listeners hear each
        // message even when notifications are turned off.
        sendMessageReveivedBroadcast(context, message);
        // The stored push preference decides only whether the system notification is shown.
        if (context != null && OuerApplication.mPreferences.getPushEnable()) {
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            final Intent intent = new Intent();
            message.getType();
            intent.setClass(context, MainActivity.class);
            // The main screen receives the message value under "url" and decides what to open from
            // it.
            intent.putExtra("url", message.getValue());
            // NEW_TASK lets the PendingIntent start an activity from outside a task; CLEAR_TOP
            // finishes any screens above an existing main screen and brings it forward.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 100 is fixed and FLAG_UPDATE_CURRENT replaces extras on the existing
            // PendingIntent, so tapping opens the URL from the newest message.
            final PendingIntent pIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pIntent);
            builder.setSmallIcon(R.drawable.common_ic_launcher);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            // A createdAt of 0 is treated as unset and replaced by the current time; any other
            // value is passed as milliseconds since the epoch.
            if (message.getCreatedAt() == 0) {
                builder.setWhen(System.currentTimeMillis());
            } else {
                builder.setWhen(message.getCreatedAt());
            }
            // A blank title falls back to the app name string, so the notification never shows an
            // empty heading.
            if (UtilString.isNotBlank(message.getTitle())) {
                builder.setContentTitle(message.getTitle());
            } else {
                builder.setContentTitle(context.getString(R.string.common_app_name));
            }
            builder.setContentText(message.getContent());
            final Notification notification = builder.build();
            // Auto-cancel makes a tap dismiss the notification.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification id 0 is fixed, so each new message replaces the one already shown
            // rather than adding another.
            manager.notify(0, notification);
        }
    }
}
