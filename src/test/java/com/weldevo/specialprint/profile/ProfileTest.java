/*
 * Covers two jobs reached from the my tab, against StandInServer. The profile test registers a
 * fresh user and opens the info screen. It feeds the screen an avatar image, nick, signature, sex
 * and a birthday on day 15 of the shown month, then saves. The same values must appear in the
 * in-memory user, the stored user and the server's login check, and the my tab must show the new
 * nick and signature. The feedback test checks that the commit button stays disabled for empty and
 * blank text, then sends unique text and finds it in the server's feedback log. newUser, myTab and
 * next are public; MessageTest uses myTab and next.
 */
package com.weldevo.specialprint.profile;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torbeno.android.agm.lib.base.utils.UtilMD5;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.account.Screens;
import com.weldevo.specialprint.data.bean.base.User;
import com.weldevo.specialprint.future.OuerFutureTest;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.BirthdayActivity;
import com.weldevo.specialprint.ui.activity.FeedbackActivity;
import com.weldevo.specialprint.ui.activity.MainActivity;
import com.weldevo.specialprint.ui.activity.MyInfoActivity;
import com.weldevo.specialprint.ui.activity.SettingActivity;
import com.weldevo.specialprint.ui.fragment.MyUserFragment;
import com.yongchun.library.view.ImageSelectorActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my tab's jobs: edit the profile and send feedback from the settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() {
        Screens.closeAll(); // the main screen's delayed update check ends with the test
    }

    /** Registers a new phone user (SMS code from the stand-in), who is then logged in. */
    public static void newUser() throws Exception {
        // nextInt gives 0 to 99999999, zero-padded to eight digits, so the number always has 11
        // digits; for example 42 gives 13700000042. A random suffix makes a clash with an earlier
        // run's account unlikely.
        final String phone = "137" + String.format("%08d", new Random().nextInt(100000000));
        OuerFutureTest.call(l -> OuerApplication.mOuerFuture.getRegisterCode(phone, l));
        // The code is read back from the server's debug endpoint in place of an SMS.
        final String code = new JSONObject(StandInServer.get("/_debug/sms-code?phone=" + phone)).getString("data");
        // On success the register call leaves this new user logged in.
        OuerFutureTest.call(l -> OuerApplication.mOuerFuture.register(phone, UtilMD5.getStringMD5("123456"), code, l));
    }

    /** The main screen with the my tab (the fourth) tapped. */
    public static MainActivity myTab() {
        MainActivity main = Screens.open(MainActivity.class);
        ViewGroup tabs = main.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_nav_tabs);
        tabs.getChildAt(3).performClick();
        // The tab switch is posted to the main looper; idling runs it so the my tab's views exist
        // when the caller looks them up.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Builds the screen the activity has just started. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views and first loads
        // are under way.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void editProfileFromMyTab() throws Exception {
        // A new user keeps the profile fields free of values saved by other tests or earlier runs.
        newUser();
        MainActivity main = myTab();
        StandInServer.tap(main.findViewById(R.id.info));
        MyInfoActivity info = next(main, MyInfoActivity.class);

        StandInServer.tap(info.findViewById(R.id.avatar));
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(info.getCacheDir(), "photo.png");
        // A real 60 by 40 PNG file is written, so the screen has an image it can read and upload.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The picker answers with a list of file paths under outputList; a single photo is passed.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("outputList", new ArrayList<>(Collections.singletonList(photo.getPath()))));

        ((EditText) info.findViewById(R.id.nick)).setText("Painter");
        ((EditText) info.findViewById(R.id.singature)).setText("Prints all day");
        StandInServer.tap(info.findViewById(R.id.sex));
        // The sex choice is a popup window on the application; female is checked later as sex 2.
        shadowOf(info.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.female).performClick();

        StandInServer.tap(info.findViewById(R.id.birthday));
        Intent pickDate = shadowOf(info).getNextStartedActivityForResult().intent;
        BirthdayActivity birthday = Robolectric.buildActivity(BirthdayActivity.class, pickDate).setup().get();
        ArrayList<View> days = new ArrayList<>();
        // Takes the first view whose text contains "15" inside the date view, which sets the date
        // to the 15th of the month it shows.
        birthday.findViewById(R.id.date).findViewsWithText(days, "15", View.FIND_VIEWS_WITH_TEXT);
        days.get(0).performClick();
        // The picker's date is confirmed through its title-bar action.
        StandInServer.menu(birthday, birthday.getString(R.string.common_confirm));
        shadowOf(info).receiveResult(pickDate, shadowOf(birthday).getResultCode(), shadowOf(birthday).getResultIntent());
        Calendar now = Calendar.getInstance();
        // Calendar months count from 0, hence the +1; in March this gives, for example,
        // YYYY-03-15.
        String day = String.format("%d-%02d-15", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);

        StandInServer.menu(info, info.getString(R.string.common_save));
        // The screen finishes once the save has been answered, so the checks below see the saved
        // state.
        StandInServer.waitFor(info::isFinishing);
        assertEquals(info.getString(R.string.my_info_save_success), ShadowToast.getTextOfLatestToast());

        User me = OuerApplication.mUser;
        // The stored copy is read through the DAO by user id, separately from the in-memory user.
        User saved = OuerApplication.mDaoFactory.getUserDao().getUser(me.getUserId());
        // The server's own view of the user comes from the login check, as a map.
        Map<?, ?> server = (Map<?, ?>) OuerFutureTest.call(l -> OuerApplication.mOuerFuture.loginCheck(l))[0].getAttach();
        for (User u : new User[] {me, saved}) {
            assertEquals("Painter", u.getNickName());
            assertEquals("Prints all day", u.getSignature());
            assertEquals(2, u.getSex());
            assertEquals(day, u.getBirthday());
            // The avatar URL in both copies must equal the one the server reports, so it matches
            // whatever the server made of the upload.
            assertEquals(server.get("avatarUrl"), u.getAvatarUrl());
        }
        assertEquals("Painter", server.get("nickName"));
        assertEquals("Prints all day", server.get("signature"));
        // The server's map holds numbers as Double, so sex is compared as 2.0.
        assertEquals(2.0, server.get("sex"));
        assertEquals(day, server.get("birthday"));
        // Scheme and host are stripped so the path is fetched from StandInServer; a non-empty body
        // shows the uploaded image is served.
        assertTrue(StandInServer.get(((String) server.get("avatarUrl")).replaceFirst("^http://[^/]+", "")).length() > 0);

        View my = null;
        // The my tab's view is found among the main screen's fragments, because the tab shows the
        // nick as its toolbar title.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyUserFragment) my = f.getView();
        }
        assertEquals("Painter", ((TextView) my.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_toolbar_title)).getText().toString());
        assertEquals("Prints all day", ((TextView) my.findViewById(R.id.singature)).getText().toString());
    }

    @Test
    public void feedbackFromSettingsAndEmptyFeedbackIsRefused() throws Exception {
        OuerFutureTest.call(l -> OuerApplication.mOuerFuture.login(OuerFutureTest.phoneLogin("13800000000", "123456"), l));
        MainActivity main = myTab();
        StandInServer.tap(main.findViewById(R.id.setting));
        SettingActivity setting = next(main, SettingActivity.class);
        StandInServer.tap(setting.findViewById(R.id.feedback));
        FeedbackActivity feedback = next(setting, FeedbackActivity.class);

        EditText content = feedback.findViewById(R.id.content);
        Button commit = feedback.findViewById(R.id.commit);
        // The button starts disabled while the content is empty.
        assertFalse(commit.isEnabled());
        content.setText("   ");
        // Text made only of spaces still leaves the button disabled.
        assertFalse(commit.isEnabled());

        // nanoTime makes the text unique, so the search of the feedback log matches only this
        // run's entry.
        String text = "Please add A5 prints " + System.nanoTime();
        content.setText(text);
        assertTrue(commit.isEnabled());
        commit.performClick();
        StandInServer.waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        // The feedback reached the server, not just the success toast.
        assertTrue(StandInServer.get("/_debug/feedback").contains(text));
    }
}
