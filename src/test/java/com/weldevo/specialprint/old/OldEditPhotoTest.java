package com.weldevo.specialprint.old;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.User;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.GetDataClass;
import com.weldevo.View.StickViewContainerThree;
import com.weldevo.specialprint.EditPhoto;
import com.weldevo.specialprint.MyCameraActivity;
import com.weldevo.specialprint.PhotoDetail;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.Submit;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

import static com.weldevo.specialprint.old.OldScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older photo job: MyCameraActivity takes a photo, EditPhoto puts a filter, a sticker and a word on it, Submit shares it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = OldEditPhotoTest.ShadowGPUImage.class)
public class OldEditPhotoTest {

    /**
     * GPUImage renders through EGL10 (GLSurfaceView's thread, its PixelBuffer), which Robolectric does not have
     * (EGLImpl has no native part; the view never gets a surface), so getBitmapWithFilterApplied would wait for
     * the GL thread for ever: here it answers the picture set, unfiltered. All else of GPUImage runs as it is.
     */
    @Implements(GPUImage.class)
    public static class ShadowGPUImage {
        @RealObject
        private GPUImage real;

        @Implementation
        protected Bitmap getBitmapWithFilterApplied() {
            return ReflectionHelpers.getField(real, "currentBitmap");
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private static void tapItem(View list, int position) {
        tap(((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(position));
    }

    /** Runs the main looper with the clock going on until the editor's panels have slid to the one it shows. */
    private static void slid(EditPhoto edit) throws InterruptedException {
        StickViewContainerThree panels = edit.findViewById(R.id.stickView);
        OldScreensTest.animate(() -> panels.getChildAt(panels.getCurrentIndex()).getLeft() == 0);
    }

    @Test
    public void editedPhotoIsSharedWithItsStickerAndWord() throws Exception {
        User user = OldScreensTest.oldLogin("13800000000", "123456");
        MyCameraActivity camera = Robolectric.setupActivity(MyCameraActivity.class);
        tap(camera.findViewById(R.id.take_photo));
        Intent take = shadowOf(camera).getNextStartedActivityForResult().intent;
        Bitmap shot = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        shadowOf(camera).receiveResult(take, Activity.RESULT_OK, new Intent().putExtra("data", shot));

        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000; // GPUImage asks for GL ES 2.0
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        EditPhoto edit = Robolectric.buildActivity(EditPhoto.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        StandInServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the photo is decoded
        View items = edit.findViewById(R.id.stickListView);
        tap(edit.findViewById(R.id.specialBtn));
        slid(edit);
        tapItem(items, 1);
        GPUImageFilter filter = ((GPUImageView) edit.findViewById(R.id.photo)).getFilter();
        assertTrue(filter instanceof GPUImageToneCurveFilter); // its tone curve is read from the filter's .acv
        assertFalse(Arrays.equals((PointF[]) ReflectionHelpers.getField(filter, "redControlPoints"),
                ReflectionHelpers.getField(new GPUImageToneCurveFilter(), "redControlPoints"))); // not the identity
        tap(edit.findViewById(R.id.back_button));
        slid(edit);
        tap(edit.findViewById(R.id.stickBtn));
        slid(edit);
        tapItem(items, 0);
        tapItem(items, 0); // a second sticker, closed again: it is not saved
        ReflectionHelpers.callInstanceMethod(((List<View>) ReflectionHelpers.getField(edit, "editStickList")).get(1).getParent(), "close");
        tap(edit.findViewById(R.id.back_button));
        slid(edit);
        tap(edit.findViewById(R.id.textBtn));
        EditText word = (EditText) OldScreensTest.withText(edit.findViewById(R.id.photo), "点击修改");
        word.setText("Hello");
        slid(edit);
        tapItem(items, ((ViewGroup) ((ViewGroup) items).getChildAt(0)).getChildCount() - 1); // 完成: the word's controls
        slid(edit);
        tap(edit.findViewById(R.id.padding_up));
        assertEquals(1.1f, word.getTextScaleX(), 0.001f); // widened
        tap(edit.findViewById(R.id.back_button)); // to the fonts
        slid(edit);
        tap(edit.findViewById(R.id.back_button));
        tap(edit.findViewById(R.id.top_finish));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(popup.findViewById(R.id.share_btn));

        StandInServer.waitFor(edit::isFinishing); // saved, Submit started
        Intent toSubmit = shadowOf(edit).getNextStartedActivity();
        Bitmap saved = BitmapFactory.decodeFile(Uri.parse(toSubmit.getStringExtra("uri")).getPath());
        assertEquals(300, saved.getWidth()); // the shot cut to 3:4
        assertEquals(400, saved.getHeight());
        Submit submit = Robolectric.buildActivity(Submit.class, toSubmit).setup().get();
        ((EditText) submit.findViewById(R.id.input)).setText("My photo");
        tap(submit.findViewById(R.id.wx)); // shared to WeChat Moments too
        tap(submit.findViewById(R.id.submit_button));
        StandInServer.waitFor(submit::isFinishing);

        JSONObject works = JSONObject.parseObject(new GetDataClass().getWork(GlobleStrings.getWork,
                String.valueOf(user.getId()), "", String.valueOf(user.getId()), user.getAccessToken()));
        JSONObject work = works.getJSONArray("content").getJSONObject(0);
        assertEquals("My photo", work.getString("textwords"));
        assertEquals("3/4", work.getString("imgpercentage"));
        assertEquals("Hello", work.getJSONObject("pry").getJSONArray("wordstext").getJSONObject(0).getString("contents"));
        assertEquals("cartoon0", work.getJSONObject("pry").getJSONArray("stickers").getJSONObject(0).getString("style"));
        assertEquals(1, work.getJSONObject("pry").getJSONArray("stickers").size());
        // Robolectric's MediaStore hands Submit a stand-in bitmap of the file, so only its upload is checked
        assertNotNull(BitmapFactory.decodeStream(new URL(work.getJSONObject("picture").getString("origin")).openStream()));

        // the work's words and stickers go on the next photo: PhotoDetail -> MyCameraActivity -> EditPhoto
        PhotoDetail detail = Robolectric.buildActivity(PhotoDetail.class, new Intent().putExtra("workId", work.getString("id"))).setup().get();
        StandInServer.waitFor(() -> "My photo".contentEquals(((TextView) detail.findViewById(R.id.words)).getText()));
        tap(detail.findViewById(R.id.pry_wrap));
        MyCameraActivity again = Robolectric.buildActivity(MyCameraActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        StandInServer.waitFor(() -> ReflectionHelpers.getField(again, "pry") != null);
        tap(again.findViewById(R.id.take_photo));
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        EditPhoto restyled = Robolectric.buildActivity(EditPhoto.class, shadowOf(again).getNextStartedActivity()).setup().get();
        assertNotNull(OldScreensTest.withText(restyled.findViewById(R.id.photo), "Hello"));
    }

    /** A stale login: Submit gets no upload token, says the request failed and stays. */
    @Test
    public void staleLoginIsRefused() throws Exception {
        User user = OldScreensTest.oldLogin("13800000000", "123456");
        user.setAccessToken("stale");
        new CacheClass(RuntimeEnvironment.getApplication()).setUserCache(user);
        Submit submit = Robolectric.buildActivity(Submit.class, new Intent().putExtra("uri", "file:///none.png")).setup().get();
        tap(submit.findViewById(R.id.submit_button));
        StandInServer.waitFor(() -> "请求出错".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(submit.isFinishing());
    }
}
