/*
 * Runs the wide editor through a two-page work. Three coloured photos are imported, then the
 * full-screen preview grid is used to drag page one onto page two, and the order change is checked
 * in OuerDatas.mWork. From the grid's preview it opens the page-curl screen and swipes one sheet
 * over. Back in the editor, "next" on the last page opens the page selector, which adds a third
 * page marked as added. Later steps read the same OuerDatas.mWork the earlier steps changed, so
 * the order of the steps matters.
 */
package com.weldevo.specialprint.works;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.system.global.OuerDatas;
import com.weldevo.specialprint.ui.activity.WorkMultiEditActivity;
import com.weldevo.specialprint.ui.activity.WorkMultiFullPreviewActivity;
import com.weldevo.specialprint.ui.activity.WorkMultiPageSelectorActivity;
import com.weldevo.specialprint.ui.activity.WorkMultiRealPreviewActivity;
import com.weldevo.specialprint.ui.views.MyViewPager;
import com.weldevo.specialprint.ui.views.curlpager.CurlView;
import com.weldevo.specialprint.ui.views.dynamicgridview.DynamicGridView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/** Full-screen preview, pages reordered by drag, the page-curl preview, and pages added. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewTest {

    /**
     * Runs once before the class so the editor and page data have a server to load from.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Logs in before each test, as the editor calls need a session.
     */
    @Before
    public void login() throws Exception {
        Works.login("13800000000");
    }

    @Test
    public void previewReorderCurlAndAddPages() throws Exception {
        WorkMultiEditActivity editor = Works.wideEditor();
        MyViewPager pages = editor.findViewById(R.id.myviewpager);
        // The three photos are given as ARGB colours, then imported and all three picked.
        Works.photos(0xffcc3333, 0xff33cc33, 0xff3333cc);
        Works.tap(editor.findViewById(R.id.imports));
        Works.pick(editor, 3);
        // Waits for the dialog raised after the pick and confirms it with its right button, which
        // lets the import go on.
        StandInServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.base_id_dialog_right) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.base_id_dialog_right).performClick();
        ShadowLooper.idleMainLooper();
        // Both pages are drawn before the preview, so their layers exist.
        Works.draw(Works.page(editor, 0));
        Works.draw(Works.page(editor, 1));

        editor.findViewById(R.id.preview).performClick();
        WorkMultiFullPreviewActivity full = Works.next(editor, WorkMultiFullPreviewActivity.class);
        DynamicGridView grid = full.findViewById(R.id.grid);
        StandInServer.waitFor(() -> grid.getAdapter() != null);
        Works.layout(grid);
        assertEquals(3, grid.getCount()); // two pages and the "add page" cell
        // long press the first page, drag it onto the second, let go
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        View second = grid.getChildAt(1);
        // The centre of the second cell, for example left 360 and width 360 give x 540. The move
        // and lift at that point drop the first page onto the second.
        float x = second.getLeft() + second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
        Works.touch(grid, MotionEvent.ACTION_MOVE, x, y);
        Works.touch(grid, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper();
        // After the drop the pages have swapped: tpp8 is now first and tpp7 second.
        assertEquals("tpp8", OuerDatas.mWork.getPages().get(0).getTemplatePageId());
        assertEquals("tpp7", OuerDatas.mWork.getPages().get(1).getTemplatePageId());

        full.findViewById(R.id.preview).performClick();
        WorkMultiRealPreviewActivity real = Works.next(full, WorkMultiRealPreviewActivity.class);
        CurlView curl = real.findViewById(R.id.curl);
        Works.layout(curl);
        Works.draw(curl);
        // A swipe from x 600 to x 100 at a fixed y of 300 runs right to left, which turns the curl
        // view forward by one sheet.
        Works.touch(curl, MotionEvent.ACTION_DOWN, 600, 300);
        Works.touch(curl, MotionEvent.ACTION_UP, 100, 300);
        assertEquals(1, curl.getCurrentIndex()); // the sheet is turned

        // Position 1 is the last of the two pages, where "next" opens the page selector instead of
        // moving on.
        pages.setCurrentItem(1);
        editor.findViewById(R.id.next_img).performClick(); // on the last page "next" adds pages
        WorkMultiPageSelectorActivity selector = Works.next(editor, WorkMultiPageSelectorActivity.class);
        GridView offered = selector.findViewById(R.id.grid);
        Works.layout(offered);
        // Picking the first offered page and confirming adds it to the work: the page count goes
        // from 2 to 3.
        offered.getChildAt(0).findViewById(R.id.image).performClick();
        selector.findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(true, OuerDatas.mWork.getPages().get(2).isAddedPage());
    }
}
