/*
 * Exercises the group features end to end against StandInServer, switching between two phone
 * accounts by logging in through OuerFuture. Helpers compose the paths: openGroups goes main
 * screen, my tab, circle row; openFeed taps a named group's row; next and started build whichever
 * activity a screen started; adapter, row and indexOf read items from a screen's list whatever
 * wrapper holds it. The tests cover creating and joining groups, comments, replies, deletion and
 * saving a shared work, settings and members, SMS and WeChat invites, sharing works and photos,
 * and sharing to each platform. Before each test the LocalBroadcastManager singleton is cleared.
 */
package com.weldevo.specialprint.group;

import android.app.Activity;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.andexert.library.RippleView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.account.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.weldevo.specialprint.data.bean.base.Group;
import com.weldevo.specialprint.data.bean.base.GroupFeed;
import com.weldevo.specialprint.data.bean.base.Invite;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.bean.base.SimpleWork;
import com.weldevo.specialprint.data.bean.base.Work;
import com.weldevo.specialprint.future.OuerFutureTest;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.GroupActivity;
import com.weldevo.specialprint.ui.activity.GroupFeedActivity;
import com.weldevo.specialprint.ui.activity.ImagePreviewActivity;
import com.weldevo.specialprint.ui.activity.GroupFeedbackActivity;
import com.weldevo.specialprint.ui.activity.GroupMemberDeleteActivity;
import com.weldevo.specialprint.ui.activity.GroupSettingActivity;
import com.weldevo.specialprint.ui.activity.MainActivity;
import com.weldevo.specialprint.ui.activity.ModifyGroupNameActivity;
import com.weldevo.specialprint.ui.activity.ShareImageActivity;
import com.weldevo.specialprint.ui.activity.ShareWorkActivity;
import com.weldevo.specialprint.ui.activity.SmsInviteActivity;
import com.weldevo.specialprint.ui.activity.WorkChoiceActivity;
import com.weldevo.specialprint.ui.adapter.AbsAdapter;
import com.weldevo.specialprint.ui.dialog.GroupListDialog;
import com.weldevo.specialprint.ui.fragment.MyUserFragment;
import com.weldevo.specialprint.ui.fragment.WorkUnbuyFragment;
import com.weldevo.specialprint.ui.fragment.WorksFragment;
import com.weldevo.specialprint.ui.views.MyListView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics give real bitmaps: picked writes a PNG, and its 40 pixel width is later read
 * back from the posted feed image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() {
        Screens.closeAll(); // the main screen's delayed update check ends with the test
    }

    /** LocalBroadcastManager keeps one instance per JVM: drop it, so screens of earlier tests hear nothing. */
    @Before
    public void freshBroadcasts() throws Exception {
        Field f = LocalBroadcastManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Clears the session cookie first so the new account's login replaces the previous session.
     * Both accounts log in with the same password.
     */
    static void login(String phone) throws Exception {
        OuerApplication.mOuerFuture.clearCookie();
        OuerFutureTest.call(l -> OuerApplication.mOuerFuture.login(OuerFutureTest.phoneLogin(phone, "123456"), l));
    }

    /** Clicks; a RippleView runs its listener when its ripple ends, and Robolectric draws no ripple, so run it here. */
    static void tap(View v) throws Exception {
        ShadowLooper.idleMainLooper(); // ButterKnife ignores a click until the last one is done
        if (v instanceof RippleView) {
            // The listener is read from RippleView's private field by reflection and called
            // directly with the view.
            Field f = RippleView.class.getDeclaredField("onCompletionListener");
            f.setAccessible(true);
            ((RippleView.OnRippleCompleteListener) f.get(v)).onComplete((RippleView) v);
        } else {
            v.performClick();
        }
        // Idling again lets whatever the click posted to the main looper run before the caller
        // checks the outcome.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs toolbar menu item index as if it were chosen, then idles the looper so the action's
     * posted work runs.
     */
    static void menu(Activity a, int index) {
        Toolbar tb = a.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_toolbar);
        ((MenuBuilder) tb.getMenu()).performItemAction(tb.getMenu().getItem(index), 0);
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        // Intents without a component, such as permission requests, are skipped. The first one
        // naming a class is built and set up; a class that does not load becomes an
        // AssertionError.
        Intent i = shadowOf(from).getNextStartedActivity();
        while (i.getComponent() == null) i = shadowOf(from).getNextStartedActivity();
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Main screen, my tab, circle row: the group list. */
    static GroupActivity openGroups() throws Exception {
        MainActivity main = Screens.open(MainActivity.class);
        ViewGroup tabs = main.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_nav_tabs);
        // Child 3 of the bottom navigation is the my tab; idling lets its fragment attach.
        tabs.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        View my = null;
        // The my fragment is found by type among the main screen's fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyUserFragment) my = f.getView();
        }
        tap(my.findViewById(R.id.circle));
        return next(main);
    }

    /** Waits for the next screen the activity starts (permission requests are skipped). */
    static <T extends Activity> T started(Activity from) throws Exception {
        StandInServer.waitFor(() -> {
            // Peeks so the intent stays for next to take. An intent with no component is consumed
            // and the wait continues, so only a screen with a class ends it.
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i != null && i.getComponent() == null) shadowOf(from).getNextStartedActivity();
            return i != null && i.getComponent() != null;
        });
        return next(from);
    }

    /**
     * The group the screen was started with, read from its serialized group extra.
     */
    static Group group(Activity screen) {
        return (Group) screen.getIntent().getSerializableExtra("group");
    }

    /** The group list's add dialog: the join form, with GroupNewFragment's create form below it. */
    static View addDialog(GroupActivity groups) {
        menu(groups, 0);
        // The dialog is found by the tag equal to GroupListDialog's class name; its view holds
        // both forms.
        return groups.getSupportFragmentManager().findFragmentByTag(GroupListDialog.class.getName()).getView();
    }

    @Test
    public void listCreateAndJoinGroups() throws Exception {
        login("13800000000");
        GroupActivity groups = openGroups();
        View form = addDialog(groups);
        ((EditText) form.findViewById(R.id.name)).setText("  ");
        tap(form.findViewById(R.id.create));
        assertEquals(groups.getString(R.string.group_new_group_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.name)).setText("Club");
        tap(form.findViewById(R.id.create));
        // Creating starts a screen that carries the new group in its extra, and its name must be
        // the one typed.
        Group club = group(started(groups));
        assertEquals("Club", club.getName());
        // The invite url is fetched as the creator. Its last path segment, after the final slash,
        // is the code the second account types into the join form.
        String url = ((Invite) OuerFutureTest.call(l -> OuerApplication.mOuerFuture.groupInviteUrl(club.getId(), l))[0].getAttach()).getInviteUrl();

        login("13900000000");
        groups = openGroups();
        form = addDialog(groups);
        ((EditText) form.findViewById(R.id.code)).setText(url.substring(url.lastIndexOf('/') + 1));
        form.findViewById(R.id.join).performClick();
        assertEquals(club.getId(), group(started(groups)).getId());
        assertEquals(groups.getString(R.string.group_join_group_sucess, "Club"), ShadowToast.getTextOfLatestToast());
        // A final copy of groups so the lambda can capture it.
        GroupActivity list = groups;
        // After the join, the group must also appear by name in the list.
        StandInServer.waitFor(() -> indexOf(list, o -> ((Group) o).getName().equals("Club")) >= 0);
    }

    /** The app's adapter behind the R.id.list (or R.id.grid) of a screen (an Activity or a fragment's view). */
    @SuppressWarnings("unchecked")
    static <T> AbsAdapter<T> adapter(Object screen) {
        // The root is the decor view for an activity and the view itself otherwise, and R.id.list
        // is tried before R.id.grid. A pull-to-refresh wrapper is unwrapped to its AdapterView. A
        // WrapperListAdapter, as ListView uses once it has headers or footers, is unwrapped to the
        // app's AbsAdapter.
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
        View v = root.findViewById(R.id.list) != null ? root.findViewById(R.id.list) : root.findViewById(R.id.grid);
        Adapter a = ((AdapterView<?>) (v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : v)).getAdapter();
        return (AbsAdapter<T>) (a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : a);
    }

    /** A fresh row view for item i: its listeners act on that item as in the list. */
    static View row(Object screen, int i) {
        return adapter(screen).getView(i, null, null);
    }

    static int indexOf(Object screen, java.util.function.Predicate<Object> p) {
        // Linear search returning the first matching index, or -1. adapter is looked up again on
        // every step, so a list whose adapter was replaced while waiting is read fresh.
        for (int i = 0; i < adapter(screen).getCount(); i++) if (p.test(adapter(screen).getItem(i))) return i;
        return -1;
    }

    /** The group feed of the named group, opened from its row in the group list. */
    static GroupFeedActivity openFeed(String name) throws Exception {
        GroupActivity groups = openGroups();
        // Waits until the named group reaches the list, then clicks that row's root to open its
        // feed.
        StandInServer.waitFor(() -> indexOf(groups, o -> ((Group) o).getName().equals(name)) >= 0);
        row(groups, indexOf(groups, o -> ((Group) o).getName().equals(name))).findViewById(R.id.root).performClick();
        return next(groups);
    }

    /**
     * Creates a work for product p1 with template tp1 as the logged-in account and returns the id
     * from the server's answer.
     */
    static String newWork(String name) throws Exception {
        Work w = new Work();
        w.setName(name);
        w.setProductId("p1");
        w.setTemplateId("tp1");
        return ((Work) OuerFutureTest.call(l -> OuerApplication.mOuerFuture.workCreate(w, l))[0].getAttach()).getId();
    }

    /**
     * Types the text into the row's comment box and submits it with the keyboard's send action. A
     * reply target, if wanted, is chosen beforehand by clicking a comment in the row.
     */
    static void comment(GroupFeedActivity feed, View row, String text) throws Exception {
        EditText box = row.findViewById(R.id.content);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void feedCommentReplyDeleteSaveWorkAndViewImages() throws Exception {
        login("13800000000");
        // As the first account, a work is made and shared into group g1 with the text see, so the
        // feed read by the second account holds a post with a work to save.
        String workId = newWork("Trip");
        OuerFutureTest.call(l -> OuerApplication.mOuerFuture.workShare("see", workId, "g1", l));
        login("13900000000");
        GroupFeedActivity feed = openFeed("Family");
        StandInServer.waitFor(() -> indexOf(feed, o -> "Holiday photos".equals(((GroupFeed) o).getContent())) >= 0);
        // The post's item object is kept, so later waits watch its own comment list.
        int photos = indexOf(feed, o -> "Holiday photos".equals(((GroupFeed) o).getContent()));
        GroupFeed post = (GroupFeed) adapter(feed).getItem(photos);

        row(feed, photos).findViewById(R.id.images).performClick();
        Intent preview = shadowOf(feed).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getStringArrayListExtra("images").size());
        // The preview is also built from the intent, which checks that it sets up with the two
        // image paths.
        Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup();

        int before = post.getComments().size();
        comment(feed, row(feed, photos), "Nice");
        // The wait reads the kept item, so it passes only when the app adds the new comment to
        // that same object.
        StandInServer.waitFor(() -> post.getComments().size() == before + 1);
        View reply = row(feed, photos);
        ((MyListView) reply.findViewById(R.id.list)).performItemClick(null, before, 0);
        comment(feed, reply, "Thanks");
        StandInServer.waitFor(() -> post.getComments().size() == before + 2);
        // The reply, at before + 1, must point back to the comment it answers.
        assertEquals("Nice", post.getComments().get(before + 1).getToComment().getContent());

        // Set by the broadcast the app sends so the works list reloads after a download.
        AtomicBoolean worksReload = new AtomicBoolean();
        LocalBroadcastManager.getInstance(feed).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                worksReload.set(true);
            }
        }, new IntentFilter("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_WORK_DOWNLOAD_ACTION"));
        // The first post that has a work attached is the one whose download is pressed.
        int shared = indexOf(feed, o -> ((GroupFeed) o).getWork() != null);
        row(feed, shared).findViewById(R.id.work_download).performClick();
        StandInServer.waitFor(() -> feed.getString(R.string.group_feed_download_success).equals(ShadowToast.getTextOfLatestToast()));
        // The second account's own work list must now hold Trip first, and the reload broadcast
        // must have been sent.
        PageResult<SimpleWork> mine = (PageResult<SimpleWork>) OuerFutureTest.call(l -> OuerApplication.mOuerFuture.workListAll(0, 20, l))[0].getAttach();
        assertEquals("Trip", mine.getList().get(0).getName());
        assertTrue(worksReload.get());

        // The arrow opens a popup whose delete entry asks for confirmation, which confirm accepts.
        row(feed, photos).findViewById(R.id.arrow).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
        confirm();
        // Deletion is checked by the post's id rather than by its text.
        StandInServer.waitFor(() -> indexOf(feed, o -> ((GroupFeed) o).getId().equals(post.getId())) < 0);
        assertEquals(feed.getString(R.string.group_feed_delete_success), ShadowToast.getTextOfLatestToast());
    }

    /** Shares into the group: GroupShareDialog from the feed's header opens the chosen screen. */
    static <T extends Activity> T shareScreen(GroupFeedActivity feed, int choice) throws Exception {
        feed.findViewById(R.id.share_work).performClick();
        // choice is the dialog view's id, share_work or share_image, and decides which screen next
        // builds.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        return next(feed);
    }

    /** Runs what a screen started for result and hands its answer back. */
    static void answer(Activity screen, Intent data) {
        ShadowActivity.IntentForResult req = shadowOf(screen).getNextStartedActivityForResult();
        while (req.intent.getComponent() == null) req = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(req.intent, Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper();
    }

    /** The image selector's answer: one 40x30 PNG picked. */
    static Intent picked(Activity a) throws Exception {
        // Written to the cache dir as photo.png, replacing any earlier file. The answer lists that
        // single path under outputList.
        File photo = new File(a.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        return new Intent().putExtra("outputList", new ArrayList<>(Collections.singletonList(photo.getPath())));
    }

    /** Setup: 13800000000 creates a group that 13900000000 joins; 13800000000 is logged in after. */
    static Group teamOfTwo(String name) throws Exception {
        // Created by whoever is logged in; callers log in as 13800000000 first.
        Group g = (Group) OuerFutureTest.call(l -> OuerApplication.mOuerFuture.groupCreate(name, l))[0].getAttach();
        String url = ((Invite) OuerFutureTest.call(l -> OuerApplication.mOuerFuture.groupInviteUrl(g.getId(), l))[0].getAttach()).getInviteUrl();
        login("13900000000");
        // The second account joins with the full invite url, while the join form takes only its
        // last segment.
        OuerFutureTest.call(l -> OuerApplication.mOuerFuture.groupJoin(url, l));
        login("13800000000");
        return g;
    }

    /**
     * Searches the logged-in account's group list, asking for up to 100 entries. Null means the
     * account is not in the group, which is how a dismissed group is detected.
     */
    static Group serverGroup(String id) throws Exception {
        PageResult<Group> mine = (PageResult<Group>) OuerFutureTest.call(l -> OuerApplication.mOuerFuture.groupList(0, 100, l))[0].getAttach();
        for (Group g : mine.getList()) if (g.getId().equals(id)) return g;
        return null;
    }

    static void confirm() {
        // Presses the right-hand button of the latest dialog; every confirmation in these tests
        // goes through it.
        ShadowDialog.getLatestDialog().findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_dialog_right).performClick();
    }

    @Test
    public void manageMembersNameAvatarFeedbackAndDismiss() throws Exception {
        login("13800000000");
        Group team = teamOfTwo("Team");
        GroupFeedActivity feed = openFeed("Team");
        // Menu item 0 of the feed opens group settings.
        menu(feed, 0);
        GroupSettingActivity settings = next(feed);
        StandInServer.waitFor(() -> adapter(settings) != null && adapter(settings).getCount() == 4); // two members, invite, remove; the list comes with the group

        tap(settings.findViewById(R.id.group_name));
        ModifyGroupNameActivity rename = next(settings);
        ((EditText) rename.findViewById(R.id.content)).setText("Crew");
        tap(rename.findViewById(R.id.commit));
        // The rename screen finishing shows the change was accepted; settings must show the new
        // name without reopening.
        StandInServer.waitFor(() -> rename.isFinishing());
        assertEquals("Crew", ((TextView) settings.findViewById(R.id.name)).getText().toString());

        // The avatar row starts the image selector for result, and answer hands it the picked PNG.
        tap(settings.findViewById(R.id.group_avatar));
        answer(settings, picked(settings));
        StandInServer.waitFor(() -> ShadowToast.showedToast(settings.getString(R.string.group_setting_avatar_success)));
        // Name and avatar are checked on the server as well, through the group list.
        assertEquals("Crew", serverGroup(team.getId()).getName());
        assertNotNull(serverGroup(team.getId()).getAvatarUrl());

        // Index 3 is the remove tile, after the two members and the invite tile.
        adapter(settings).getView(3, null, null).findViewById(R.id.image).performClick();
        GroupMemberDeleteActivity remove = next(settings);
        // Row 0 of the picker is checked, menu item 0 submits, and the dialog is confirmed.
        row(remove, 0).findViewById(R.id.choice).performClick();
        menu(remove, 0);
        confirm();
        StandInServer.waitFor(() -> remove.isFinishing());
        assertEquals(2, adapter(settings).getCount()); // the owner and the invite tile
        // The server's member count drops to one.
        assertEquals(1, serverGroup(team.getId()).getMemberCnt());

        tap(settings.findViewById(R.id.group_feedback));
        GroupFeedbackActivity feedback = next(settings);
        ((EditText) feedback.findViewById(R.id.content)).setText("More colours");
        tap(feedback.findViewById(R.id.commit));
        StandInServer.waitFor(() -> feedback.isFinishing());
        assertEquals(settings.getString(R.string.group_feedback_commit_success), ShadowToast.getTextOfLatestToast());
        // The feedback text is read back from the server's debug endpoint.
        assertTrue(StandInServer.get("/_debug/feedback").contains("More colours"));

        // The owner exits: settings and the feed behind it must both finish, and the group must be
        // gone from the owner's list.
        tap(settings.findViewById(R.id.group_exit));
        confirm();
        StandInServer.waitFor(() -> settings.isFinishing());
        assertEquals(settings.getString(R.string.group_setting_dismiss_success), ShadowToast.getTextOfLatestToast());
        assertTrue(feed.isFinishing());
        assertNull(serverGroup(team.getId()));
    }

    /** The phone's address book: one contact, Amy, 13700000000. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor takes the caller's projection, and a row must have one value per
            // column: a phones query gets one value, any other query three.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(uri.getPath().contains("phones") ? new Object[]{"13700000000"} : new Object[]{"7", "Amy", 1});
            return c;
        }

        /**
         * Returning true reports that the provider loaded.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The feed header's invite button opens InviteDialog; picks one of its two ways. */
    static void invite(GroupFeedActivity feed, int way) {
        feed.findViewById(R.id.add_member).performClick();
        // way is the id of the popup entry to click.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(way).performClick();
    }

    @Test
    public void inviteBySmsToPickedContactsOrByWechat() throws Exception {
        // Registers Contacts under the contacts authority so the app's address book queries reach
        // it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Granted up front, so the screen reads contacts and sends without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
        Field sim = SmsManager.class.getDeclaredField("mSubId"); // a SIM: the host has no SMS service to ask for one
        sim.setAccessible(true);
        sim.setInt(SmsManager.getDefault(), 1);
        login("13800000000");
        GroupFeedActivity feed = openFeed("Family");
        invite(feed, R.id.invite_sms);
        SmsInviteActivity sms = next(feed);
        // One row: the single contact Contacts serves.
        StandInServer.waitFor(() -> adapter(sms).getCount() == 1);
        row(sms, 0).findViewById(R.id.choice).performClick();
        tap(sms.findViewById(R.id.invite));
        StandInServer.waitFor(() -> sms.isFinishing());
        // The last message sent must go to the contact's number and end with the group's invite
        // path.
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13700000000", sent.getDestinationAddress());
        assertTrue(sent.getText().endsWith("/invite/FAM001"));

        // The WeChat way opens no screen; the success toast is its whole result.
        invite(feed, R.id.invite_wechat);
        StandInServer.waitFor(() -> feed.getString(R.string.common_share_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareMyWorkAndPhotosWithText() throws Exception {
        login("13800000000");
        newWork("Cake");
        GroupFeedActivity feed = openFeed("Friends");

        ShareWorkActivity share = shareScreen(feed, R.id.share_work);
        tap(share.findViewById(R.id.choice));
        // The work picker was started for result. It is built from that intent so the test can
        // pick in it before its answer is handed back.
        Intent pick = shadowOf(share).peekNextStartedActivityForResult().intent;
        WorkChoiceActivity choice = Robolectric.buildActivity(WorkChoiceActivity.class, pick).setup().get();
        StandInServer.waitFor(() -> indexOf(choice, o -> "Cake".equals(((SimpleWork) o).getName())) >= 0);
        row(choice, indexOf(choice, o -> "Cake".equals(((SimpleWork) o).getName()))).findViewById(R.id.root).performClick();
        tap(choice.findViewById(R.id.commit));
        // The picker's result intent is returned to the share screen as its answer.
        answer(share, shadowOf(choice).getResultIntent());
        ((EditText) share.findViewById(R.id.content)).setText("My cake");
        // Menu item 0 posts the share.
        menu(share, 0);
        StandInServer.waitFor(() -> share.isFinishing());
        assertEquals(share.getString(R.string.share_work_success), ShadowToast.getTextOfLatestToast());
        StandInServer.waitFor(() -> indexOf(feed, o -> "My cake".equals(((GroupFeed) o).getContent())) >= 0);
        GroupFeed posted = (GroupFeed) adapter(feed).getItem(indexOf(feed, o -> "My cake".equals(((GroupFeed) o).getContent())));
        assertEquals("Cake", posted.getWork().getName());

        ShareImageActivity photos = shareScreen(feed, R.id.share_image);
        photos.findViewById(R.id.choice).performClick();
        answer(photos, picked(photos));
        StandInServer.waitFor(() -> ((ListView) photos.findViewById(R.id.list)).getCount() == 2); // header + the photo
        ((EditText) photos.findViewById(R.id.content)).setText("Red");
        menu(photos, 0);
        StandInServer.waitFor(() -> photos.isFinishing());
        assertEquals(photos.getString(R.string.share_image_success), ShadowToast.getTextOfLatestToast());
        StandInServer.waitFor(() -> indexOf(feed, o -> "Red".equals(((GroupFeed) o).getContent())) >= 0);
        posted = (GroupFeed) adapter(feed).getItem(indexOf(feed, o -> "Red".equals(((GroupFeed) o).getContent())));
        // The posted image reports the 40 pixel width of the PNG from picked.
        assertEquals(40, posted.getImages().get(0).getWidth());
    }

    /**
     * Each platform button of the share dialog; the loop shares the same post through every one.
     */
    static final int[] PLATFORMS = {R.id.share_id_qq, R.id.share_id_qzone, R.id.share_id_wechat, R.id.share_id_circle, R.id.share_id_sina};

    /** Picks a platform in the ShareDialog just shown; the share stand-in reports, the app toasts. */
    static void shareTo(Activity screen, int platform) throws Exception {
        // Counting toasts first means the wait ends only on a toast shown after this click, not an
        // earlier one.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(platform).performClick();
        StandInServer.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(screen.getString(R.string.common_share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAFeedPostAndAWorkToEachPlatform() throws Exception {
        login("13800000000");
        String kite = newWork("Kite");
        // Shared into group g2 as the first account; the test then finds it by its text in the
        // Friends feed.
        OuerFutureTest.call(l -> OuerApplication.mOuerFuture.workShare("flying", kite, "g2", l));
        GroupFeedActivity feed = openFeed("Friends");
        StandInServer.waitFor(() -> indexOf(feed, o -> "flying".equals(((GroupFeed) o).getContent())) >= 0);
        for (int platform : PLATFORMS) {
            // Each round opens the post's popup again and picks share before choosing the
            // platform.
            row(feed, indexOf(feed, o -> "flying".equals(((GroupFeed) o).getContent()))).findViewById(R.id.arrow).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share).performClick();
            shareTo(feed, platform);
        }

        MainActivity main = Screens.open(MainActivity.class);
        ((ViewGroup) main.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_nav_tabs)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        Fragment works = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof WorksFragment) works = f;
        View unbuy = null;
        // WorkUnbuyFragment sits inside WorksFragment, so it is found in that fragment's child
        // manager.
        for (Fragment f : works.getChildFragmentManager().getFragments()) if (f instanceof WorkUnbuyFragment) unbuy = f.getView();
        // A final copy so the lambda can capture it.
        View list = unbuy;
        StandInServer.waitFor(() -> indexOf(list, o -> "Kite".equals(((SimpleWork) o).getName())) >= 0);
        row(list, indexOf(list, o -> "Kite".equals(((SimpleWork) o).getName()))).findViewById(R.id.share).performClick();
        // The work is shared to one platform only, the last in PLATFORMS.
        shareTo(main, R.id.share_id_sina);
    }
}
