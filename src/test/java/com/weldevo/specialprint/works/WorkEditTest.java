/*
 * Edits a work from templet p2 in the vertical editor. Three photos are imported and the first
 * photo is moved, pinched and rotated. Text is added and its colour, typeface and size are set.
 * The work is saved under a name and the stored copy is checked. It is then reopened, given
 * another line of text, saved without a name prompt and ordered. A second test checks that the
 * wide editor rejects a blank name and stores a named work with ratio 1.5. Most checks read
 * OuerDatas.mWork, which the editor changes as the steps run.
 */
package com.weldevo.specialprint.works;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.data.bean.base.Work;
import com.weldevo.specialprint.future.OuerFutureTest;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDatas;
import com.weldevo.specialprint.ui.activity.OrderConfirmActivity;
import com.weldevo.specialprint.ui.activity.WorkMultiEditActivity;
import com.weldevo.specialprint.ui.activity.WorkMultiVerticalEditActivity;
import com.weldevo.specialprint.ui.fragment.TextColorVerticalFragment;
import com.weldevo.specialprint.ui.fragment.TextStyleVerticalFragment;
import com.weldevo.specialprint.ui.fragment.TextTypefaceVerticalFragment;
import com.weldevo.specialprint.ui.views.MyViewPager;
import com.weldevo.specialprint.ui.views.layer.CutArea;
import com.weldevo.specialprint.ui.views.layer.CutLayer;
import com.weldevo.specialprint.ui.views.layer.StickerArea;
import com.weldevo.specialprint.ui.views.layer.WorkView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A work made from a templet in the editor, saved with a name, edited again and ordered. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkEditTest {

    /**
     * Runs once before the class so templets, uploads and saves have a server.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Logs in before each test, as the editor and save calls need a session.
     */
    @Before
    public void login() throws Exception {
        Works.login("13800000000");
    }

    @Test
    public void photosAndTextSavedUnderANameThenEditedAgainAndOrdered() throws Exception {
        WorkMultiVerticalEditActivity editor = Works.editorFor("p2", WorkMultiVerticalEditActivity.class);
        MyViewPager pages = editor.findViewById(R.id.myviewpager);
        // Templet p2 gives two pages.
        assertEquals(2, pages.getAdapter().getCount());
        // The latest dialog is captured before the tap, so assertSame proves the tap raised no new
        // one.
        Dialog none = ShadowDialog.getLatestDialog();
        Works.tap(editor.findViewById(R.id.make)); // nothing filled yet: neither saved nor ordered
        assertEquals(editor.getString(R.string.work_edit_make_unfinish), ShadowToast.getTextOfLatestToast());
        assertSame(none, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(editor).peekNextStartedActivity());
        Works.photos(0xffcc3333, 0xff33cc33, 0xff3333cc);
        Works.tap(editor.findViewById(R.id.imports));
        Works.pick(editor, 3);
        StandInServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.base_id_dialog_right) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.base_id_dialog_right).performClick(); // small photos: use anyway
        ShadowLooper.idleMainLooper();

        // the editor shows the last page: move its first photo, pinch it larger, turn it by its corner handle
        int cur = pages.getCurrentItem();
        WorkView page = Works.page(editor, cur);
        Works.draw(page);
        CutArea area = OuerDatas.mWork.getPages().get(cur).getCutAreas().get(0);
        int x = area.getCenterX(), y = area.getCenterY();
        // A drag by 20 and 10 from the area's centre moves the centre x by exactly 20.
        Works.drag(page, x, y, 20, 10);
        assertEquals(x + 20, area.getCenterX());
        Works.touch(page, MotionEvent.ACTION_DOWN, x + 20, y + 10);
        // A second pointer goes down with index 1 shifted into the action. The two fingers start
        // 20 apart (x+10 and x+30) and end 40 apart (x and x+40). The spread doubles, so the scale
        // ends above 1.5.
        Works.touch(page, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x + 10, y + 10, x + 30, y + 10);
        Works.touch(page, MotionEvent.ACTION_MOVE, x + 10, y + 10, x + 30, y + 10);
        Works.touch(page, MotionEvent.ACTION_MOVE, x, y + 10, x + 40, y + 10);
        Works.touch(page, MotionEvent.ACTION_UP, x, y + 10, x + 40, y + 10);
        assertTrue(area.getScale() > 1.5f);
        // The layer at index 1 is cast to CutLayer. Dragging the bottom-right corner of its help
        // box by -30 and 30 turns the area instead of moving it.
        RectF box = ((CutLayer) page.getLayers().get(1)).getCutShadowLayer().mHelpBoxRect;
        Works.drag(page, box.right, box.bottom, -30, 30);
        assertNotEquals(0, area.getRotate());

        // text, picked up by a tap, then its colour, typeface (downloaded from /fonts) and size
        StandInServer.waitFor(() -> OuerDatas.mFont != null);
        Works.tap(editor.findViewById(R.id.text));
        Works.answer("Summer");
        StickerArea words = OuerDatas.mWork.getPages().get(cur).getStickers().get(0);
        Works.draw(page);
        // A tap at the text's centre selects it and shows the text panels used below.
        Works.touch(page, MotionEvent.ACTION_DOWN, words.getCenterX(), words.getCenterY());
        Works.touch(page, MotionEvent.ACTION_UP, words.getCenterX(), words.getCenterY());
        GridView colours = Works.fragment(editor, TextColorVerticalFragment.class).getView().findViewById(R.id.grid);
        // Colour cell 3 sets the colour 0x436cff, compared without an alpha byte.
        colours.getChildAt(3).findViewById(R.id.color).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0x436cff, words.getTextColor());
        GridView faces = Works.fragment(editor, TextTypefaceVerticalFragment.class).getView().findViewById(R.id.grid);
        Works.layout(faces);
        // The first click only downloads typeface 1, which is awaited. The grid is then laid out
        // again and clicked a second time to apply the typeface.
        faces.getChildAt(1).findViewById(R.id.image).performClick();
        StandInServer.waitFor(() -> OuerDatas.mFont.getTypefaces().get(1).isDownload());
        Works.layout(faces);
        faces.getChildAt(1).findViewById(R.id.image).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("DejaVu Serif", words.getTypeface());
        ((ViewGroup) editor.findViewById(R.id.tabs)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        Works.fragment(editor, TextStyleVerticalFragment.class).getView().findViewById(R.id.size_add).performClick();
        ShadowLooper.idleMainLooper();
        // One press of size_add leaves the text size at 55.
        assertEquals(55, words.getTextSize());

        // save under a name: photos go up through the Qiniu stand-in, the work to /order/works/create
        editor.findViewById(R.id.work_save).performClick();
        Works.answer("Beach card");
        // The id is set only after the create call completes, so it is polled.
        StandInServer.waitFor(() -> OuerDatas.mWork.getId() != null);
        String id = OuerDatas.mWork.getId();
        Work stored = Works.stored(id);
        assertEquals("Beach card", stored.getName());
        assertEquals(0.75f, stored.getRatio(), 0.001f);
        // Stored photos point at uploaded images whose urls contain /img/u/, not at the local
        // files.
        assertTrue(stored.getPages().get(cur).getCutAreas().get(0).getImage().contains("/img/u/"));
        assertEquals("Summer", stored.getPages().get(cur).getStickers().get(0).getText());
        // Reopened with the saved id and editAble=true, as opening a saved work for editing.
        editor.finish();

        // later: open it again, add a line of text, save (/order/works/update), then order it
        Intent again = new Intent(RuntimeEnvironment.getApplication(), WorkMultiVerticalEditActivity.class)
                .putExtra("id", id).putExtra("editAble", true);
        editor = Robolectric.buildActivity(WorkMultiVerticalEditActivity.class, again).setup().get();
        MyViewPager pages2 = editor.findViewById(R.id.myviewpager);
        StandInServer.waitFor(() -> pages2.getAdapter() != null);
        ShadowLooper.idleMainLooper();
        Works.tap(editor.findViewById(R.id.text));
        Works.answer("and sea");
        // Cleared so the wait below matches only this save's toast.
        ShadowToast.reset();
        editor.findViewById(R.id.work_save).performClick(); // a saved work is saved without asking its name
        StandInServer.waitFor(() -> "作品已保存".equals(ShadowToast.getTextOfLatestToast()));
        // Page 0 had no text before, so the new line is its only sticker.
        assertEquals(1, Works.stored(id).getPages().get(0).getStickers().size());
        Works.tap(editor.findViewById(R.id.make));
        // An effectively final copy, so the lambda below can use it.
        WorkMultiVerticalEditActivity e = editor;
        StandInServer.waitFor(() -> shadowOf(e).peekNextStartedActivity() != null);
        Intent order = shadowOf(editor).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        // The order screen gets the work's id as the first item of its ids list.
        assertEquals(id, ((ArrayList<?>) order.getSerializableExtra("ids")).get(0));
    }

    @Test
    public void theWideEditorRefusesAnEmptyNameAndSavesANamedWork() throws Exception {
        WorkMultiEditActivity editor = Works.wideEditor();
        MyViewPager pages = editor.findViewById(R.id.myviewpager);
        assertEquals(2, pages.getAdapter().getCount());
        Works.photos(0xffcc3333);
        Works.tap(editor.findViewById(R.id.imports));
        Works.pick(editor, 1);
        StandInServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.base_id_dialog_right) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.base_id_dialog_right).performClick();
        ShadowLooper.idleMainLooper();

        editor.findViewById(R.id.work_save).performClick();
        // A name of only spaces is rejected with a toast, and the work gets no id.
        Works.answer("  ");
        assertEquals("输入作品名称", ShadowToast.getTextOfLatestToast());
        assertNull(OuerDatas.mWork.getId());

        editor.findViewById(R.id.work_save).performClick();
        Works.answer("Wide one");
        StandInServer.waitFor(() -> OuerDatas.mWork.getId() != null);
        Work stored = Works.stored(OuerDatas.mWork.getId());
        assertEquals("Wide one", stored.getName());
        // A work from the wide editor is stored with ratio 1.5, where the vertical one stores
        // 0.75.
        assertEquals(1.5f, stored.getRatio(), 0.001f);
        assertTrue(stored.getPages().get(0).getCutAreas().get(0).getImage().contains("/img/u/"));
    }
}
