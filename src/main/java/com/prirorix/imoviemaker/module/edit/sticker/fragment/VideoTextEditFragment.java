/*
 * Keeps the text stickers drawn over the video preview as child widgets of a layout sized to the
 * player's surface. The stickers list stays index-for-index in step with TextTimelineQueue's
 * entries, so every add, delete and clear touches both. A new text arrives as a TextBean in the
 * arguments. It is handled in onViewCreated when the arguments came before the view existed, and
 * in setArguments when they came after. The playback position drives updateTextVisibility against
 * the queue's times, taps on widgets come back through onStickerClick, and getTextBeans turns
 * every widget into a placed bitmap with its time range.
 */
package com.prirorix.imoviemaker.module.edit.sticker.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirorix.imoviemaker.common.ui.dialog.TextConfirmDialog;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.camera.view.GuideBubbleView;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment;
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineQueue;
import com.prirorix.imoviemaker.module.edit.text.bean.StickerInfo;
import com.prirorix.imoviemaker.module.edit.text.bean.TextBean;
import com.prirorix.imoviemaker.module.edit.text.view.TextEditDialog;
import com.prirorix.imoviemaker.module.edit.text.view.TextStickerWidget;
import com.prirorix.imoviemaker.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The texts on the video: one TextStickerWidget per text, in the order of TextTimelineQueue's
 * entries (index i of the widgets is entry i of the queue). A bean arriving in the arguments
 * ("EXTRA_TEXT_BEAN", from the text panel) adds a text; the size arguments (from the player
 * layout) place it on the surface.
 */
public class VideoTextEditFragment extends VideoEditBaseFragment implements TextStickerWidget.OnStickerTouchingListener {

    boolean guideEnabled = true;
    /**
     * Left null by this class. GuideAnimListener reaches it through its runnable and checks for
     * null before showing it.
     */
    GuideBubbleView guideView;
    Context context;
    View rootView;

    /**
     * Widget i belongs to queue entry i. getStickers hands out this same list, so callers see
     * later adds and removes.
     */
    private final List<TextStickerWidget> stickers = new ArrayList<>();
    /**
     * The selected widget, or null. Every path that drops a widget or the selection resets it.
     */
    private TextStickerWidget activeSticker;
    private TextEditDialog editDialog;
    /**
     * While true, updateTextVisibility does nothing, so every text stays shown.
     */
    private boolean listMode;
    private boolean detailMode;
    private int videoWidth, videoHeight;
    /**
     * All sizes start at 0. The screen size is used only to find where the surface starts, taking
     * the surface as centered: (screen - surface) / 2.
     */
    private int surfaceWidth, surfaceHeight;
    private int screenWidth, screenHeight;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_text, container, false);
        context = getActivity();
        // Sizes the root to the surface when the arguments carry the sizes. Inflating with the
        // container gives the root layout params; without them the resize is skipped.
        readSizes(getArguments());
        // Not clickable, so touches that miss every sticker are not consumed by the root view.
        rootView.setClickable(false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.getParcelable("EXTRA_TEXT_BEAN") != null) {
            addText((TextBean) args.getParcelable("EXTRA_TEXT_BEAN"));
            // Removing the key keeps the same bean from being added a second time if these
            // arguments are handled again.
            args.remove("EXTRA_TEXT_BEAN");
        }
    }

    // The text panel hands a new bean over by showing this fragment with it and reads the new
    // sticker back (getLastSticker) right after: the text is added here, when the arguments come.
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Before the view exists, only the bundle is stored, and onViewCreated adds its bean
        // later.
        if (args == null || rootView == null) return;
        readSizes(args);
        TextBean bean = args.getParcelable("EXTRA_TEXT_BEAN");
        if (bean != null) {
            addText(bean);
            args.remove("EXTRA_TEXT_BEAN");
        }
    }

    private void readSizes(Bundle args) {
        // A bundle is read only if it has surface_view_width. Any other size key missing from it
        // reads as 0.
        if (args == null || !args.containsKey("surface_view_width")) return;
        videoWidth = args.getInt("video_width");
        videoHeight = args.getInt("video_height");
        surfaceWidth = args.getInt("surface_view_width");
        surfaceHeight = args.getInt("surface_view_height");
        screenWidth = args.getInt("screen_width");
        screenHeight = args.getInt("screen_height");
        // The root is resized to the surface so that a widget's x and y are surface coordinates.
        if (rootView != null && rootView.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            params.width = surfaceWidth;
            params.height = surfaceHeight;
            rootView.setLayoutParams(params);
        }
    }

    private void addText(TextBean textBean) {
        // A widget needs the activity as its context, so with no activity attached nothing is
        // added.
        if (textBean == null || getActivity() == null) return;
        TextStickerWidget widget = new TextStickerWidget(getActivity(), null);
        widget.setDisplaySize(surfaceWidth, surfaceHeight, screenWidth, screenHeight);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(textBean.getWidth(), textBean.getHeight(), Gravity.START);
        // Integer centering on the surface: a 1080x1920 surface and a 400x100 bean give x = 540 -
        // 200 = 340 and y = 960 - 50 = 910.
        widget.setX(surfaceWidth / 2 - textBean.getWidth() / 2);
        widget.setY(surfaceHeight / 2 - textBean.getHeight() / 2);
        widget.setTextBean(textBean);
        ((ViewGroup) rootView).addView(widget, params);
        widget.setTouchingListener(this);
        // Only the new widget is left selected.
        for (TextStickerWidget child : stickers) {
            child.setSelecting(false);
        }
        widget.setSelecting(true);
        activeSticker = widget;
        // Appended last, so it pairs with the queue's last entry and is what getLastSticker
        // returns.
        stickers.add(widget);
        // Posted, so the guide starts only after addText has returned and the widget is attached.
        rootView.post(new GuideShowRunnable(this, widget));
    }

    // Removes a text and its timeline entry (the delete confirm of TextEditDialogListener).
    void deleteSticker(TextStickerWidget widget) {
        // The index is taken before the list changes, because the same index removes the matching
        // queue entry. A widget that is not in the list changes nothing.
        int index = stickers.indexOf(widget);
        if (index < 0) return;
        ((ViewGroup) rootView).removeView(widget);
        stickers.remove(index);
        TextTimelineQueue.getInstance().removeItem(index);
        if (activeSticker == widget) activeSticker = null;
    }

    public void setActiveTextIndex(int index) {
        // An out-of-range index is ignored, such as -1 from a widget that is not in the list.
        if (index < 0 || index >= stickers.size()) return;
        activeSticker = stickers.get(index);
        for (TextStickerWidget child : stickers) {
            child.setSelecting(child == activeSticker);
        }
        // The widget is shown even when the position lies outside its time range.
        activeSticker.setVisible(true);
        TextTimelineQueue.getInstance().setSelected(index);
    }

    public void updateStickerText(String text, int type, TextStickerWidget widget) {
        if (widget == null || widget.getTextBean() == null) return;
        widget.getTextBean().setText(text);
        // Re-applies the bean so the widget picks up the new text.
        widget.setTextBean(widget.getTextBean());
        int index = stickers.indexOf(widget);
        // The queue entry at the same index gets the text too. The bound check skips this when the
        // queue is shorter than the list.
        if (index >= 0 && index < TextTimelineQueue.getInstance().getItems().size()) {
            TextTimelineQueue.getInstance().getItems().get(index).getBean().setText(text);
        }
    }

    public int getTextCount() {
        return stickers.size();
    }

    public TextStickerWidget getLastSticker() {
        // Null when there are no texts.
        return stickers.isEmpty() ? null : stickers.get(stickers.size() - 1);
    }

    public List<TextStickerWidget> getStickers() {
        return stickers;
    }

    // List mode: the text list pane is open and shows every text, whatever its time.
    public void setListMode(boolean listMode) {
        this.listMode = listMode;
        // Leaving list mode hides nothing; time-based visibility returns at the next
        // updateTextVisibility call.
        if (listMode) {
            for (TextStickerWidget child : stickers) {
                child.setVisible(true);
            }
        }
    }

    // Detail mode: the texts are picked from the list pane, not on the video.
    public void setDetailMode(boolean detailMode) {
        this.detailMode = detailMode;
        if (detailMode) {
            clearSelection();
        }
    }

    public boolean dismissEditor() {
        // Returns true only when a showing editor was closed. An editor that is no longer showing
        // keeps its reference.
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.dismiss();
            editDialog = null;
            return true;
        }
        return false;
    }

    public void setStickerTouchEnabled(boolean enabled) {
        // The inverse of setAllEditEnd: enabling touch sets edit end to false on every widget.
        for (TextStickerWidget child : stickers) {
            child.setEditEnd(!enabled);
        }
    }

    public void refreshStickers() {
        // Re-applies each widget's bean and puts the selection mark only on the active widget.
        for (TextStickerWidget child : stickers) {
            child.setTextBean(child.getTextBean());
            child.setSelecting(child == activeSticker);
        }
    }

    public void releaseSticker(TextStickerWidget widget) {
        // Unselects one widget but leaves the queue's selection as it is, unlike
        // clearActiveSticker and clearSelection.
        if (widget == null) return;
        widget.setSelecting(false);
        if (activeSticker == widget) activeSticker = null;
    }

    public void clearActiveSticker() {
        // Only the active widget is unselected, whereas clearSelection unselects every widget.
        if (activeSticker != null) {
            activeSticker.setSelecting(false);
            activeSticker = null;
        }
        TextTimelineQueue.getInstance().setSelected(-1);
    }

    public void clearSelection() {
        for (TextStickerWidget child : stickers) {
            child.setSelecting(false);
        }
        activeSticker = null;
        TextTimelineQueue.getInstance().setSelected(-1);
    }

    public void clearState() {
        // Without a view, only the list and the queue are emptied, which still keeps them in step.
        if (rootView != null) {
            for (TextStickerWidget child : stickers) {
                ((ViewGroup) rootView).removeView(child);
            }
        }
        stickers.clear();
        activeSticker = null;
        TextTimelineQueue.getInstance().clear();
    }

    public void setAllEditEnd(boolean editEnd) {
        for (TextStickerWidget child : stickers) {
            child.setEditEnd(editEnd);
        }
    }

    // Shows the texts whose time range holds the position (both ends included).
    public void updateTextVisibility(int position) {
        // In list mode every text stays shown.
        if (listMode) return;
        List<TextTimelineQueue.Time> times = TextTimelineQueue.getInstance().getTimes();
        for (int i = 0; i < stickers.size(); i++) {
            // A widget with no matching time keeps its visibility. With a range of 1000 to 3000,
            // position 3000 shows the text and 3001 hides it.
            if (times != null && times.size() > i) {
                TextTimelineQueue.Time time = times.get(i);
                stickers.get(i).setVisible(time.getStartTime() <= position && time.getEndTime() >= position);
            }
        }
    }

    // The size members below are VideoEmojiEditFragment's, for the texts.
    public void setVideoSurfaceSize(int surface_w, int surface_h, int video_w, int video_h) {
        // Only stores the sizes. Unlike setLayout, it neither moves the widgets nor resizes the
        // root.
        surfaceWidth = surface_w;
        surfaceHeight = surface_h;
        videoWidth = video_w;
        videoHeight = video_h;
    }

    public void setContainerSize(int width, int height) {
        // Acts only while the fragment is added. The stored surface size is left unchanged.
        if (isAdded()) {
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            params.width = width;
            params.height = height;
            rootView.setLayoutParams(params);
        }
    }

    // Moves the texts onto a surface of the new size (VideoEmojiEditFragment.adjustStickersToSurface):
    // the old sizes are read from the fields, which take the new ones after the loop.
    public void setLayout(int surfaceWidth, int surfaceHeight, int screenWidth, int screenHeight) {
        for (TextStickerWidget widget : stickers) {
            int[] loc = new int[2];
            widget.getLocationOnScreen(loc);
            // Where the old surface starts on screen: a screen 1080 wide and a surface 720 wide
            // put it at 180.
            int offsetX = (this.screenWidth - this.surfaceWidth) / 2;
            int offsetY = (this.screenHeight - this.surfaceHeight) / 2;
            int offsetLeft = loc[0] - offsetX;
            int offsetTop = loc[1] - offsetY;
            // For a rotated widget, the screen location is its turned top-left corner. x1 and y1
            // are always half the widget's size. Turning that vector by the rotation and adding it
            // to the corner gives the center on screen. Subtracting the unturned half-size then
            // gives the left and top the widget has before rotation, which setX and setY take.
            int centerX = offsetLeft + widget.getWidth() / 2;
            int centerY = offsetTop + widget.getHeight() / 2;
            double x1 = centerX - offsetLeft;
            double y1 = centerY - offsetTop;
            double angle = widget.getRotation() / 180f * Math.PI;
            double x2 = x1 * Math.cos(angle) - y1 * Math.sin(angle) + offsetLeft;
            double y2 = x1 * Math.sin(angle) + y1 * Math.cos(angle) + offsetTop;
            // The result is scaled by new over old surface size in integer math. At rotation 0, a
            // widget 200 pixels from the surface's left edge, moved from a surface 1080 wide to
            // one 720 wide, lands at 200 * 720 / 1080 = 133.
            widget.setX((loc[0] - offsetX + (int) x2 - centerX) * surfaceWidth / this.surfaceWidth);
            widget.setY((loc[1] - offsetY + (int) y2 - centerY) * surfaceHeight / this.surfaceHeight);
            widget.setDisplaySize(surfaceWidth, surfaceHeight, screenWidth, screenHeight);
        }
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    // The texts as bitmaps placed on the surface with their time ranges, for the export
    // (VideoEmojiEditFragment.buildStickerInfos): a text whose capture is empty is left out.
    public List<StickerInfo> getTextBeans() {
        List<StickerInfo> list = new ArrayList<>(stickers.size());
        for (int i = 0; i < stickers.size(); i++) {
            TextStickerWidget widget = stickers.get(i);
            Bitmap bitmap = BitmapUtils.captureView(widget.getContentView());
            // i still follows the widget list, not the result list, so the time below comes from
            // the matching queue entry.
            if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) continue;
            StickerInfo info = new StickerInfo();
            info.setPivotX(widget.getPivotX());
            info.setPivotY(widget.getPivotY());
            info.setRotation(widget.getRotation());
            info.setScaleX(widget.getScale());
            info.setScaleY(widget.getScale());
            Matrix matrix = new Matrix();
            // The capture is turned about its center into a new bitmap the size of the turned
            // bounding box, so a 200x100 capture at 90 degrees becomes 100x200.
            matrix.postRotate(widget.getRotation(), bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // Unrotated, the position is the content view's place in the window minus the
            // surface's offset, (screen - surface) / 2.
            if (widget.getRotation() == 0) {
                int[] location = new int[2];
                widget.getContentView().getLocationInWindow(location);
                info.setX(location[0] - (screenWidth - surfaceWidth) / 2.0f);
                info.setY(location[1] - (screenHeight - surfaceHeight) / 2.0f);
            } else {
                // Rotated, the turned bitmap is centered on the widget's center: x = getX + width
                // / 2 - turnedWidth / 2, with the widget's half-size in integer math.
                info.setX(widget.getX() + widget.getWidth() / 2 - bitmap.getWidth() / 2.0f);
                info.setY(widget.getY() + widget.getHeight() / 2 - bitmap.getHeight() / 2.0f);
            }
            info.setBitmap(bitmap);
            info.setVideoWidth(videoWidth);
            info.setVideoHeight(videoHeight);
            info.setSurfaceWidth(surfaceWidth);
            info.setSurfaceHeight(surfaceHeight);
            // getTime(i) is read for every kept widget, so the queue needs an entry at each widget
            // index.
            TextTimelineQueue.Time time = TextTimelineQueue.getInstance().getTime(i);
            info.setStartTime(time.getStartTime());
            info.setEndTime(time.getEndTime());
            list.add(info);
        }
        return list;
    }

    public String getTextSummary() {
        return summarize(TextBean::getText);
    }

    public String getItemNames() {
        return summarize(TextBean::getName);
    }

    public String getCategoryNames() {
        return summarize(TextBean::getCategory);
    }

    // "value*count" for each distinct value of the texts, joined by "_" (the format of
    // VideoEmojiEditFragment's summaries).
    private String summarize(Function<TextBean, String> field) {
        // LinkedHashMap keeps the order in which values first appear: texts Hi, Yo, Hi give
        // Hi*2_Yo*1, and no texts give an empty string.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (TextStickerWidget widget : stickers) {
            String value = field.apply(widget.getTextBean());
            counts.put(value, counts.containsKey(value) ? counts.get(value) + 1 : 1);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            if (sb.length() > 0) sb.append("_");
            sb.append(entry.getKey()).append("*").append(entry.getValue());
        }
        return sb.toString();
    }

    @Override
    public void onStickerClick(TextStickerWidget widget, int type) {
        if (getActivity() == null) return;
        // A type 0 tap on the current widget with its delete mark touched asks for confirmation,
        // and TextEditDialogListener does the removal.
        if (type == 0 && widget.isCurrentSticker() && widget.isDeleteTouched()) {
            TextConfirmDialog dialog = new TextConfirmDialog(getActivity(), true);
            dialog.setMessageRes(R.string.text_delete_confirm);
            dialog.setConfirmListener(new TextEditDialogListener(this, widget));
            dialog.show();
        } else if (type == 1 && widget.isCurrentSticker()) {
            // A type 1 tap on the current widget opens the editor on its text. applyTheme writes
            // the result back through updateStickerText, and cancel changes nothing. The dialog is
            // kept so that dismissEditor can close it.
            editDialog = new TextEditDialog(getActivity(), R.style.Theme_AppCompat_Translucent_Fullscreen,
                    new TextEditDialog.OnTextEditListener() {
                        @Override
                        public void applyTheme(String text, int editType) {
                            updateStickerText(text, editType, widget);
                        }

                        @Override
                        public void cancel() {
                        }
                    }, widget.getText(), 0);
            editDialog.show();
        } else if (type == 0) {
            // Any other type 0 tap selects the widget by its list index. bringToFront reorders
            // only the root's children, not the list, so the pairing with the queue holds. A type
            // 1 tap on a widget that is not current does nothing.
            int index = stickers.indexOf(widget);
            setActiveTextIndex(index);
            widget.bringToFront();
            getPlayerFragment().pausePlayer();
            getEditorModule().getTextFragment().bindSticker(widget);
        }
    }
}
