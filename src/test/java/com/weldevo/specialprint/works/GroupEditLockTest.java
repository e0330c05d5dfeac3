/*
 * Checks the group edit lock with two phone logins in turn on one work. The owner saves a work and
 * shares it to group g1. The friend opens it in the vertical editor, which holds the lock, and
 * saves a text change. The owner then opens it read-only and is offered the unlock dialog. After
 * the friend's editor is destroyed, the lock check reports the work free and the owner can take
 * the edit. open builds the editor from the intent OuerDispatcher starts, and mayEdit reads the
 * Boolean attached to the lock check's first result.
 */
package com.weldevo.specialprint.works;

import android.content.Intent;

import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.future.OuerFutureTest;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDatas;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.activity.WorkMultiVerticalEditActivity;
import com.weldevo.specialprint.ui.dialog.WorkUnlockVerticalDialog;
import com.weldevo.specialprint.ui.views.MyViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A work shared in a group is edited under the edit lock; another member meanwhile only reads it. */
@RunWith(RobolectricTestRunner.class)
public class GroupEditLockTest {

    /**
     * Runs once before the class so every login and work call has a server.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The editor as a group post's "edit" opens it, loaded. */
    static ActivityController<WorkMultiVerticalEditActivity> open(String workId) throws Exception {
        // A plain activity is set up only to be the context goWorkEditActivity starts from. Its
        // started intent is then used to build the editor.
        android.app.Activity feed = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        OuerDispatcher.goWorkEditActivity(feed, workId, 0.75f, true);
        Intent i = shadowOf(feed).getNextStartedActivity();
        // setup drives the editor through create, start and resume, so its loading begins.
        ActivityController<WorkMultiVerticalEditActivity> c = Robolectric.buildActivity(WorkMultiVerticalEditActivity.class, i).setup();
        MyViewPager pages = c.get().findViewById(R.id.myviewpager);
        StandInServer.waitFor(() -> pages.getAdapter() != null && OuerDatas.mFont != null); // the words panel needs the font
        // Runs UI work that loading posted to the main looper before the caller touches the
        // editor.
        ShadowLooper.idleMainLooper();
        return c;
    }

    static boolean mayEdit(String workId) throws Exception {
        // Takes the first result of the call and unboxes its attachment as Boolean. A null
        // attachment would throw here.
        return (Boolean) OuerFutureTest.call(l -> OuerApplication.mOuerFuture.groupWorkEditCheck(workId, l))[0].getAttach();
    }

    @Test
    public void theLockIsTakenAndReleasedAroundTheEditorAndOthersOnlyRead() throws Exception {
        Works.login("13800000000");
        String id = Works.saveWork("Family card", "p2", "tp2", "tpp2", "tpp3");
        // Shares the saved work to group g1 under a post title, so another member can open it.
        OuerFutureTest.call(l -> OuerApplication.mOuerFuture.workShare("Edit with me", id, "g1", l));

        Works.login("13900000000");
        ActivityController<WorkMultiVerticalEditActivity> friend = open(id);
        assertTrue(mayEdit(id)); // the friend holds the lock
        Works.tap(friend.get().findViewById(R.id.text));
        Works.answer("From Friend");
        // Cleared so the wait below matches only the toast from this save.
        ShadowToast.reset();
        friend.get().findViewById(R.id.work_save).performClick();
        // Polls until the toast shows the text the editor displays after a save.
        StandInServer.waitFor(() -> "作品已保存".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("From Friend", Works.stored(id).getPages().get(0).getStickers().get(0).getText());

        // meanwhile the owner opens it: read only, and turning a page offers the unlock dialog
        Works.login("13800000000");
        ActivityController<WorkMultiVerticalEditActivity> owner = open(id);
        // The owner's open reports who holds the lock in a toast instead of giving edit access.
        assertEquals("Friend is editing this work", ShadowToast.getTextOfLatestToast());
        ((MyViewPager) owner.get().findViewById(R.id.myviewpager)).setCurrentItem(1);
        StandInServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WorkUnlockVerticalDialog);
        // Destroying the owner's read-only editor leaves the friend's lock in place, so the owner
        // still may not edit.
        owner.pause().stop().destroy();
        assertTrue(!mayEdit(id));

        // the friend leaves the editor: the lock is released
        Works.login("13900000000");
        friend.pause().stop().destroy();
        // The release after the friend's editor is destroyed is awaited by polling. The lambda
        // cannot throw a checked exception, so a failed check is rethrown as AssertionError.
        StandInServer.waitFor(() -> {
            try {
                return !mayEdit(id);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        Works.login("13800000000");
        // With the lock free, the owner's request to edit is granted.
        assertTrue((Boolean) OuerFutureTest.call(l -> OuerApplication.mOuerFuture.groupWorkEdit(id, l))[0].getAttach());
    }
}
