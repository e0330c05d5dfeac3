/*
 * Opens the editor for product p1, or the wide editor, taps its sticker button and picks a cell
 * from the sticker list of the sticker screen that opens. Each picked sticker lands on page 0 of
 * OuerDatas.mWork. In the vertical case the work is then saved under a name. The test checks that
 * the stored work keeps the sticker's png and svg urls.
 */
package com.weldevo.specialprint.works;

import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.system.global.OuerDatas;
import com.weldevo.specialprint.ui.activity.StickersHorizontalActivity;
import com.weldevo.specialprint.ui.activity.StickersVerticalActivity;
import com.weldevo.specialprint.ui.activity.WorkMultiEditActivity;
import com.weldevo.specialprint.ui.activity.WorkMultiVerticalEditActivity;
import com.weldevo.specialprint.ui.fragment.StickerListFragment;
import com.weldevo.specialprint.ui.views.layer.StickerArea;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A sticker picked from the sticker screen lands on the editor's page and is saved with the work. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickersTest {

    /**
     * Runs once before the class so the sticker lists and saves have a server.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Logs in before each test, as the editor and sticker calls need a session.
     */
    @Before
    public void login() throws Exception {
        Works.login("13800000000");
    }

    @Test
    public void aPickedStickerIsOnThePageAndSaved() throws Exception {
        WorkMultiVerticalEditActivity editor = Works.editorFor("p1", WorkMultiVerticalEditActivity.class);
        Works.tap(editor.findViewById(R.id.sticker));
        StickersVerticalActivity stickers = Works.next(editor, StickersVerticalActivity.class);
        ViewPager styles = stickers.findViewById(R.id.viewpager);
        // Waits until the style pager has both of its pages, so the shown sticker list fragment
        // belongs to a loaded style.
        StandInServer.waitFor(() -> styles.getAdapter() != null && styles.getAdapter().getCount() == 2);
        ShadowLooper.idleMainLooper();
        GridView grid = Works.fragment(stickers, StickerListFragment.class).getView().findViewById(R.id.grid);
        // The grid is laid out so it has child views to click.
        Works.layout(grid);
        // Clicks the cell at position 1, and the UI work the click posted is run before checking.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        // Picking a sticker finishes the sticker screen and returns to the editor.
        assertTrue(stickers.isFinishing());

        StickerArea sticker = OuerDatas.mWork.getPages().get(0).getStickers().get(0);
        assertTrue(sticker.getStickerSVGUrl().endsWith(".svg"));
        // The sticker's width stays 0 until its png is drawn on the page, so this is polled.
        StandInServer.waitFor(() -> sticker.getWidth() > 0); // the png is drawn on the page
        editor.findViewById(R.id.work_save).performClick();
        Works.answer("With a heart");
        // The work has an id only after the save completes, so this is polled before the stored
        // copy is read.
        StandInServer.waitFor(() -> OuerDatas.mWork.getId() != null);
        StickerArea stored = Works.stored(OuerDatas.mWork.getId()).getPages().get(0).getStickers().get(0);
        // The stored sticker must keep both image urls unchanged.
        assertEquals(sticker.getStickerPngUrl(), stored.getStickerPngUrl());
        assertEquals(sticker.getStickerSVGUrl(), stored.getStickerSVGUrl());
    }

    @Test
    public void theWideEditorOpensTheWideStickerScreen() throws Exception {
        WorkMultiEditActivity editor = Works.wideEditor();
        Works.tap(editor.findViewById(R.id.sticker));
        StickersHorizontalActivity stickers = Works.next(editor, StickersHorizontalActivity.class);
        ViewPager styles = stickers.findViewById(R.id.viewpager);
        StandInServer.waitFor(() -> styles.getAdapter() != null && styles.getAdapter().getCount() == 2);
        ShadowLooper.idleMainLooper();
        GridView grid = Works.fragment(stickers, StickerListFragment.class).getView().findViewById(R.id.grid);
        Works.layout(grid);
        // In the wide sticker screen, picking position 0 adds exactly one sticker to page 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(1, OuerDatas.mWork.getPages().get(0).getStickers().size());
    }
}
