package com.weldevo.specialprint.group;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import android.widget.ListView;

import com.andexert.library.RippleView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldevo.specialprint.data.bean.base.Group;
import com.weldevo.specialprint.data.bean.base.Invite;
import com.weldevo.specialprint.future.OuerFutureTest;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.GroupActivity;
import com.weldevo.specialprint.ui.activity.GroupFeedActivity;
import com.weldevo.specialprint.ui.activity.MainActivity;
import com.weldevo.specialprint.ui.dialog.GroupListDialog;
import com.weldevo.specialprint.ui.fragment.MyUserFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    static void login(String phone) throws Exception {
        OuerApplication.mOuerFuture.clearCookie();
        OuerFutureTest.call(l -> OuerApplication.mOuerFuture.login(OuerFutureTest.phoneLogin(phone, "123456"), l));
    }

    /** A RippleView runs its listener when its ripple ends; Robolectric draws no ripple, so run it here. */
    static void tap(View v) throws Exception {
        if (v instanceof RippleView) {
            Field f = RippleView.class.getDeclaredField("onCompletionListener");
            f.setAccessible(true);
            ((RippleView.OnRippleCompleteListener) f.get(v)).onComplete((RippleView) v);
        } else {
            v.performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    static void menu(Activity a, int index) {
        Toolbar tb = a.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_toolbar);
        ((MenuBuilder) tb.getMenu()).performItemAction(tb.getMenu().getItem(index), 0);
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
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
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_nav_tabs);
        tabs.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        View my = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyUserFragment) my = f.getView();
        }
        tap(my.findViewById(R.id.circle));
        GroupActivity groups = next(main);
        StandInServer.waitFor(() -> ((ViewGroup) groups.findViewById(R.id.list)) != null && groups.findViewById(R.id.list).isShown());
        return groups;
    }

    /** Waits for the next screen the activity starts (permission requests are skipped). */
    static <T extends Activity> T started(Activity from) throws Exception {
        StandInServer.waitFor(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i != null && i.getComponent() == null) shadowOf(from).getNextStartedActivity();
            return i != null && i.getComponent() != null;
        });
        return next(from);
    }

    static Group group(Activity screen) {
        return (Group) screen.getIntent().getSerializableExtra("group");
    }

    /** The group list's add dialog: the join form, with GroupNewFragment's create form below it. */
    static View addDialog(GroupActivity groups) {
        menu(groups, 0);
        return groups.getSupportFragmentManager().findFragmentByTag(GroupListDialog.class.getName()).getView();
    }

    @Test
    public void j31ListCreateAndJoinGroups() throws Exception {
        login("13800000000");
        GroupActivity groups = openGroups();
        View form = addDialog(groups);
        ((EditText) form.findViewById(R.id.name)).setText("  ");
        form.findViewById(R.id.create).performClick();
        assertEquals(groups.getString(R.string.group_new_group_hint), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        ((EditText) form.findViewById(R.id.name)).setText("Club");
        form.findViewById(R.id.create).performClick();
        Group club = group(started(groups));
        assertEquals("Club", club.getName());
        String url = ((Invite) OuerFutureTest.call(l -> OuerApplication.mOuerFuture.groupInviteUrl(club.getId(), l))[0].getAttach()).getInviteUrl();

        login("13900000000");
        groups = openGroups();
        form = addDialog(groups);
        ((EditText) form.findViewById(R.id.code)).setText(url.substring(url.lastIndexOf('/') + 1));
        form.findViewById(R.id.join).performClick();
        assertEquals(club.getId(), group(started(groups)).getId());
        assertEquals(groups.getString(R.string.group_join_group_sucess, "Club"), ShadowToast.getTextOfLatestToast());
        ListView list = ((PullToRefreshListView) groups.findViewById(R.id.list)).getRefreshableView();
        StandInServer.waitFor(() -> names(list).contains("Club"));
    }

    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof Group) out.add(((Group) o).getName());
        }
        return out;
    }
}
