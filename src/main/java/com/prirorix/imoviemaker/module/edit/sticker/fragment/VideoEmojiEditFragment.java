/*
 * Shows a layer of sticker widgets over the video surface and lets the user add, select,
 * pinch-scale and delete them. Stickers arrive as a TextBean through the fragment arguments or
 * saved state, and addSticker appends a widget to both rootView and stickerWidgets. The position
 * of a widget in stickerWidgets is the index used with TextTimelineManager and with the sticker
 * detail fragment, so selection and removal are applied at the same index in all three. The
 * activity forwards touches to intercept for pinch scaling, and widgets report taps back through
 * onStickerClick. For export, buildStickerInfos renders each widget to a positioned, timed bitmap,
 * and the summary methods produce count strings.
 */
package com.prirorix.imoviemaker.module.edit.sticker.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.FunctionRegistry;
import com.prirorix.imoviemaker.module.VideoFunction;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment;
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineManager;
import com.prirorix.imoviemaker.module.edit.text.bean.StickerInfo;
import com.prirorix.imoviemaker.module.edit.text.bean.TextBean;
import com.prirorix.imoviemaker.module.edit.text.view.TextStickerWidget;
import com.prirorix.imoviemaker.subscribe.data.SubscribeGoodsIds;
import com.prirorix.imoviemaker.utils.BitmapUtils;
import com.prirorix.imoviemaker.utils.Log2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Videos edit text fragment.
 */

public class VideoEmojiEditFragment extends VideoEditBaseFragment implements VideoEditActivity.TouchInterceptor, TextStickerWidget.OnStickerTouchingListener {

    /**
     * Set in onCreateView and again in addSticker, and cleared in onDestroyView; onStickerClick
     * checks it so taps after the view is destroyed do nothing.
     */
    private VideoEditActivity activity;
    private Context appContext;
    private View rootView;
    private TextBean textBean;

    /**
     * Pointer ids for the pinch gesture; both are set to -1 once their finger lifts.
     */
    private int primaryPointerId;
    private int secondaryPointerId;
    private boolean isPinching;
    /**
     * Ratio of the current pinch distance to the last distance that was applied.
     */
    float scaleRatio = 1;
    /**
     * While true, updateStickerVisibility returns early so playback cannot show stickers again.
     */
    private boolean isHidden = false;

    private float lastDistance = 0;
    /**
     * The surface is the video drawing area; the screen size is used to find its centered offset,
     * (screen - surface) / 2.
     */
    private int videoWidth, videoHeight;
    private int surfaceWidth, surfaceHeight;
    private int screenWidth, screenHeight;

    /**
     * Order matters: the widget at index i uses timeline entry i and detail-fragment index i.
     */
    private List<TextStickerWidget> stickerWidgets = new ArrayList<>(); //所有文字控件的集合
    private List<TextStickerWidget> removedWidgets = new ArrayList<>(); //要删除的文字控件的集合


    /**
     * A null bean, or a fragment with no activity, adds nothing.
     */
    private void addSticker(TextBean textBean) {
        if (textBean == null) return;
        activity = (VideoEditActivity) getActivity();
        if (activity == null) return;

        // The widget gets the current surface and screen sizes so it can map its own layout to the
        // surface.
        TextStickerWidget stickerWidget = new TextStickerWidget(appContext, null);
        stickerWidget.setDisplaySize(surfaceWidth, surfaceHeight, screenWidth, screenHeight);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                textBean.getWidth(),
                textBean.getWidth(), Gravity.START);

        // Places the widget near the surface center using integer division; for example, a
        // 1080x1920 surface and a 200x100 bean give x = 540 - 100 - 40 = 400 and y = 960 - 50 - 40
        // = 870.
        stickerWidget.setX(surfaceWidth / 2 - textBean.getWidth() / 2 - textBean.getWidth() / 5);
        stickerWidget.setY(surfaceHeight / 2 - textBean.getHeight() / 2 - textBean.getWidth() / 5);
        stickerWidget.setLayoutParams(params);

        stickerWidget.setTextBean(textBean);

        ((ViewGroup) rootView).addView(stickerWidget, params);
        // The new sticker starts selected, and the listener sends its taps to onStickerClick.
        stickerWidget.setSelecting(true);
        stickerWidget.setTouchingListener(this);

        // Appended last, so its index is stickerWidgets.size() - 1 at that moment.
        stickerWidgets.add(stickerWidget);
    }


    /**
     * First clears every registered Sticker function, then registers one entry per widget whose
     * bean category id appears in SubscribeGoodsIds.tertiaryGoodsIds, so two widgets with the same
     * sticker register twice.
     */
    public void submitStickers() {
        FunctionRegistry.remove(VideoFunction.Sticker);
        ArrayList<String> subscibeProductId = SubscribeGoodsIds.tertiaryGoodsIds;
        for (int i = 0; i < stickerWidgets.size(); i++) {
            TextStickerWidget widget = stickerWidgets.get(i);
            if (subscibeProductId.contains(widget.getTextBean().getCategoryId())) {
                FunctionRegistry.add(VideoFunction.create(widget.getTextBean().getId() + "", widget.getTextBean().getPath(),  VideoFunction.Sticker));
            }
        }
    }

    /**
     * Stores the new sizes only; unlike adjustStickersToSurface, it neither moves widgets nor
     * changes the screen size.
     */
    public void setVideoSurfaceSize(int surface_w, int surface_h, int video_w, int video_h) {
        surfaceWidth = surface_w;
        surfaceHeight = surface_h;
        videoWidth = video_w;
        videoHeight = video_h;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public void setContainerSize(int width, int height) {
        // During onCreateView the fragment is already added and rootView has just been inflated,
        // so the first call sizes the root to the surface.
        if (isAdded()) {
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            params.width = width;
            params.height = height;
            rootView.setLayoutParams(params);
        }
    }

    /**
     * INVISIBLE keeps each widget's layout and position, so making it visible again restores it in
     * place.
     */
    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
        if (stickerWidgets != null && stickerWidgets.size() > 0) {
            for (TextStickerWidget widget : stickerWidgets) {
                widget.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    public void setAllEditEnd(boolean isEdit) {
        for (TextStickerWidget child : stickerWidgets) {
            child.setEditEnd(isEdit);
        }
    }

    /**
     * Any index outside 0..size-1 gives an empty string instead of throwing.
     */
    public String getTextContent(int position) {
        if (position >= 0 && stickerWidgets != null && stickerWidgets.size() != 0 && position < stickerWidgets.size()) {
            return stickerWidgets.get(position).getTextBean().getText();
        }
        return "";
    }
    public String getTextPath(int position) {
        if (position >= 0 && stickerWidgets != null && stickerWidgets.size() != 0 && position < stickerWidgets.size()) {
            return stickerWidgets.get(position).getTextBean().getPath();
        }
        return "";
    }

    public String getTextId(int position) {
        if (position >= 0 && stickerWidgets != null && stickerWidgets.size() != 0 && position < stickerWidgets.size()) {
            return stickerWidgets.get(position).getTextBean().getId();
        }
        return "";
    }

    /**
     * The first back press only clears the selection and consumes the event; the base handler runs
     * only when nothing is selected.
     */
    @Override
    protected boolean onBackPressed() {
        for (TextStickerWidget child : stickerWidgets) {
            // deselect all
            if (child.getSelecting()) {
                deselectAll();
                return true;
            }
        }
        return super.onBackPressed();
    }


    /**
     * position is compared inclusively with each Time's start and end; a widget with no timeline
     * entry at its index keeps its current visibility.
     */
    public void updateStickerVisibility(int position) {

        if (isHidden) {
            return;
        }
        List<TextTimelineManager.Time> times = TextTimelineManager.getInstance().getTimes();
        if (stickerWidgets != null && stickerWidgets.size() > 0) {
            for (int i = 0; i < stickerWidgets.size(); i++) {
                TextStickerWidget view = stickerWidgets.get(i);
                if (times != null && times.size() > i) {
                    TextTimelineManager.Time time = times.get(i);
                    if (time.getStartTime() <= position && time.getEndTime() >= position) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Registers intercept with the activity, so touches the activity passes to its dispatcher
     * reach the pinch handling below.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((VideoEditActivity) getActivity()).setTouchDispatcher(this::intercept);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the surface, video and screen sizes are then read from the
        // arguments.
        rootView = inflater.inflate(R.layout.fragment_edit_text, container, false);
        setContainerSize(getArguments().getInt("surface_view_width"), getArguments().getInt("surface_view_height"));
        activity = (VideoEditActivity) getActivity();
        appContext = activity.getApplicationContext();
        videoWidth = getArguments().getInt("video_width");
        videoHeight = getArguments().getInt("video_height");
        surfaceWidth = getArguments().getInt("surface_view_width");
        surfaceHeight = getArguments().getInt("surface_view_height");
        screenWidth = getArguments().getInt("screen_width");
        screenHeight = getArguments().getInt("screen_height");

        // A non-clickable root does not take taps on empty areas of the overlay.
        rootView.setClickable(false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args == null) return;

        // On first creation, the sticker in the arguments becomes the first widget.
        textBean = args.getParcelable("EXTRA_TEXT_BEAN");
        addSticker(textBean);
    }

    // The sticker panel hands a new sticker over by showing this (already added) fragment with it.
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Only acts once the view exists; before that, onViewCreated reads the same key and adds
        // the sticker.
        if (args != null && rootView != null && args.getParcelable("EXTRA_TEXT_BEAN") != null) {
            textBean = args.getParcelable("EXTRA_TEXT_BEAN");
            addSticker(textBean);
        }
    }

    /**
     * Counts each distinct text, then writes "text*count" groups joined by "_". The first group is
     * the last widget's text, because the counting loop leaves firstText holding it, and the
     * remaining groups follow list order. For example, texts [A, B, A] give counts A=2 and B=1;
     * the result starts "A*2", A is zeroed, and the scan adds only "_B*1", giving "A*2_B*1".
     */
    public String getTextSummary() {
        ensureReady();
        // list -> map
        int fristPosition = 0;
        String firstText = getTextContent(fristPosition);
        Map<String, Integer> map = new HashMap<>();
        map.put(firstText, 1);

        // Starts at 1 because index 0 was already counted when the map was created.
        for (int i = 1; i < stickerWidgets.size(); i++) {
            firstText = getTextContent(i);
            if (map.containsKey(firstText)) {
                map.put(firstText, map.get(firstText) + 1);
            } else {
                map.put(firstText, 1);
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append(firstText);
        sb.append("*");
        sb.append(map.get(firstText));
        // A count set to 0 marks a value as already written, so each distinct value appears once.
        map.put(firstText, 0);

        for (int i = 0; i < stickerWidgets.size(); i++) {
            String nextStr = getTextContent(i);
            if (map.containsKey(nextStr) && map.get(nextStr) != 0) {
                sb.append("_");
                sb.append(nextStr);
                sb.append("*");
                sb.append(map.get(nextStr));
                map.put(nextStr, 0);
            }
        }
        map.clear();
        return sb.toString();
    }

    /**
     * Same counting and ordering as getTextSummary, applied to sticker ids.
     */
    public String getIdSummary() {
        ensureReady();
        // list -> map
        int fristPosition = 0;
        String firstText = getTextId(fristPosition);
        Map<String, Integer> map = new HashMap<>();
        map.put(firstText, 1);

        for (int i = 1; i < stickerWidgets.size(); i++) {
            firstText = getTextId(i);
            if (map.containsKey(firstText)) {
                map.put(firstText, map.get(firstText) + 1);
            } else {
                map.put(firstText, 1);
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append(firstText);
        sb.append("*");
        sb.append(map.get(firstText));
        map.put(firstText, 0);

        for (int i = 0; i < stickerWidgets.size(); i++) {
            String nextStr = getTextId(i);
            if (map.containsKey(nextStr) && map.get(nextStr) != 0) {
                sb.append("_");
                sb.append(nextStr);
                sb.append("*");
                sb.append(map.get(nextStr));
                map.put(nextStr, 0);
            }
        }
        map.clear();
        return sb.toString();
    }

    /**
     * Same counting and ordering as getTextSummary, applied to sticker paths.
     */
    public String getPathSummary() {
        ensureReady();
        // list -> map
        int fristPosition = 0;
        String firstText = getTextPath(fristPosition);
        Map<String, Integer> map = new HashMap<>();
        map.put(firstText, 1);

        for (int i = 1; i < stickerWidgets.size(); i++) {
            firstText = getTextPath(i);
            if (map.containsKey(firstText)) {
                map.put(firstText, map.get(firstText) + 1);
            } else {
                map.put(firstText, 1);
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append(firstText);
        sb.append("*");
        sb.append(map.get(firstText));
        map.put(firstText, 0);

        for (int i = 0; i < stickerWidgets.size(); i++) {
            String nextStr = getTextPath(i);
            if (map.containsKey(nextStr) && map.get(nextStr) != 0) {
                sb.append("_");
                sb.append(nextStr);
                sb.append("*");
                sb.append(map.get(nextStr));
                map.put(nextStr, 0);
            }
        }
        map.clear();
        return sb.toString();
    }

    /**
     * For each widget, captures its content view as a bitmap, rotates that bitmap by the widget's
     * rotation, and records position, scale, sizes and timeline times. A widget whose capture is
     * null or zero-sized is skipped, so the list can be shorter than stickerWidgets. Times are
     * still read with the widget's own index i.
     */
    public List<StickerInfo> buildStickerInfos() {
        if (stickerWidgets == null || stickerWidgets.size() == 0) {
            return new ArrayList<>();
        }
        List<StickerInfo> list = new ArrayList<>(stickerWidgets.size());
        for (int i = 0; i < stickerWidgets.size(); i++) {
            TextStickerWidget layout = stickerWidgets.get(i);
            float scale = layout.getScale();
            StickerInfo stickerInfo = new StickerInfo();
            stickerInfo.setPivotX(layout.getPivotX());
            stickerInfo.setPivotY(layout.getPivotY());
            stickerInfo.setRotation(layout.getRotation());
            stickerInfo.setScaleX(scale);
            stickerInfo.setScaleY(scale);
            Bitmap renderBitmap = BitmapUtils.captureView(layout.getContentView());
            if (renderBitmap != null && renderBitmap.getWidth() != 0 && renderBitmap.getHeight() != 0) {
                Matrix matrix2 = new Matrix();
                // Rotates about the bitmap center; createBitmap with this matrix returns a bitmap
                // large enough to hold the rotated image.
                matrix2.postRotate(layout.getRotation(), renderBitmap.getWidth() / 2, renderBitmap.getHeight() / 2);
                renderBitmap = Bitmap.createBitmap(renderBitmap, 0, 0, renderBitmap.getWidth(), renderBitmap.getHeight(), matrix2, true);
                // Unrotated: the window position minus the centered surface offset; for example, a
                // 2340-high screen with a 1920-high surface subtracts 210 from y.
                if (layout.getRotation() == 0) {
                    int[] location = new int[2];
                    layout.getContentView().getLocationInWindow(location);
                    stickerInfo.setX(location[0] - (screenWidth - surfaceWidth) / 2.0f);
                    stickerInfo.setY(location[1] - (screenHeight - surfaceHeight) / 2.0f);
                } else {
                    // Rotated: the rotated bitmap is centered on the widget's center in parent
                    // coordinates.
                    float centerX = layout.getX() + (layout.getWidth() / 2);
                    float centerY = layout.getY() + (layout.getHeight() / 2);
                    stickerInfo.setX(centerX - renderBitmap.getWidth() / 2.0f);
                    stickerInfo.setY(centerY - renderBitmap.getHeight() / 2.0f);
                }
                stickerInfo.setBitmap(renderBitmap);
                stickerInfo.setVideoWidth(videoWidth);
                stickerInfo.setVideoHeight(videoHeight);
                stickerInfo.setSurfaceWidth(surfaceWidth);
                stickerInfo.setSurfaceHeight(surfaceHeight);
                TextTimelineManager.Time time = TextTimelineManager.getInstance().getTime(i);
                stickerInfo.setStartTime(time.getStartTime());
                stickerInfo.setEndTime(time.getEndTime());
                list.add(stickerInfo);
            }
        }
        return list;
    }

    /**
     * Counts all children of the root view, not only stickerWidgets; the result is 0 before the
     * view is created.
     */
    public int getViewChildCount() {
        if (rootView == null){
            return 0;
        }
        return ((ViewGroup)rootView).getChildCount();
    }

    /**
     * Returns the same value as getViewChildCount.
     */
    public int getChildViewCount() {
        if (rootView == null){
            return 0;
        }
        return ((ViewGroup)rootView).getChildCount();
    }

    /**
     * Also hides each widget's controls, and -1 clears the timeline selection.
     */
    public void deselectAll() {
        for (TextStickerWidget child : stickerWidgets) {
            child.setSelecting(false);
            child.hideControls();
        }
        TextTimelineManager.getInstance().setSelected(-1);
    }

    /**
     * Out-of-range indexes are ignored; unlike a tap, it neither hides controls nor brings the
     * widget to front.
     */
    public void selectSticker(int index) {
        if (index >= 0 && index < stickerWidgets.size()) {
            TextStickerWidget layout = stickerWidgets.get(index);
            layout.setSelecting(true);
            for (TextStickerWidget child : stickerWidgets) {
                if (!child.equals(layout)) {
                    child.setSelecting(false);
                }
            }
            TextTimelineManager.getInstance().setSelected(index);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Re-adds the saved sticker only when there is saved state; addSticker ignores a missing
        // bean.
        if (savedInstanceState == null) return;

        textBean = savedInstanceState.getParcelable("EXTRA_TEXT_BEAN");
        addSticker(textBean);
    }

    public void ensureReady() {
    }

    /**
     * Moves each widget for a new surface size, computing from the old sizes held in the fields,
     * which are replaced only after the loop. x1 and y1 reduce to half the widget size, that
     * vector is rotated, and the result is scaled by new/old surface size, multiplying before the
     * integer division. With rotation 0, x comes out as offsetLeft, so offsetLeft 300 with the
     * surface width going from 1080 to 540 gives x = 150.
     */
    public void adjustStickersToSurface(int surfaceWidth, int surfaceHeight, int screenWidth, int screenHeight) {
        for (TextStickerWidget layoutSticker : stickerWidgets) {
            int[] loc1 = new int[2];
            layoutSticker.getLocationOnScreen(loc1);
            int offsetX = (this.screenWidth - this.surfaceWidth) / 2;
            int offsetY = (this.screenHeight - this.surfaceHeight) / 2;
            int offsetLeft = loc1[0] - offsetX; //左上x
            int offsetTop = loc1[1] - offsetY;  //左上y
            int centerX = offsetLeft + layoutSticker.getWidth() / 2; //图片中心点x
            int centerY = offsetTop + layoutSticker.getHeight() / 2; //图片中心点y
            double x1 = centerX - offsetLeft;
            double y1 = centerY - offsetTop;
            // Degrees divided by 180, then multiplied by PI below, gives radians.
            double angle = layoutSticker.getRotation() / 180f;
            double x2 = x1 * Math.cos(angle * Math.PI) - y1 * Math.sin(angle * Math.PI) + offsetLeft;
            double angle1 = layoutSticker.getRotation() / 180f;
            double y2 = x1 * Math.sin(angle1 * Math.PI) + y1 * Math.cos(angle1 * Math.PI) + offsetTop;
            int x = (loc1[0] - offsetX + (int) x2 - centerX) * surfaceWidth / this.surfaceWidth;
            int y = (loc1[1] - offsetY + (int) y2 - centerY) * surfaceHeight / this.surfaceHeight;
            layoutSticker.setX(x);
            layoutSticker.setY(y);
            // The widget is given the new surface and screen sizes.
            layoutSticker.setDisplaySize(surfaceWidth, surfaceHeight, screenWidth, screenHeight);
        }
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    @Override
    public boolean intercept(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Remembers the first finger of the gesture.
                primaryPointerId = ev.getPointerId(ev.getActionIndex());
                Log2.Logger.debug("FRAGMENT_TEXT_EDIT", "getActionIndex-->" + ev.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:  // 第二个手指放下
                if (ev.getActionIndex() < ev.getPointerCount()) {
                    secondaryPointerId = ev.getPointerId(ev.getActionIndex());
                    // Ids are later used as pointer indexes in getPointerDistance, so they are
                    // clamped into 0..pointerCount-1.
                    if (primaryPointerId < 0 || primaryPointerId > ev.getPointerCount() - 1) {
                        primaryPointerId = 0;
                    }
                    if (secondaryPointerId < 0 || secondaryPointerId > ev.getPointerCount() - 1) {
                        secondaryPointerId = ev.getPointerCount() - 1;
                    }
                    lastDistance = getPointerDistance(ev, primaryPointerId, secondaryPointerId);

                    isPinching = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: // 从多指到某个手指抬起
                secondaryPointerId = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Scales only while a pinch is active with at least two fingers down and the
                // second finger not lifted.
                if (isPinching && ev.getPointerCount() != 1 && secondaryPointerId != -1) {
                    float currentDistance = getPointerDistance(ev, primaryPointerId, secondaryPointerId);
                    // The ratio is relative to the last applied distance, so each step applies
                    // only the change since that step.
                    scaleRatio = currentDistance / lastDistance;  //存入一个缩放值

                    // Takes the scale of the last widget marked current, or 1 if there is none.
                    float selectedScale = 1;
                    //遍历所有的文字控件
                    for (TextStickerWidget child : stickerWidgets) {
                        if (child.isCurrentSticker()) {
                            selectedScale = child.getScale();
                        }
                    }

                    // 缩放大小限制
                    if (!(scaleRatio * selectedScale > 3) && !(scaleRatio * selectedScale < 0.5)) {
                        if (currentDistance > lastDistance + 1) { //变大
                            // Passes only the ratio; the widget's setScale decides how it combines
                            // with the current scale.
                            scaleSelectedSticker(scaleRatio);
                            lastDistance = currentDistance;
                        }
                        if (currentDistance < lastDistance - 1) {  //变小
                            scaleSelectedSticker(scaleRatio);
                            lastDistance = currentDistance;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the last finger after a pinch only ends the pinch; any other lift
                // deselects every sticker and clears the detail fragment's stickers.
                if (isPinching == true) {
                    isPinching = false;
                } else {
                    deselectAll();
                    getEditorModule().getStickerDetailFragment().clearStickers();
                }
                primaryPointerId = -1;
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Scales only the first widget marked current; if none is current, nothing changes.
     */
    private void scaleSelectedSticker(float scale) {
        TextStickerWidget selectedLayout = null;
        for (TextStickerWidget child : stickerWidgets) {
            if (child.isCurrentSticker()) {
                selectedLayout = child;
                break;
            }
        }

        if (selectedLayout != null) {
            selectedLayout.setScale(scale);
            selectedLayout.setHadScale(true);
        }
    }

    /**
     * Euclidean distance between two pointers, given by index; for example, points (0,0) and (3,4)
     * are 5 apart.
     */
    private float getPointerDistance(MotionEvent event, int id1, int id2) {

        Log2.Logger.debug("FRAGMENT_TEXT_EDIT", "ID1-->" + id1);
        Log2.Logger.debug("FRAGMENT_TEXT_EDIT", "ID2-->" + id2);
        Log2.Logger.debug("FRAGMENT_TEXT_EDIT", "event.getPointerCount-->" + event.getPointerCount());

        float x = event.getX(id1) - event.getX(id2);
        float y = event.getY(id1) - event.getY(id2);

        return (float) Math.sqrt(x * x + y * y);
    }
    @Override
    public void onStickerClick(TextStickerWidget widget, int type) {
        if (widget.isCurrentSticker() && activity != null && type == 1) {
            Log2.Logger.debug("FRAGMENT_TEXT_EDIT", "open");
        } else if (widget.isCurrentSticker() && activity != null && type == 0 && widget.isDeleteTouched()) {
            EditStatistics.reportStickerRemoved(widget.getTextBean().getText(),widget.getTextBean().getPath(),widget.getTextBean().getId());
            ((ViewGroup) rootView).removeView(widget);
            // The index is taken before the list removal, because indexOf would return -1
            // afterwards; the same index is then removed from the timeline and the detail
            // fragment.
            int stickerIndex = stickerWidgets.indexOf(widget);
            TextTimelineManager.getInstance().removeItem(stickerIndex);
            stickerWidgets.remove(widget);
            removedWidgets.remove(widget);
            getEditorModule().getStickerDetailFragment().removeSticker(stickerIndex);
        } else if (activity != null && type == 0) {
            for (TextStickerWidget child : stickerWidgets) {
                if (!child.equals(widget)) {
                    if (child.isDragging() || child.isEditing() ||child.isResizing()) { //若是处于 被拖动或者编辑 的状态 则不选中
                        return;
                    }
                }
            }
            widget.setSelecting(true);
            // bringToFront changes only the drawing order in rootView; stickerWidgets keeps its
            // order, so indexes stay aligned with the timeline.
            widget.bringToFront();
            for (TextStickerWidget child : stickerWidgets) {
                if (!child.equals(widget)) {
                    child.setSelecting(false);
                }
            }
            int stickerIndex = stickerWidgets.indexOf(widget);
            getEditorModule().getStickerDetailFragment().selectSticker(stickerIndex);
            TextTimelineManager.getInstance().setSelected(stickerIndex);
            getPlayerFragment().pausePlayer();
            getPlayerFragment().setPlaying(false);
        }
    }
}
