/*
 * Drives the editor's text panel through its real views. setUp opens the editor and taps the tools
 * tab's text button, and helpers send taps, drags and dialog input straight to views. chooseStyle
 * picks a grid style and a palette colour in the open panel, and toTimeline leaves both the panel
 * and the list pane. assertStyle compares a sticker's bean against the same factory and palette
 * indexes. Results are read from the fragment's stickers and from the TextTimelineQueue singleton,
 * which setUp empties because it outlives each test.
 */
package com.prirorix.imoviemaker.module.edit.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditorFixture;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.sticker.TextBeanFactory;
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineQueue;
import com.prirorix.imoviemaker.module.edit.sticker.fragment.VideoTextEditFragment;
import com.prirorix.imoviemaker.module.edit.text.bean.TextBean;
import com.prirorix.imoviemaker.module.edit.text.view.TextStickerWidget;
import com.prirorix.imoviemaker.module.edit.view.AdjustColorSelectorView;
import com.prirorix.imoviemaker.module.filelist.MediaFixture;
import com.prirorix.imoviemaker.utils.DensityUtils;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The text panel of the editor: a text typed in a style, colour and font, moved, turned, timed. */
@RunWith(RobolectricTestRunner.class)
public class TextPanelTest {

    /**
     * Runs after every test so the editor opened in setUp does not carry over into the next one.
     */
    @After
    public void closeEditor() {
        EditorFixture.close();
    }

    private VideoEditActivity editor;
    private VideoTextEditFragment texts;

    @Before
    public void setUp() throws Exception {
        // Emptied before the editor opens, so only texts made in this test are counted.
        TextTimelineQueue.getInstance().clear();
        editor = EditorFixture.open();
        // The fragment read here holds the stickers that the tests inspect through getLastSticker,
        // getStickers and getTextCount.
        texts = editor.getEditController().getCenterPanelManager().getTextEditFragment();
        // the tools tab, then its text button: the panel opens with a new text on the video
        editor.findViewById(R.id.fragment_video_edit_bottom_tab_clip_zoom_layout).performClick();
        // idle lets the tab switch finish before the text button inside that tab is clicked.
        EditorFixture.idle();
        editor.findViewById(R.id.fragment_video_edit_tool_text_layout).performClick();
        final Fragment panel = editor.getEditController().getPanelManager().getTextFragment();
        // The panel may not be up right after the click, so the test polls until it is both added
        // and visible; panel is final because the lambda captures it.
        MediaFixture.waitFor(() -> panel.isAdded() && panel.isVisible());
        // Lays out the views so that later view-holder lookups and widths use real sizes.
        EditorFixture.layout(editor);
    }

    /**
     * Sends one event straight to the view, in the view's own coordinates. The down time is read
     * now and the event time is that value plus time, so callers pass offsets of 0, 50 and 100 ms
     * within a gesture.
     */
    private static void touch(View view, int action, float x, float y, long time) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + time, action, x, y, 0));
    }

    /** The panel's confirm, then the text list's confirm: back on the timeline, texts take touches. */
    private void toTimeline() throws Exception {
        editor.findViewById(R.id.edit_text_panel_confirm).performClick();
        EditorFixture.idle();
        editor.findViewById(R.id.text_detail_top_confirm).performClick();
        EditorFixture.idle();
    }

    private static void tap(View view) throws Exception {
        // A down and an up at (40,40), 50 ms apart, inside the view, followed by idle so that
        // click handlers posted to the main looper run.
        touch(view, MotionEvent.ACTION_DOWN, 40, 40, 0);
        touch(view, MotionEvent.ACTION_UP, 40, 40, 50);
        EditorFixture.idle();
    }

    /** Taps the selected text on the video and types a new one in the edit dialog. */
    private void typeText(TextStickerWidget widget, String text) throws Exception {
        tap(widget);
        // The tap must have opened the edit dialog; otherwise the latest dialog is some other one
        // and the lookups below fail.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text_edit_dialog_input)).setText(text);
        dialog.findViewById(R.id.text_edit_dialog_confirm).performClick();
        EditorFixture.idle();
    }

    /** In the open panel: the style at the given grid place, then the colour at the given place. */
    private void chooseStyle(int style, int colour) throws Exception {
        // The text tab shows the style grid, and the grid must be laid out before
        // findViewHolderForAdapterPosition returns a holder for style.
        editor.findViewById(R.id.edit_text_panel_text).performClick();
        EditorFixture.layout(editor);
        RecyclerView styles = (RecyclerView) editor.findViewById(R.id.edit_text_recyclerview);
        styles.findViewHolderForAdapterPosition(style).itemView.performClick();
        editor.findViewById(R.id.edit_text_panel_color).performClick();
        EditorFixture.layout(editor);
        View colours = editor.findViewById(R.id.edit_color_selector);
        // The colour row is treated as 30 dp cells from its left edge, and x is the middle of cell
        // number colour: for colour 3 that is 3.5 × 30 = 105 dp, converted to pixels for this
        // density.
        float cell = DensityUtils.dpToPx(editor, 30);
        touch(colours, MotionEvent.ACTION_DOWN, cell * (colour + 0.5f), 10, 0);
        touch(colours, MotionEvent.ACTION_UP, cell * (colour + 0.5f), 10, 50);
    }

    /**
     * The indexes are the ones passed to chooseStyle. The style is looked up in a fresh
     * TextBeanFactory's font beans and the colour in AdjustColorSelectorView.COLORS; the colour is
     * compared only with the bean's first colour.
     */
    private void assertStyle(TextStickerWidget widget, int style, int colour) {
        TextBean bean = widget.getTextBean();
        assertEquals(new TextBeanFactory(editor).getFontBeans().get(style).getFontName(), bean.getFontName());
        assertEquals(AdjustColorSelectorView.COLORS[colour], bean.getColors()[0]);
    }

    @Test
    public void typedTextStandsInTheChosenStyleColourAndFont() throws Exception {
        // Style at place 2 and colour at place 3 are chosen before any text is typed.
        chooseStyle(2, 3);
        toTimeline();
        // a first tap picks the text, a second one opens its edit dialog
        tap(texts.getLastSticker());
        typeText(texts.getLastSticker(), "Hello");

        // The fragment has one text and the queue has one entry, and the typed text reaches both
        // that entry's bean and the sticker's own bean.
        assertEquals(1, texts.getTextCount());
        assertEquals("Hello", TextTimelineQueue.getInstance().getItems().get(0).getBean().getText());
        assertEquals("Hello", texts.getLastSticker().getTextBean().getText());
        // The style and colour chosen earlier survive the typing.
        assertStyle(texts.getLastSticker(), 2, 3);
    }

    @Test
    public void secondTextFromTheListKeepsItsOwnStyle() throws Exception {
        chooseStyle(2, 3);
        // Confirming only the panel leaves the list pane open, unlike toTimeline, so that the
        // pane's add button can be reached.
        editor.findViewById(R.id.edit_text_panel_confirm).performClick();
        EditorFixture.idle();
        // the list pane's add: the panel opens again with a second text on the video
        editor.findViewById(R.id.text_detail_top_add).performClick();
        EditorFixture.idle();
        chooseStyle(5, 6);
        toTimeline();

        // Each sticker keeps its own choice: the second visit to the panel does not restyle the
        // first text.
        assertEquals(2, texts.getTextCount());
        assertEquals(2, TextTimelineQueue.getInstance().getItems().size());
        assertStyle(texts.getStickers().get(0), 2, 3);
        assertStyle(texts.getStickers().get(1), 5, 6);
    }

    @Test
    public void textIsMovedTurnedScaledAndEditedAgain() throws Exception {
        toTimeline();
        TextStickerWidget widget = texts.getLastSticker();
        // The first tap picks the text, so the drag below moves it.
        tap(widget);
        float x = widget.getX();
        float y = widget.getY();
        // Down at (40,40) and a move to (140,90) in the widget's coordinates shift it 100 px right
        // and 50 px down, checked within half a pixel.
        touch(widget, MotionEvent.ACTION_DOWN, 40, 40, 0);
        touch(widget, MotionEvent.ACTION_MOVE, 140, 90, 50);
        touch(widget, MotionEvent.ACTION_UP, 140, 90, 100);
        assertEquals(x + 100, widget.getX(), 0.5f);
        assertEquals(y + 50, widget.getY(), 0.5f);

        // the handle at the bottom right is dragged outwards and round
        View handle = widget.getChildAt(widget.getChildCount() - 1);
        // The pivot in the parent's coordinates; the handle's events are placed relative to it.
        float cx = widget.getX() + widget.getPivotX();
        float cy = widget.getY() + widget.getPivotY();
        // Measured from the pivot, the finger goes from (60,30), about 67 px away at about 27
        // degrees, through (80,50), to (60,150), about 162 px away at about 68 degrees. Both
        // distance and angle change, so rotation must leave 0 and scale must rise above 1.
        touch(handle, MotionEvent.ACTION_DOWN, cx + 60, cy + 30, 0);
        touch(handle, MotionEvent.ACTION_MOVE, cx + 80, cy + 50, 50);
        touch(handle, MotionEvent.ACTION_MOVE, cx + 60, cy + 150, 100);
        touch(handle, MotionEvent.ACTION_UP, cx + 60, cy + 150, 150);
        assertNotEquals(0f, widget.getRotation(), 0.01f);
        // The failure message shows the actual scale if it stays at or below 1.
        assertTrue(String.valueOf(widget.getScale()), widget.getScale() > 1f);

        // The widget is already picked by the earlier tap, so typeText's single tap opens the
        // dialog.
        typeText(widget, "Again");
        assertEquals("Again", TextTimelineQueue.getInstance().getItems().get(0).getBean().getText());
        // Typing again leaves the widget where the drag put it.
        assertEquals(x + 100, widget.getX(), 0.5f);
    }

    @Test
    public void listPaneSetsTheTimeRange() throws Exception {
        // Confirming only the panel opens the list pane with the new text's row.
        editor.findViewById(R.id.edit_text_panel_confirm).performClick();
        EditorFixture.idle();
        EditorFixture.layout(editor);
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.text_detail_recyclerview);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The row is clicked before its seek bar is used.
        row.performClick();
        View bar = row.findViewById(R.id.text_detail_item_range_seek_bar);
        // the start thumb is dragged a quarter of the way in, the end thumb a quarter back
        float width = bar.getWidth();
        // The start thumb is grabbed at x = 1, the bar's left edge, and dropped at width / 4. The
        // end thumb is grabbed at width - 1 and dropped at width * 3 / 4. Each gesture starts with
        // its own down.
        touch(bar, MotionEvent.ACTION_DOWN, 1, 5, 0);
        touch(bar, MotionEvent.ACTION_MOVE, width / 4, 5, 50);
        touch(bar, MotionEvent.ACTION_UP, width / 4, 5, 100);
        touch(bar, MotionEvent.ACTION_DOWN, width - 1, 5, 0);
        touch(bar, MotionEvent.ACTION_MOVE, width * 3 / 4, 5, 50);
        touch(bar, MotionEvent.ACTION_UP, width * 3 / 4, 5, 100);

        TextTimelineQueue.Time time = TextTimelineQueue.getInstance().getTime(0);
        // Only ranges are asserted: start between 1500 and 3500, end between 7500 and 9500. The
        // time's toString serves as the failure message.
        assertTrue(time.toString(), time.getStartTime() > 1500 && time.getStartTime() < 3500);
        assertTrue(time.toString(), time.getEndTime() > 7500 && time.getEndTime() < 9500);
    }
}
