/*
 * Drives the app's activities end to end under Robolectric against StandInServer, which is started
 * once for the whole class. A test signs an account in through GetDataClass and stores it in
 * CacheClass with oldLogin, then builds each screen with the intent its caller started, so extras
 * travel as they would on a device. Views are pressed only through tap, which first checks with
 * assertShown that the view is really visible and sized. Server replies arrive asynchronously, so
 * every check of their effect polls with StandInServer.waitFor. Tests that change an account's
 * data register a phone number of their own first, because all tests share the one server.
 */
package com.weldevo.specialprint.old;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.Comment;
import com.weldevo.Models.Order;
import com.weldevo.Models.Product;
import com.weldevo.Models.User;
import com.weldevo.Models.Work;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.Conversion;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.JsonUtil;
import com.weldevo.Util.MD5;
import com.weldevo.specialprint.ChangePassword;
import com.weldevo.specialprint.ChoosePhoto;
import com.weldevo.specialprint.CommentDetail;
import com.weldevo.specialprint.EditCard;
import com.weldevo.specialprint.EditInfo;
import com.weldevo.specialprint.EditOrder;
import com.weldevo.specialprint.Fans;
import com.weldevo.specialprint.Follow;
import com.weldevo.specialprint.FeedBack;
import com.weldevo.specialprint.Forget;
import com.weldevo.specialprint.Instruct;
import com.weldevo.specialprint.GoodDetail;
import com.weldevo.specialprint.Login;
import com.weldevo.specialprint.MyCollect;
import com.weldevo.specialprint.PushSetting;
import com.weldevo.specialprint.OrderActivity;
import com.weldevo.specialprint.OrderComment;
import com.weldevo.specialprint.OrderRefund;
import com.weldevo.specialprint.PhotoDetail;
import com.weldevo.specialprint.Print;
import com.weldevo.specialprint.PrintDetail;
import com.weldevo.specialprint.PrintShare;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.RegisterOne;
import com.weldevo.specialprint.RegisterTwo;
import com.weldevo.specialprint.Setting;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.UserDetail;
import com.weldevo.specialprint.WeChatQR;
import com.weldevo.specialprint.WeiBo;
import com.weldevo.specialprint.ui.activity.AboutActivity;
import com.weldevo.specialprint.ui.activity.LoginActivity;
import com.weldevo.specialprint.wxapi.WXPayEntryActivity;
import com.weldevo.specialprint.ui.activity.SettingActivity;

import com.weldevo.specialprint.works.Works;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.CookieManager;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older version's screens, started as the host starts a declared activity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a common phone
public class OldScreensTest {

    /**
     * JUnit runs this once before the first test of the class, so every test talks to the same
     * running server and sees what earlier tests stored there.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** Logs a user in through the older API and keeps it as the older screens do (CacheClass). */
    public static User oldLogin(String phone, String password) throws Exception {
        // The password is sent as its MD5 digest, the form GetDataClass.login takes. The reply is
        // the server's raw JSON text.
        String s = new GetDataClass().login(GlobleStrings.login, phone, MD5.getMD5(password));
        // Only the "content" member is turned into a User. If the reply has no "content", get
        // returns null and toString throws a NullPointerException, which fails the calling test.
        User user = JsonUtil.parseObject(JSONObject.parseObject(s).get("content").toString(), User.class);
        // The screens read the signed-in user from this cache, so the most recent oldLogin decides
        // which account they act for. Tests also call it again after a screen saves something, to
        // read the stored values back from the server.
        new CacheClass(RuntimeEnvironment.getApplication()).setUserCache(user);
        return user;
    }

    /** GoodDetail shows the server's product; collect stores it (MyCollect lists it, the product shows the collected icon), more comments lists them. */
    @Test
    public void goodDetailShowsCollectsAndListsComments() throws Exception {
        // Signs in the account whose id the password test later checks to be 2. The collect call
        // below needs a signed-in user.
        oldLogin("13900000000", "123456");
        // setup() runs create, start and resume. The product to show arrives only through the
        // "productId" extra, as the caller would pass it.
        GoodDetail screen = Robolectric.buildActivity(GoodDetail.class,
                new Intent().putExtra("productId", "1")).setup().get();
        TextView title = screen.findViewById(R.id.goods_title);
        // The title is filled in only when the product reply arrives, so the test polls for it
        // before reading any of the detail views.
        StandInServer.waitFor(() -> title.getText().length() > 0);
        assertEquals("Postcard", title.getText().toString());
        assertEquals("￥9.9", ((TextView) screen.findViewById(R.id.goods_price)).getText().toString());
        assertEquals("宝贝评价(2)", ((TextView) screen.findViewById(R.id.comment_num)).getText().toString());

        TextView collect = screen.findViewById(R.id.collect_text);
        ImageView collectIcon = screen.findViewById(R.id.collect_ic);
        // The label and the icon change only after the collect request succeeds. The icon is
        // checked by the resource its drawable was created from.
        tap(screen.findViewById(R.id.collect_btn));
        StandInServer.waitFor(() -> collect.getText().toString().equals("已收藏"));
        assertEquals(R.drawable.common_ic_collectioned, shadowOf(collectIcon.getDrawable()).getCreatedFromResId());
        // A separate screen that loads the collection from the server, so one listed product
        // proves the collect was stored, not merely shown.
        MyCollect mine = Robolectric.buildActivity(MyCollect.class).setup().get();
        ListView goods = mine.findViewById(R.id.goods_list);
        StandInServer.waitFor(() -> goods.getAdapter().getCount() == 1);
        assertEquals("Postcard", ((Product) goods.getAdapter().getItem(0)).getProductName());
        // A second detail screen shows the collected state as soon as it loads, so that state
        // comes from the server and not from the first screen's memory.
        GoodDetail again = Robolectric.buildActivity(GoodDetail.class, new Intent().putExtra("productId", "1")).setup().get();
        TextView collected = again.findViewById(R.id.collect_text);
        StandInServer.waitFor(() -> collected.getText().toString().equals("已收藏"));
        ImageView icon = again.findViewById(R.id.collect_ic);
        assertShown(icon);
        assertEquals(R.drawable.common_ic_collectioned, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Tapping again removes the product from the collection. The label returns to "收藏" and the
        // icon to R.drawable.collect, which leaves the account with no collected product.
        tap(again.findViewById(R.id.collect_btn));
        StandInServer.waitFor(() -> collected.getText().toString().equals("收藏"));
        assertEquals(R.drawable.collect, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The first screen is still alive, so its comment button can be pressed after the second
        // screen was built. getNextStartedActivity takes the intent it started, and that intent
        // builds CommentDetail.
        tap(screen.findViewById(R.id.more_comment_btn));
        CommentDetail comments = Robolectric.buildActivity(CommentDetail.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView list = comments.findViewById(R.id.comment_list);
        // The list fills only after the comment reply arrives. It must hold the same 2 comments
        // the detail's label counted.
        StandInServer.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Lovely card.", ((Comment) list.getAdapter().getItem(0)).getContent());
    }

    /** Forget checks the SMS code and opens ChangePassword, whose new password logs in; a wrong code is refused. */
    @Test
    public void forgottenPasswordIsChanged() throws Exception {
        // Nobody needs to be signed in here: Forget works from the phone number typed into it.
        Forget forget = Robolectric.setupActivity(Forget.class);
        ((EditText) forget.findViewById(R.id.phone)).setText("13900000000");
        // The code is requested before submitting, as a person would do. Only then is the typed
        // code checked.
        tap(forget.findViewById(R.id.vr_btn));
        ((EditText) forget.findViewById(R.id.vr_code)).setText("0000");
        tap(forget.findViewById(R.id.submit_button));
        // Code "0000" is refused with this toast. The screen stays open, so the same fields can be
        // filled again.
        StandInServer.waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) forget.findViewById(R.id.vr_code)).setText("1234");
        tap(forget.findViewById(R.id.submit_button));
        // An accepted code makes Forget finish after starting ChangePassword. The intent it
        // started carries whatever ChangePassword needs to know which account it changes.
        StandInServer.waitFor(() -> forget.isFinishing());
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class,
                shadowOf(forget).getNextStartedActivity()).setup().get();
        ((EditText) change.findViewById(R.id.new_password)).setText("654321");
        ((EditText) change.findViewById(R.id.password_confirm)).setText("654321");
        tap(change.findViewById(R.id.submit_button));
        StandInServer.waitFor(() -> change.isFinishing());
        // Signing in with the new password must give id 2, the account whose code was checked.
        // This proves the server stored the change for that account.
        assertEquals(2, oldLogin("13900000000", "654321").getId());

        // settings' change password takes the old one back
        ChangePassword setting = Robolectric.buildActivity(ChangePassword.class,
                new Intent().putExtra("type", "setting")).setup().get();
        ((EditText) setting.findViewById(R.id.old_password)).setText("654321");
        ((EditText) setting.findViewById(R.id.new_password)).setText("123456");
        ((EditText) setting.findViewById(R.id.password_confirm)).setText("123456");
        // With the "setting" type the screen also asks for the current password. Here it sets the
        // password back to 123456, which later tests use to sign in to this account.
        tap(setting.findViewById(R.id.submit_button));
        StandInServer.waitFor(() -> setting.isFinishing());
        assertEquals(2, oldLogin("13900000000", "123456").getId());
    }

    /** RegisterOne checks the SMS code and the phone (a registered one is refused), RegisterTwo registers. */
    @Test
    public void registersInTwoSteps() throws Exception {
        // Both registration screens are created without a signed-in user. RegisterOne also reads
        // the code typed into edit_vr_code.
        RegisterOne one = Robolectric.setupActivity(RegisterOne.class);
        EditText phone = one.findViewById(R.id.edit_phone_number);
        ((EditText) one.findViewById(R.id.edit_vr_code)).setText("1234");
        // This number is already registered on the server. The code is requested before each
        // submit, as the screen expects.
        phone.setText("13800000000");
        tap(one.findViewById(R.id.vr_btn));
        tap(one.findViewById(R.id.submit_button));
        // The refusal arrives as a toast, and the screen stays open for another number.
        StandInServer.waitFor(() -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        phone.setText("13700000001");
        tap(one.findViewById(R.id.vr_btn));
        tap(one.findViewById(R.id.submit_button));
        // peekNextStartedActivity only looks at the started intent, so the waitFor condition
        // leaves it in place for getNextStartedActivity below.
        StandInServer.waitFor(() -> shadowOf(one).peekNextStartedActivity() != null);
        RegisterTwo two = Robolectric.buildActivity(RegisterTwo.class,
                shadowOf(one).getNextStartedActivity()).setup().get();
        ((EditText) two.findViewById(R.id.nickname)).setText("Newbie");
        ((EditText) two.findViewById(R.id.password)).setText("abcdef");
        ((EditText) two.findViewById(R.id.password_confirm)).setText("abcdef");
        // Both the birthday button and the area button open a material dialog. Confirming it with
        // its preset choice writes that choice into the button's text, and the assertion checks
        // that some text was written.
        for (int button : new int[]{R.id.edit_birthday, R.id.area_button}) {
            clickText(dialogAfter(MATERIAL, two, () -> tap(two.findViewById(button))).getWindow().getDecorView(), "确定");
            assertTrue(((TextView) two.findViewById(button)).getText().length() > 0);
        }
        tap(two.findViewById(R.id.submit_button));
        // The latest toast still holds the earlier refusal, so the wait is for any other text, and
        // the next line then demands the success text.
        StandInServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals("该手机号已被注册"));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Signing in with the new credentials and reading the screen name shows that RegisterTwo
        // sent the nickname together with the account.
        assertEquals("Newbie", oldLogin("13700000001", "abcdef").getScreenName());
    }

    /**
     * Finds the first view under view whose text is exactly text and taps it. When none matches,
     * withText gives null and the tap fails in assertShown.
     */
    private static void clickText(View view, String text) {
        tap(withText(view, text));
    }

    /**
     * Taps as a person does: the view, scrolled into sight as a person scrolls, must be shown there with a size
     * (not cut off, covered by its parent's bounds, or of 0 px).
     */
    static void tap(View view) {
        // Checks the view before pressing it, so a test fails on a button a person could not reach
        // instead of pressing a hidden one.
        assertShown(view);
        // A list row often has no click listener of its own, and performClick on it would not
        // reach the list's OnItemClickListener. Rows like that are clicked through the list
        // instead.
        if (view.getParent() instanceof android.widget.AdapterView && !view.hasOnClickListeners()) { // a list's row
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            // The position comes from the row's place among the list's shown children. It is the
            // adapter position, and with header views it counts the headers too.
            int position = list.getPositionForView(view);
            // The item id comes from the adapter at the same position, so the listener receives
            // what a real touch on the row would give it.
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /** The view, scrolled into sight as a person scrolls, is shown there with a size. */
    static void assertShown(View view) {
        // Runs whatever is queued on the main looper, layout passes included. Without it a freshly
        // built or changed view can still report a width and height of 0.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // laid out
        // immediate=true asks each scrolling ancestor to scroll at once, without animation, so
        // that the whole view comes into sight before it is measured.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect seen = new Rect();
        // isShown requires the view and all its ancestors to be VISIBLE. getGlobalVisibleRect
        // returns false when the parents' bounds clip the view away completely, and an empty
        // rectangle means a size of 0 px.
        assertTrue(view + " is not shown", view.isShown() && view.getGlobalVisibleRect(seen) && !seen.isEmpty());
    }

    /** The first view under view (itself included) that shows text, or null. */
    static View withText(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled or spanned text
        // matches too, while the text must be equal in full and not merely contained.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        // A depth-first walk in child order, so the match nearest the top of the tree in drawing
        // order is returned. The instanceof test in the loop condition keeps non-group views from
        // being walked.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View hit = withText(((ViewGroup) view).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }

    /**
     * UserDetail shows a user's shared work with its time, switches its photo and print tabs, opens the first work,
     * follows the user (stored: the user's fans list it, the follower's follow list too) and unfollows.
     */
    @Test
    public void followsAUserListedAmongItsFans() throws Exception {
        // The account being viewed. It creates one shared work through the API, so its detail page
        // has exactly one work to open.
        User friend = oldLogin("13900000000", "123456");
        String s = new GetDataClass().createWork(GlobleStrings.createWork, "c/3366cc-64x64.png",
                String.valueOf(friend.getId()), friend.getAccessToken(), "0", "Harbour", "");
        Work work = JsonUtil.parseObject(JSONObject.parseObject(s).get("content").toString(), Work.class);
        // From here the other account views the page. Following needs a signed-in user who is not
        // the target.
        oldLogin("13800000000", "123456");
        // An id the server does not know. The screen reports the unknown user with a toast and
        // keeps no user data.
        UserDetail nobody = Robolectric.buildActivity(UserDetail.class,
                new Intent().putExtra("targetUserId", "999")).setup().get();
        StandInServer.waitFor(() -> ShadowToast.showedToast("用户不存在"));
        tap(nobody.findViewById(R.id.fans_num)); // no user loaded: nothing opens
        assertNull(shadowOf(nobody).getNextStartedActivity());
        UserDetail detail = Robolectric.buildActivity(UserDetail.class,
                new Intent().putExtra("targetUserId", "2")).setup().get();
        TextView name = detail.findViewById(R.id.username), follow = detail.findViewById(R.id.follow_button);
        // The time view exists only once the grid has built the work's item, so the wait also
        // covers the list being filled.
        StandInServer.waitFor(() -> "Friend".contentEquals(name.getText()) && detail.findViewById(R.id.time) != null);
        // The work was created during this test, so its date is today. The pattern and the Chinese
        // locale are those the screen's date text is compared against.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date());
        assertEquals(today, ((TextView) detail.findViewById(R.id.time)).getText().toString()); // the server's seconds, as the date reads them
        GridView grid = detail.findViewById(R.id.work_list);
        // The print tab lays its items out as single-column rows. The idle lets the grid apply the
        // change before its column count is read.
        tap(detail.findViewById(R.id.print));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // laid out
        assertEquals(1, grid.getNumColumns()); // the prints' rows
        tap(detail.findViewById(R.id.photo));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The photo tab shows two columns, which is why the header row takes two grid positions.
        assertEquals(2, grid.getNumColumns());
        // getChildAt counts shown children, not adapter positions. Here the two match only because
        // the grid is still scrolled to the top.
        tap(grid.getChildAt(2)); // the first work: the header row takes positions 0 and 1
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoDetail.class.getName(), opened.getComponent().getClassName());
        // The intent must carry the id of the work created at the start, as text, since
        // PhotoDetail reads "workId" as a string extra.
        assertEquals(String.valueOf(work.getId()), opened.getStringExtra("workId"));
        tap(follow);
        // The label changes only when the follow request succeeds, so reaching "已关注" means the
        // server stored the follow.
        StandInServer.waitFor(() -> "已关注".contentEquals(follow.getText()));
        // Now that a user is loaded, the fans count opens the Fans screen, unlike on the unknown
        // user's page above.
        tap(detail.findViewById(R.id.fans_num));
        Fans fans = Robolectric.buildActivity(Fans.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView fansList = fans.findViewById(R.id.follow_list);
        // The target has exactly one fan, the viewing account. This relies on no earlier test
        // having left a follow for this user.
        StandInServer.waitFor(() -> fansList.getAdapter().getCount() == 1);
        assertEquals("Tester", ((User) fansList.getAdapter().getItem(0)).getScreenName());
        Follow mine = Robolectric.buildActivity(Follow.class, new Intent().putExtra("userId", "1")).setup().get();
        ListView followList = mine.findViewById(R.id.follow_list);
        StandInServer.waitFor(() -> followList.getAdapter().getCount() == 1);
        assertEquals("Friend", ((User) followList.getAdapter().getItem(0)).getScreenName());
        // Unfollowing sets the label back to "关注" and leaves the follow lists as they were before
        // the test.
        tap(follow);
        StandInServer.waitFor(() -> "关注".contentEquals(follow.getText()));
    }

    /** EditInfo saves name and sex on the server, adds an address (area from its wheels) and deletes it. */
    @Test
    public void editsProfileAndAddresses() throws Exception {
        // A new account just for this test, registered straight through the API so that its
        // profile and address list start empty.
        new GetDataClass().register(GlobleStrings.register, "13700000002", MD5.getMD5("123456"), "Editor", 0, 0, "");
        oldLogin("13700000002", "123456");
        EditInfo edit = Robolectric.setupActivity(EditInfo.class);
        // A second name for the screen, because edit is assigned again below and a lambda may
        // capture only a variable that is never reassigned.
        EditInfo info = edit;
        // dialogAfter returns the dialog that this tap opened, so the EditText found in it belongs
        // to the name dialog and not to some other open dialog.
        Dialog name = dialogAfter(MATERIAL, info, () -> tap(info.findViewById(R.id.username)));
        ((EditText) name.findViewById(R.id.edit_text)).setText("Renamed");
        clickText(name.getWindow().getDecorView(), "确定");
        // The sex chooser is a platform AlertDialog whose items are texts. Choosing "男" is stored
        // as gender 1, as the assertion below checks.
        clickText(dialogAfter(AlertDialog.class, info, () -> tap(info.findViewById(R.id.sex))).getWindow().getDecorView(), "男");
        // The name and sex are kept on the screen until save sends them. The success toast follows
        // the server's answer.
        tap(edit.findViewById(R.id.save_btn));
        StandInServer.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        User saved = oldLogin("13700000002", "123456");
        assertEquals("Renamed", saved.getScreenName());
        assertEquals(1, saved.getGender());

        // A fresh screen so that the address list is built from the server's current data.
        edit = Robolectric.setupActivity(EditInfo.class);
        ExpandableListView addresses = edit.findViewById(R.id.edit_listview_address);
        // Group 0 must be expanded, or its child rows have no flat positions to click. Flat
        // position 1 is the first row under the group header.
        addresses.expandGroup(0);
        // With no address stored, that first row opens the address form. The form is a material
        // dialog owned by this screen.
        Dialog form = dialogAfter(MATERIAL, edit, () -> addresses.performItemClick(null, 1, 0));
        ((EditText) form.findViewById(R.id.name)).setText("Li Lei");
        ((EditText) form.findViewById(R.id.phone)).setText("13600000000");
        ((EditText) form.findViewById(R.id.zip_code)).setText("100000");
        ((EditText) form.findViewById(R.id.local_detail)).setText("1 Main Street");
        clickText(dialogAfter(MATERIAL, edit, () -> tap(form.findViewById(R.id.area_button))).getWindow().getDecorView(), "确定");
        clickText(form.getWindow().getDecorView(), "确定");
        StandInServer.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored address comes back in the login reply, so signing in again reads it from the
        // server.
        assertEquals("北京市", oldLogin("13700000002", "123456").getAddress().get(0).getProvince());
        // Position 1 is now the stored address, and clicking it asks through an AlertDialog
        // whether to delete it.
        clickText(dialogAfter(AlertDialog.class, edit, () -> addresses.performItemClick(null, 1, 0)).getWindow().getDecorView(), "确定");
        StandInServer.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the delete the login reply lists no address, so the account ends the test as it
        // started.
        assertEquals(0, oldLogin("13700000002", "123456").getAddress().size());
    }

    /** EditInfo saves motto, email, birthday (picked as a person in China sees dates) and an avatar uploaded from the gallery. */
    @Test
    @Config(qualifiers = "+zh-rCN")
    public void editsMottoEmailBirthdayAndAvatar() throws Exception {
        // A separate account, so the saved motto, email, birthday and avatar cannot mix with the
        // profile test's values.
        new GetDataClass().register(GlobleStrings.register, "13700000006", MD5.getMD5("123456"), "Painter", 0, 0, "");
        oldLogin("13700000006", "123456");
        EditInfo edit = Robolectric.setupActivity(EditInfo.class);
        Dialog motto = dialogAfter(MATERIAL, edit, () -> tap(edit.findViewById(R.id.motto)));
        ((EditText) motto.findViewById(R.id.edit_text)).setText("Carpe diem");
        clickText(motto.getWindow().getDecorView(), "确定");
        // The email list works like the address list: its group is expanded and flat position 1
        // opens the edit dialog.
        ExpandableListView emails = edit.findViewById(R.id.edit_listview_email);
        emails.expandGroup(0);
        Dialog email = dialogAfter(MATERIAL, edit, () -> emails.performItemClick(null, 1, 0));
        ((EditText) email.findViewById(R.id.edit_text)).setText("painter@example.com");
        clickText(email.getWindow().getDecorView(), "确定");
        // The birthday picker is confirmed with its preset date, and the text the screen shows is
        // kept to compare with the stored value.
        clickText(dialogAfter(MATERIAL, edit, () -> tap(edit.findViewById(R.id.birthday))).getWindow().getDecorView(), "确定");
        String birthday = ((TextView) edit.findViewById(R.id.birthday_text)).getText().toString();
        assertTrue(birthday.length() > 0);

        // The avatar opens a popup window, and its item "从相册选择" starts the gallery pick.
        tap(edit.findViewById(R.id.avater));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(withText(popup, "从相册选择"));
        // The pick is started for a result, and receiveResult hands the screen a media URI as if a
        // photo had been chosen.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
        // Receiving the pick makes the screen start a crop for a result. The crop's answer carries
        // a 60x60 bitmap in the "data" extra, which becomes the avatar to upload.
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
        tap(edit.findViewById(R.id.save_btn));
        StandInServer.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        User saved = oldLogin("13700000006", "123456");
        assertEquals("Carpe diem", saved.getMotto());
        assertEquals("painter@example.com", saved.getEmail());
        // The server keeps the birthday in seconds. Multiplying by 1000L makes the product a long:
        // 1,000,000,000 s times 1000 is 10^12 ms, far beyond the int maximum of about 2.1 x 10^9.
        assertEquals(birthday, Conversion.getDateToString(saved.getBirthDay() * 1000L));
        // The stored avatar must be a PNG under /img/u/. The path is also the failure message, so
        // a mismatch shows the value received.
        assertTrue(saved.getHeadportrait().getOrigin(), saved.getHeadportrait().getOrigin().matches(".*/img/u/\\w+\\.png"));
    }

    /**
     * The material dialog class that most screens here show. Passing it to dialogAfter selects
     * those dialogs.
     */
    private static final Class<com.rey.material.app.Dialog> MATERIAL = com.rey.material.app.Dialog.class;

    /**
     * The dialog of the class that the action opens on the screen (shown once the main looper has run its transactions),
     * not one that another screen shows meanwhile.
     */
    private static Dialog dialogAfter(Class<? extends Dialog> cls, Activity screen, Runnable action) throws InterruptedException {
        // Dialogs the screen opens by itself, for example while loading, are shown before the
        // snapshot and so are never taken for the one the action opens.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // dialogs the screen itself shows come first
        // A copy, so the snapshot keeps exactly the dialogs that were shown before the action ran.
        java.util.List<Dialog> before = new ArrayList<>(ShadowDialog.getShownDialogs());
        action.run();
        // A one-element array, because the lambda below can write into an array but cannot assign
        // a local variable.
        Dialog[] opened = new Dialog[1];
        StandInServer.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // A dialog's context may be a wrapper around the activity, such as a themed
                // context. Unwrapping until an Activity is reached lets the dialog be matched to
                // the screen that owns it.
                Context c = d.getContext();
                while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
                // When several new dialogs match, the last in the shown list wins. A dialog closed
                // meanwhile is skipped through isShowing.
                if (!before.contains(d) && cls.isInstance(d) && d.isShowing() && c == screen) opened[0] = d;
            }
            return opened[0] != null;
        });
        // Lays out the found dialog's views, so buttons found in it pass assertShown.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return opened[0];
    }

    /** Login (its views shown over the shared layout, which the current login keeps hidden): wrong password, then in; by QQ too. */
    @Test
    public void logsIn() throws Exception {
        // With the cached user cleared, Login shows its own form.
        new CacheClass(RuntimeEnvironment.getApplication()).clenUserCache();
        Login login = Robolectric.setupActivity(Login.class);
        EditText phone = login.findViewById(R.id.edit_phone_number), password = login.findViewById(R.id.edit_password);
        assertTrue(phone.isShown());
        phone.setText("13800000000");
        password.setText("wrong1");
        // A wrong password is refused with this toast, and the fields stay on the screen for the
        // next try.
        tap(login.findViewById(R.id.submit_button));
        StandInServer.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        password.setText("123456");
        tap(login.findViewById(R.id.submit_button));
        StandInServer.waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful login stores the user in the same cache that oldLogin writes, so the cached
        // screen name shows who signed in.
        assertEquals("Tester", new CacheClass(login).getUserCache().getScreenName());
        assertFalse(Robolectric.setupActivity(LoginActivity.class).findViewById(R.id.edit_phone_number).isShown());
        Login social = Robolectric.setupActivity(Login.class);
        // The QQ login's result is stored like a password login, so the wait reads the cache until
        // the QQ account's screen name appears there.
        tap(social.findViewById(R.id.qq_btn)); // the platform's stand-in grants its test account
        StandInServer.waitFor(() -> "QQ user".equals(new CacheClass(social).getUserCache().getScreenName()));
    }

    /** Setting: push switch, cache size and clearing, feedback sent, guide and change password opened, quit; PushSetting. */
    @Test
    public void settings() throws Exception {
        oldLogin("13800000000", "123456");
        // The image loader's disk cache folder, created if missing, with one 4096-byte file, so
        // the size the screen computes is known.
        File cache = ImageLoader.getInstance().getDiskCache().getDirectory();
        cache.mkdirs();
        Files.write(new File(cache, "picture").toPath(), new byte[4096]);
        Setting setting = Robolectric.setupActivity(Setting.class);
        assertFalse(setting.findViewById(R.id.exit).isShown() || setting.findViewById(R.id.message).isShown()); // the current screen's rows
        TextView size = setting.findViewById(R.id.cache_size);
        // 4096 bytes shown in kilobytes is 4096 / 1024 = 4, written as "4 Kb".
        assertEquals("4 Kb", size.getText().toString());
        clickText(dialogAfter(MATERIAL, setting, () -> tap(setting.findViewById(R.id.cache))).getWindow().getDecorView(), "确定");
        // After clearing, the size is written without a space, "0Kb", a different format from the
        // first reading. The file itself must be gone too.
        StandInServer.waitFor(() -> "0Kb".contentEquals(size.getText()));
        assertFalse(new File(cache, "picture").exists());
        // The switch calls PushManager directly, so its state can be read back at once. Tapping
        // twice leaves push turned on.
        tap(setting.findViewById(R.id.push_switch));
        assertFalse(PushManager.getInstance().isPushTurnedOn(setting));
        tap(setting.findViewById(R.id.push_switch));
        assertTrue(PushManager.getInstance().isPushTurnedOn(setting));

        tap(setting.findViewById(R.id.feedback));
        FeedBack feedback = Robolectric.buildActivity(FeedBack.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        // Content and commit belong to another layout. The feedback is typed into edit and sent
        // with submit_button.
        assertFalse(feedback.findViewById(R.id.content).isShown() || feedback.findViewById(R.id.commit).isShown()); // the current screen's
        ((EditText) feedback.findViewById(R.id.edit)).setText("More paper kinds, please");
        tap(feedback.findViewById(R.id.submit_button));
        StandInServer.waitFor(() -> "反馈成功，谢谢！".equals(ShadowToast.getTextOfLatestToast()));
        tap(setting.findViewById(R.id.guide));
        assertEquals(Instruct.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // The change row starts ChangePassword with the "setting" type, the form that asks for the
        // current password.
        tap(setting.findViewById(R.id.change));
        assertEquals("setting", shadowOf(setting).getNextStartedActivity().getStringExtra("type"));
        tap(setting.findViewById(R.id.quit_btn));
        // After quitting, the cache hands back a user with id -1 in place of the signed-in one.
        assertEquals(-1, new CacheClass(setting).getUserCache().getId());
        // A fresh PushSetting screen. One tap turns the new-message image to the on drawable.
        ImageView message = Robolectric.setupActivity(PushSetting.class).findViewById(R.id.new_mewssage);
        tap(message);
        assertEquals(R.drawable.setting_button_on, shadowOf(message.getDrawable()).getCreatedFromResId());
    }

    /** PhotoDetail shows a shared work, likes it, shares it, its comments page takes a comment, and the owner deletes it. */
    @Test
    public void photoDetailPraisesCommentsAndRemoves() throws Exception {
        // The viewer creates the work, so the viewer is also its owner, which the delete at the
        // end needs.
        User me = oldLogin("13800000000", "123456");
        String s = new GetDataClass().createWork(GlobleStrings.createWork, "c/3366cc-64x64.png",
                String.valueOf(me.getId()), me.getAccessToken(), "0", "Sunset at sea", "");
        String workId = String.valueOf(JsonUtil.parseObject(JSONObject.parseObject(s).get("content").toString(), Work.class).getId());
        PhotoDetail detail = Robolectric.buildActivity(PhotoDetail.class, new Intent().putExtra("workId", workId)).setup().get();
        TextView words = detail.findViewById(R.id.words), praises = detail.findViewById(R.id.parise_num);
        StandInServer.waitFor(() -> "Sunset at sea".contentEquals(words.getText()));
        // The praise count goes from 0 to 1 only after the server accepts the like.
        tap(detail.findViewById(R.id.parise_wrap));
        StandInServer.waitFor(() -> "1".contentEquals(praises.getText()));

        tap(detail.findViewById(R.id.more_btn));
        // The more button opens a popup window, and its wx_btn shares the work. The success toast
        // shows the share went through.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wx_btn));
        StandInServer.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        ListView list = detail.findViewById(R.id.photo_detail_content);
        // The last adapter position is the footer that opens the comments. Without scrolling it is
        // not among the list's shown children.
        list.setSelection(list.getCount() - 1); // scrolled down to the comments' footer, below the work
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // After the idle the footer is the last shown child, and tap presses it through the list's
        // item click.
        tap(list.getChildAt(list.getChildCount() - 1));
        CommentDetail comments = Robolectric.buildActivity(CommentDetail.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) comments.findViewById(R.id.comment_edit)).setText("Beautiful light");
        tap(comments.findViewById(R.id.send_btn));
        ListView commentList = comments.findViewById(R.id.comment_list);
        // The comment is sent from the comments screen, and the list is filled again from the
        // server with the one new comment.
        StandInServer.waitFor(() -> commentList.getAdapter().getCount() == 1);
        assertEquals("Beautiful light", ((Comment) commentList.getAdapter().getItem(0)).getContent());

        // The delete asks for confirmation in a material dialog owned by the detail screen.
        clickText(dialogAfter(MATERIAL, detail, () -> tap(detail.findViewById(R.id.delete_wrap))).getWindow().getDecorView(), "确定");
        StandInServer.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Asking the server for the work again answers with the code for a work that does not
        // exist.
        assertEquals(GlobleStrings.WORK_NOT_EXIST, JSONObject.parseObject(new GetDataClass().getWorkDetail(GlobleStrings.workDetail, workId)).get("code"));

        // The deleted work no longer loads: its praise, reshoot, avatar and share taps each show a data error.
        PhotoDetail gone = Robolectric.buildActivity(PhotoDetail.class, new Intent().putExtra("workId", workId)).setup().get();
        // The first load of the deleted work reports the missing work with this toast. reset below
        // clears it, so the toast count starts at 0.
        StandInServer.waitFor(() -> "作品不存在".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // The more button only opens the popup, which the next line uses. The other three taps
        // each add a toast.
        for (int id : new int[] {R.id.parise_wrap, R.id.pry_wrap, R.id.avater, R.id.more_btn}) tap(gone.findViewById(id));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wx_btn));
        // Four toasts: three from the taps above and one from the share in the popup, each with
        // the same text.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        // The avatar tap opens nothing, because no work, and so no owner, was loaded.
        assertNull(shadowOf(gone).getNextStartedActivity());
    }

    /** ChoosePhoto lists an order's pictures, PrintShare uploads the chosen one as a print, PrintDetail lists it. */
    @Test
    public void printIsSharedAndListed() throws Exception {
        oldLogin("13800000000", "123456");
        // The picture folder's name "order-1" matches the "fileNames" extra, which tells
        // ChoosePhoto where to look for the order's pictures.
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/order-1");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "page.png"))) {
            // A 40x30 PNG, the one picture the grid lists.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent order = new Intent().putStringArrayListExtra("fileNames", new ArrayList<>(Arrays.asList("order-1")))
                .putExtra("productType", "1").putExtra("productName", "Photo album");
        ChoosePhoto choose = Robolectric.buildActivity(ChoosePhoto.class, order).setup().get();
        GridView grid = choose.findViewById(R.id.grid);
        // A null view is enough for the grid's listener, which is given position 0, the only
        // picture.
        grid.performItemClick(null, 0, 0);
        PrintShare share = Robolectric.buildActivity(PrintShare.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        ((EditText) share.findViewById(R.id.edit_text)).setText("For grandma");
        tap(share.findViewById(R.id.qq)); // shared to QQ too
        // The upload carries the typed text and the product name from the intent, both checked on
        // the listed print below.
        tap(share.findViewById(R.id.submit_button));
        StandInServer.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        PrintDetail prints = Robolectric.buildActivity(PrintDetail.class, new Intent().putExtra("productType", "1")).setup().get();
        ListView list = prints.findViewById(R.id.photo_detail_content);
        // The list holds header views first, so the print appears once the count goes past them.
        StandInServer.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        // The first item after the headers is the newest print, the one just shared.
        com.weldevo.Models.Print print = (com.weldevo.Models.Print) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("For grandma", print.getTextwords());
        assertEquals("Photo album", print.getProductName());

        // its row likes the print, follows its maker (the server's answer counts the follow), unfollows and opens sharing
        StandInServer.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
        View row = list.getChildAt(list.getHeaderViewsCount());
        // The cached user's follow count before the follow. The checks below compare with it
        // rather than with a fixed number.
        int watched = new CacheClass(prints).getUserCache().getWatchCount();
        tap(row.findViewById(R.id.parise_wrap));
        // The like count is checked without waiting, because the row updates its text as soon as
        // it is tapped.
        assertEquals("1人喜欢", ((TextView) row.findViewById(R.id.parise_num)).getText().toString());
        tap(row.findViewById(R.id.follow_wrap));
        assertEquals("已关注", ((TextView) row.findViewById(R.id.follow_text)).getText().toString());
        // The cached count changes only when the server's answer arrives, and it must grow by
        // exactly 1.
        StandInServer.waitFor(() -> new CacheClass(prints).getUserCache().getWatchCount() == watched + 1);
        tap(row.findViewById(R.id.follow_wrap)); // and unfollows: the user's follow list is as before
        // Unfollowing brings the cached count back to the value read before the follow.
        StandInServer.waitFor(() -> new CacheClass(prints).getUserCache().getWatchCount() == watched);
        tap(row.findViewById(R.id.more_btn));
        // The row's more button shows a popup window for sharing.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /**
     * EditCard fills a template of the product's styles with gallery photos page by page and uploads the pages;
     * EditOrder takes an address, creates the order on the server, pays unpaid; OrderActivity lists it unpaid, and
     * its "付款" opens the payment again, which answers unpaid.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the pages are drawn and saved as PNGs
    public void cardIsMadeOrderedAndStaysUnpaid() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "media");
        new GetDataClass().register(GlobleStrings.register, "13700000003", MD5.getMD5("123456"), "Buyer", 0, 0, "");
        // A new buyer account, whose address list then holds only the address added below.
        User buyer = oldLogin("13700000003", "123456");
        // a quote in the street goes into the order JSON escaped
        new GetDataClass().addAddress(GlobleStrings.addAddress, "北京市", "北京市", "东城区", "1 \"Main\" Street", "100000",
                "Li Lei", "13600000000", String.valueOf(buyer.getId()), buyer.getAccessToken());
        // Signing in again stores the user with the new address, so the order screen's address
        // chooser lists it.
        oldLogin("13700000003", "123456");
        GoodDetail good = Robolectric.buildActivity(GoodDetail.class, new Intent().putExtra("productId", "1")).setup().get();
        StandInServer.waitFor(() -> "Postcard".contentEquals(((TextView) good.findViewById(R.id.goods_title)).getText()));
        // The create button starts EditCard with the product just loaded.
        tap(good.findViewById(R.id.create_btn));
        EditCard card = Robolectric.buildActivity(EditCard.class, shadowOf(good).getNextStartedActivity()).setup().get();
        // The first child of the sticky list holds the templates of the product's first style.
        ViewGroup groups = (ViewGroup) ((ViewGroup) card.findViewById(R.id.stickListViewFirst)).getChildAt(0);
        StandInServer.waitFor(() -> groups.getChildCount() == 2); // the first style's templates for the postcard
        // The second template has two pages, one with one photo box and one with two.
        tap(groups.getChildAt(1)); // two pages: of one box and of two
        View page = card.findViewById(R.id.photo_wrap);
        // The editor sets the page's width during its animation, so the test advances the clock
        // until the width is set.
        animate(() -> page.getLayoutParams().width > 0);
        ViewGroup showcase = card.findViewById(R.id.showcase); // fitted to the template's 600x800 pages
        // The showcase is done resizing once its height equals the height it was given. Pages of
        // 600x800 make it taller than wide.
        animate(() -> showcase.getHeight() == showcase.getLayoutParams().height && showcase.getHeight() > showcase.getWidth());
        View shown = showcase.getChildAt(0); // the first page covers it
        // The first page must cover the showcase exactly, from 0,0 to its width and height.
        assertEquals(Arrays.asList(0, 0, showcase.getWidth(), showcase.getHeight()),
                Arrays.asList(shown.getLeft(), shown.getTop(), shown.getRight(), shown.getBottom()));
        // Save here begins filling the pages. Each page then shows one add button per empty box.
        tap(card.findViewById(R.id.save_button));
        for (int boxes : new int[]{1, 2}) {
            // Waits for the page with boxes photo boxes: first the one-box page, then the two-box
            // page.
            animate(() -> addButtons(page).size() == boxes);
            for (View add : addButtons(page)) {
                tap(add);
                // Each add button starts a gallery pick, and getNextStartedActivity takes it, so
                // the next button's pick is the next intent. The answer's URI resolves through
                // Gallery to a 300x200 PNG.
                shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivity(), Activity.RESULT_OK,
                        new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
            }
            // Every box has a photo once no add button is left, and only then is the page saved.
            animate(() -> addButtons(page).isEmpty());
            tap(card.findViewById(R.id.save_button));
        }
        // After the last page the editor hides the page view and enables save again, the point
        // where the pages are ready to print.
        animate(() -> page.getVisibility() == View.GONE && card.findViewById(R.id.save_button).isEnabled());
        tap(card.findViewById(R.id.gallery_btn));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.printBtn));
        StandInServer.waitFor(() -> shadowOf(card).peekNextStartedActivity() != null);
        Intent fromEditor = shadowOf(card).getNextStartedActivity();
        // Two keys, one for each page, and the server returns a non-empty image under /img/ for
        // each, so both pages were uploaded.
        assertEquals(2, fromEditor.getStringArrayListExtra("photoKeys").size());
        for (String key : fromEditor.getStringArrayListExtra("photoKeys")) {
            assertTrue(StandInServer.get("/img/" + key).length() > 0);
        }
        shadowOf(card).clearNextStartedActivities(); // one list for all screens: the editor's picks are done with
        EditOrder order = Robolectric.buildActivity(EditOrder.class, fromEditor).setup().get();
        // Up and down leave the count at one, so the total stays the price of one postcard.
        tap(order.findViewById(R.id.num_up));
        tap(order.findViewById(R.id.num_down)); // one again
        // The address chooser is a material dialog whose address_list has the stored addresses
        // first.
        ListView addresses = dialogAfter(MATERIAL, order, () -> tap(order.findViewById(R.id.name_text))).findViewById(R.id.address_list);
        assertShown(withText(addresses, "添加新地址")); // the row after the addresses
        // The first row is the stored address. Choosing it shows the name and phone together on
        // the order screen.
        tap(addresses.getChildAt(0));
        assertEquals("Li Lei 13600000000", ((TextView) order.findViewById(R.id.name_text)).getText().toString());
        // Submitting asks for the payment method in an AlertDialog. Choosing "微信支付" creates the
        // order and starts the payment for a result.
        clickText(dialogAfter(AlertDialog.class, order, () -> tap(order.findViewById(R.id.submit_button))).getWindow().getDecorView(), "微信支付");
        StandInServer.waitFor(() -> shadowOf(order).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(order).peekNextStartedActivityForResult().intent;
        // The payment screen is built from the started intent. Its result code and intent are then
        // given back to the order screen, as Android would deliver them.
        WXPayEntryActivity payment = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
        shadowOf(order).receiveResult(pay, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        // The payment answers as not paid, and the order screen reports the failure with a toast.
        StandInServer.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        OrderActivity orders = Robolectric.setupActivity(OrderActivity.class);
        ListView list = orders.findViewById(R.id.order_list);
        // The order list is checked only when its row is laid out, so the row's button can be
        // pressed below.
        StandInServer.waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1); // the row laid out
        assertEquals(0, ((Order) list.getAdapter().getItem(0)).getStatus());
        // The total is the product price 9.9 for one card. The delta allows for float rounding.
        assertEquals(9.9f, ((Order) list.getAdapter().getItem(0)).getTotalFee(), 0.001);

        shadowOf(orders).clearNextStartedActivities(); // the order's payment above is done with
        tap(list.getChildAt(0).findViewById(R.id.judge_button)); // "付款"
        StandInServer.waitFor(() -> shadowOf(orders).peekNextStartedActivityForResult() != null);
        // Paying from the list starts the payment again for a result, carrying the charge JSON as
        // an extra.
        Intent again = shadowOf(orders).getNextStartedActivityForResult().intent;
        String id = String.valueOf(((Order) list.getAdapter().getItem(0)).getId());
        // The charge JSON must name this order. The test looks for order_no written with a space
        // after the colon and the id as a string.
        assertTrue(again.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains("\"order_no\": \"" + id + "\""));
        WXPayEntryActivity unpaid = Robolectric.buildActivity(WXPayEntryActivity.class, again).setup().get();
        shadowOf(orders).receiveResult(again, shadowOf(unpaid).getResultCode(), shadowOf(unpaid).getResultIntent());
        // Read from the server: an unpaid answer leaves the order at status 0.
        assertEquals(0, (int) oldOrder(id).getInteger("status"));
    }

    /** Runs the main looper with the clock going on (the editor's pages animate) until the condition holds. */
    static void animate(java.util.function.BooleanSupplier done) throws InterruptedException {
        // waitFor repeats the lambda until it returns true, and each round moves the main looper's
        // clock 20 ms, so animations and posted delays go on between checks.
        StandInServer.waitFor(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }

    /** The editor page's shown add-photo buttons, one a template box without a photo. */
    private static java.util.List<View> addButtons(View view) {
        java.util.List<View> found = new ArrayList<>();
        // Only the view's own visibility is checked, not its ancestors'. A hidden page's buttons
        // are counted only if their own visibility is VISIBLE.
        if (view instanceof ImageView && view.hasOnClickListeners() && view.getVisibility() == View.VISIBLE) found.add(view);
        // Walks the whole tree depth first, collecting the matching views at every level in child
        // order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(addButtons(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** The phone's gallery: each picture is one 300x200 PNG file (MediaStore's DATA column). */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query writes the same file again, so each pick gets a valid 300x200 PNG,
            // whatever the URI asked for.
            File photo = new File(getContext().getCacheDir(), "gallery.png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
                // A plain blue fill, so the picture is not blank.
                bitmap.eraseColor(Color.BLUE);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            // The cursor has the caller's columns, and each row holds only the file path.
            // MatrixCursor.addRow throws IllegalArgumentException when the projection has other
            // than one column.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{photo.getPath()});
            return c;
        }

        /**
         * Returning true marks the provider as loaded. The other operations change nothing and
         * report nothing done.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * OrderActivity: a paid order's refund is asked for (OrderRefund); a shipped one is received, then commented
     * (OrderComment); each is found under its state's tab.
     */
    @Test
    public void ordersAreRefundedReceivedAndCommented() throws Exception {
        new GetDataClass().register(GlobleStrings.register, "13700000004", MD5.getMD5("123456"), "Orderer", 0, 0, "");
        User me = oldLogin("13700000004", "123456");
        // Two paid orders for the same account, one to refund and one to receive.
        String refunded = paidOrder(me), received = paidOrder(me);
        // A debug endpoint of the server sets the second order to shipped. A fresh CookieManager
        // sends the request without any session.
        StandInServer.post(new CookieManager(), "/_debug/order-status", "id=" + received + "&status=SHIPPED");
        OrderActivity orders = Robolectric.setupActivity(OrderActivity.class);
        ListView list = orders.findViewById(R.id.order_list);
        // Both orders are listed before any tab is chosen. The tabs then filter them.
        StandInServer.waitFor(() -> list.getAdapter().getCount() == 2);
        // Under this tab only the paid, unshipped order remains, and onlyRow waits until it is the
        // one row.
        clickText(orders.getWindow().getDecorView(), "待发货"); // the tab (above the rows): the paid order
        tap(onlyRow(list, refunded).findViewById(R.id.judge_button));
        OrderRefund refund = Robolectric.buildActivity(OrderRefund.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        // The refund screen loads the order and shows its product, the mini album that paidOrder
        // ordered.
        StandInServer.waitFor(() -> "Mini album".contentEquals(((TextView) refund.findViewById(R.id.card_type)).getText()));
        ((EditText) refund.findViewById(R.id.edit)).setText("Wrong size");
        // The screen's button is found by its text.
        clickText(refund.getWindow().getDecorView(), "申请退款"); // submit_button
        StandInServer.waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // The order read back from the server holds the typed reason.
        assertEquals("Wrong size", oldOrder(refunded).getString("refundReason"));

        clickText(orders.getWindow().getDecorView(), "待收货"); // the shipped order
        // Under the shipped tab the same button reads "确认收货", so the test checks the label before
        // pressing it.
        TextView receive = (TextView) onlyRow(list, received).findViewById(R.id.judge_button);
        assertEquals("确认收货", receive.getText().toString());
        tap(receive);
        StandInServer.waitFor(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()));
        // Confirming receipt moves the order to status 3 on the server.
        assertEquals(3, (int) oldOrder(received).getInteger("status"));
        // A new list screen, so the orders are loaded again with the received status.
        OrderActivity again = Robolectric.setupActivity(OrderActivity.class);
        ListView rows = again.findViewById(R.id.order_list);
        StandInServer.waitFor(() -> rows.getAdapter().getCount() == 2);
        clickText(again.getWindow().getDecorView(), "待评价"); // the received order
        tap(onlyRow(rows, received).findViewById(R.id.judge_button));
        OrderComment comment = Robolectric.buildActivity(OrderComment.class, shadowOf(again).getNextStartedActivity()).setup().get();
        StandInServer.waitFor(() -> "Mini album".contentEquals(((TextView) comment.findViewById(R.id.card_type)).getText()));
        ((EditText) comment.findViewById(R.id.edit)).setText("Sharp print");
        clickText(comment.getWindow().getDecorView(), "提交评价"); // submit_button
        StandInServer.waitFor(() -> comment.isFinishing());
        // The comment is stored and the order moves to status 4.
        assertEquals(4, (int) oldOrder(received).getInteger("status"));
        // The comment text must appear in the server's comment list for this query.
        assertTrue(new GetDataClass().getCommentList(GlobleStrings.commentList, "1", "4", "0").contains("Sharp print"));
    }

    /** An older order of a mini album, paid by the payment service's event (as only test code may). */
    private static String paidOrder(User me) throws Exception {
        // One mini album, productId 4, to be paid with the "wx" channel. Creating the order alone
        // leaves it unpaid.
        String s = new GetDataClass().createOrder(GlobleStrings.createOrder, "[{\"productId\":4,\"count\":1}]", "wx",
                String.valueOf(me.getId()), me.getAccessToken());
        // The order id is a string in the reply's content, and the webhook's metadata and the
        // later lookups use it.
        String id = JSONObject.parseObject(s).getJSONObject("content").getString("orderId");
        // Posts the payment service's charge.succeeded event with the order id in its metadata.
        // This marks the order paid without going through a payment screen.
        StandInServer.post(new CookieManager(), "/_pingpp/webhook", "{\"type\":\"charge.succeeded\",\"data\":{\"object\":"
                + "{\"paid\":true,\"metadata\":{\"orderId\":\"" + id + "\"}}}}");
        return id;
    }

    /** Waits until the list shows one row, of the order, and answers the row. */
    private static View onlyRow(ListView list, String id) throws InterruptedException {
        // The adapter count, the laid-out child and the order id must all agree, so the tab's
        // filtering has finished before the row is used.
        StandInServer.waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1
                && id.equals(String.valueOf(((Order) list.getAdapter().getItem(0)).getId())));
        return list.getChildAt(0);
    }

    /**
     * Reads the order from the server by id and returns the "content" object, whose fields the
     * tests check.
     */
    private static JSONObject oldOrder(String id) throws Exception {
        return JSONObject.parseObject(new GetDataClass().checkOrder(GlobleStrings.checkOrder, id)).getJSONObject("content");
    }

    /** Print lists the user's collected products of the chosen type; make hands the shown one to EditCard. */
    @Test
    public void printListsCollectedProductsByType() throws Exception {
        new GetDataClass().register(GlobleStrings.register, "13700000005", MD5.getMD5("123456"), "Maker", 0, 0, "");
        User me = oldLogin("13700000005", "123456");
        // Collects products 1 and 3 through the API, so Print has products of more than one type
        // to filter.
        for (String product : new String[]{"1", "3"}) {
            new GetDataClass().collect(GlobleStrings.collect, product, "0", String.valueOf(me.getId()), me.getAccessToken());
        }
        Print print = Robolectric.setupActivity(Print.class);
        View pages = print.findViewById(R.id.page_view);
        StandInServer.waitFor(() -> withText(pages, "Postcard") != null);
        // The card is the parent of the title text, the view that moves while dragging.
        View card = (View) withText(pages, "Postcard").getParent();
        // A drag to the left: DOWN at x=300, then MOVE at 250, 200, 150 and 100, five events in
        // all at y=100.
        for (int x = 300; x >= 100; x -= 50) {
            Works.touch(pages, x == 300 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 100);
        }
        assertTrue(card.getTranslationX() < 0); // dragged to the left, the shown card goes left too
        // Ending the drag lets the pages settle before the album tab is chosen.
        Works.touch(pages, MotionEvent.ACTION_UP, 100, 100);
        tap(print.findViewById(R.id.album));
        // The album tab replaces the postcard with the photo album, so the test waits for both
        // changes.
        StandInServer.waitFor(() -> withText(pages, "Photo album") != null && withText(pages, "Postcard") == null);
        tap(print.findViewById(R.id.make_btn));
        Intent make = shadowOf(print).getNextStartedActivity();
        assertEquals(EditCard.class.getName(), make.getComponent().getClassName());
        // The make button hands the shown product's type to EditCard as 1.
        assertEquals(1, make.getIntExtra("type", -1));
        // The product shown when make was pressed is kept in the product cache for EditCard to
        // read.
        assertEquals("Photo album", new CacheClass(print).getProductCache().getProductName());
    }

    @Test
    public void aboutRowsOpenWeiboAndWechat() {
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        // The settings screen starts AboutActivity, whose rows open the two social pages.
        tap(setting.findViewById(R.id.about));
        Intent about = shadowOf(setting).getNextStartedActivity();
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        tap(screen.findViewById(R.id.weibo));
        Intent weibo = shadowOf(screen).getNextStartedActivity();
        // The Weibo intent is kept, so the page it starts can be built from it below.
        assertEquals(WeiBo.class.getName(), weibo.getComponent().getClassName());
        tap(screen.findViewById(R.id.wechat));
        assertEquals(WeChatQR.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        WeiBo page = Robolectric.buildActivity(WeiBo.class, weibo).setup().get();
        // The page's back button finishes it.
        tap(page.findViewById(R.id.back_button));
        assertTrue(page.isFinishing());
    }
}
