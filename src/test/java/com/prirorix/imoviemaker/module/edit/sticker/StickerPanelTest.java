/*
 * Drives the editor's sticker panel through its views. One test opens the panel from the tools
 * tab, adds a sticker from the first page's grid, drags it on the preview, moves its start on the
 * sticker list's range bar and confirms; the other taps the pay button on the second page. Results
 * are read from the TextTimelineManager singleton (cleared before each editor opens), from the
 * emoji edit fragment and from the next started activity. A page's view exists only after the page
 * is made current and laid out, which page does.
 */
package com.prirorix.imoviemaker.module.edit.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditorFixture;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.sticker.fragment.VideoEmojiEditFragment;
import com.prirorix.imoviemaker.module.edit.text.adapter.TextChooseFragmentPagerAdapter;
import com.prirorix.imoviemaker.module.edit.text.view.TextStickerWidget;
import com.prirorix.imoviemaker.module.filelist.MediaFixture;
import com.prirorix.imoviemaker.subscribe.ui.home.SubscribeVideoActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The sticker panel of the editor: a sticker placed, moved and timed; a paid page asks to pay. */
@RunWith(RobolectricTestRunner.class)
public class StickerPanelTest {

    /**
     * Pairs with the EditorFixture.open in setUp.
     */
    @After
    public void closeEditor() {
        EditorFixture.close();
    }

    private VideoEditActivity editor;
    private ViewPager pages;

    @Before
    public void setUp() throws Exception {
        TextTimelineManager.getInstance().clear();
        editor = EditorFixture.open();
        // the tools tab, then its sticker button
        editor.findViewById(R.id.fragment_video_edit_bottom_tab_clip_zoom_layout).performClick();
        EditorFixture.idle();
        editor.findViewById(R.id.fragment_video_edit_tool_sticker_layout).performClick();
        // The panel appears through fragment work that runs after the click, so the test polls
        // until the fragment is added and visible before laying out and reading the pager.
        final Fragment panel = editor.getEditController().getPanelManager().getStickerFragment();
        MediaFixture.waitFor(() -> panel.isAdded() && panel.isVisible());
        EditorFixture.layout(editor);
        pages = (ViewPager) editor.findViewById(R.id.edit_sticker_viewpager);
    }

    /**
     * Makes the page current and lays the editor out so the page's fragment has a view, then
     * returns the view of the adapter's fragment at that index.
     */
    private View page(int index) {
        pages.setCurrentItem(index);
        EditorFixture.layout(editor);
        return ((TextChooseFragmentPagerAdapter) pages.getAdapter()).getItem(index).getView();
    }

    /**
     * Each event takes a fresh uptime as its down time and that plus time as its event time, so
     * time only orders the events within one gesture.
     */
    private static void touch(View view, int action, float x, float y, long time) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + time, action, x, y, 0));
    }

    @Test
    public void stickerIsPlacedMovedAndTimed() throws Exception {
        RecyclerView grid = (RecyclerView) page(0).findViewById(R.id.text_emoji_recyclerview);
        // Measuring and laying out the grid at 1080 by 600 px makes it bind holders, so the item
        // at position 3 can be clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 600);
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        EditorFixture.idle();
        VideoEmojiEditFragment stickers = editor.getEditController().getCenterPanelManager().getEmojiEditFragment();
        assertEquals(1, stickers.getChildViewCount());
        TextStickerWidget sticker = (TextStickerWidget) ((ViewGroup) stickers.getView()).getChildAt(0);
        // The new sticker gets one timeline entry running from 0 to 11000 ms.
        assertEquals(1, TextTimelineManager.getInstance().getItems().size());
        assertEquals(0, TextTimelineManager.getInstance().getTime(0).getStartTime());
        assertEquals(11000, TextTimelineManager.getInstance().getTime(0).getEndTime());

        float x = sticker.getX();
        float y = sticker.getY();
        touch(sticker, MotionEvent.ACTION_DOWN, 20, 20, 0);
        // From (20, 20) to (120, 70) is 100 px across and 50 px down, and the sticker must move by
        // the same amounts within half a pixel.
        touch(sticker, MotionEvent.ACTION_MOVE, 120, 70, 50);
        touch(sticker, MotionEvent.ACTION_UP, 120, 70, 100);
        assertEquals(x + 100, sticker.getX(), 0.5f);
        assertEquals(y + 50, sticker.getY(), 0.5f);

        // confirm opens the sticker list, where the start thumb is dragged half way in
        editor.findViewById(R.id.edit_sticker_tab_confirm_view).performClick();
        EditorFixture.idle();
        EditorFixture.layout(editor);
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.sticker_detail_recyclerview);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        View bar = row.findViewById(R.id.video_edit_sticker_detail_range_seek_bar);
        touch(bar, MotionEvent.ACTION_DOWN, 1, 5, 0);
        // Dragging from the bar's left edge to half its width moves the start to about half of
        // 11000, or 5500 ms; the 4500 to 6500 window allows for the bar's padding and thumb.
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2, 5, 50);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2, 5, 100);
        TextTimelineManager.Time time = TextTimelineManager.getInstance().getTime(0);
        assertTrue(time.toString(), time.getStartTime() > 4500 && time.getStartTime() < 6500);
        // The end time and the sticker's place on screen stay as they were.
        assertEquals(11000, time.getEndTime());
        assertEquals(x + 100, sticker.getX(), 0.5f);

        // confirming the list gives the preview its taps back
        editor.findViewById(R.id.sticker_detail_top_confirm).performClick();
        EditorFixture.idle();
        assertTrue(EditorFixture.player(editor).isControlEnabled());
    }

    @Test
    public void paidPageAsksThePaywall() throws Exception {
        // the second page is the thug-life stickers, a subscribers' category
        View pay = page(1).findViewById(R.id.sticker_choose_pay_button);
        pay.performClick();
        EditorFixture.idle();
        // The pay tap must start SubscribeVideoActivity and add no timeline item.
        Intent started = Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals(SubscribeVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, TextTimelineManager.getInstance().getItems().size());
    }
}
