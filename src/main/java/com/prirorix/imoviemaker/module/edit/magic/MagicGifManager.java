/*
 * Process-wide registry of the magic-effect overlay views placed on a video, plus the material
 * currently chosen for new views. selectMaterial either reuses a cached MagicPenParams from
 * materialMap or starts a MagicPenLoadTask; applyMaterial stores the parameters, makes them
 * current and posts a MagicGifEvent. createView then builds a MagicGifImageView bound to the
 * current material and bean and appends it to views, whose order is stacking order: the last entry
 * not before its first frame counts as the top. Playback drives updateFrames or applyVisibility
 * per edit frame, while reset and clearAll empty the list.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.FunctionRegistry;
import com.prirorix.imoviemaker.module.VideoFunction;
import com.prirorix.imoviemaker.module.edit.VideoEditBitmapManager;
import com.prirorix.imoviemaker.module.edit.magic.loader.MagicPenLoadTask;
import com.prirorix.imoviemaker.module.edit.magic.loader.MagicPenPreloadTask;
import com.prirorix.imoviemaker.subscribe.data.SubscribeGoodsIds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MagicGifManager {
    private static MagicGifManager instance = null;

    /**
     * Placed overlay views in creation order; later entries are treated as higher by
     * findTopVisibleIndex and removeTopView.
     */
    private ArrayList<MagicGifImageView> views;

    /**
     * Views added since the last resetCount, reset or clearAll; createView adds one, removeTopView
     * subtracts one per removed view, and resetCount reads that many entries from the end of
     * views.
     */
    private int gifCount = 0;

    private MagicPenParams currentMaterial;

    private MagicGifViewBean currentBean;

    /**
     * Loaded frame parameters keyed by the bean's paint id parsed as int, so selecting the same id
     * again skips loading; a non-numeric id makes parseInt throw NumberFormatException.
     */
    private SparseArray<MagicPenParams> materialMap;

    /**
     * Per-paint-id scale keyed like materialMap; written by setScale and read by getCurrentScale
     * for the current bean.
     */
    private SparseArray<Float> scales;

    private Executor executor;

    private Context context;

    private Set<MagicPenPreloadTask> tasks;


    private boolean visible = true;

    private boolean animating;

    private boolean playing;

    private boolean busy;

    /**
     * When true, updateFrames advances only the top active view; set by showOnlyTop and cleared by
     * showAll.
     */
    private boolean topOnlyMode;

    /**
     * Posted on the event bus by applyMaterial to announce the applied material; force carries the
     * caller's flag, which selectMaterial sets to true only when a different bean was selected.
     */
    public class MagicGifEvent {

        private boolean force;
        private String name;
        private String id;

        MagicGifEvent(String name, String id, boolean force) {
            this.name = name;
            this.id = id;
            this.force = force;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isForce() {
            return force;
        }

    }

    /**
     * Holder class whose static field creates the single manager the first time getInstance reads
     * it.
     */
    private static class MagicGifManagerHolder {
        private static MagicGifManager instance = new MagicGifManager();
    }

    /**
     * The first call takes the holder's instance and runs init, which needs the application
     * context; later calls return the same object.
     */
    public static MagicGifManager getInstance() {
    	if (instance == null) {
    		instance = MagicGifManagerHolder.instance;
    		instance.init();
    	}
        return instance;
    }

    private MagicGifManager() {
        views = new ArrayList<>();
        materialMap = new SparseArray<>();
    	visible = true;
    }

    /**
     * Runs once from getInstance; since the constructor is private, scales, tasks and executor
     * exist before any instance member can be reached.
     */
    private void init(){
        context = VideoApplication.getInstance();
        // With an unbounded LinkedBlockingQueue the pool never grows past its three core threads;
        // further load and preload tasks wait in the queue.
        executor = new ThreadPoolExecutor(3, 200, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        tasks = new HashSet<>();
        scales = new SparseArray<>();
    }

    /**
     *
     * 清除缓存
     *
     * */
    public void clearAll() {
        // cancel(false) stops queued preloads without interrupting one already running.
        if(tasks != null){
            for(MagicPenPreloadTask t:tasks){
                t.cancel(false);
            }
        }

        // The shared bitmap cache is cleared, and each view is detached from its parent before the
        // list is emptied, so no dropped view stays on screen.
        VideoEditBitmapManager.Instance.clear();
        for (int i = 0; i < views.size(); i++) {
            ViewGroup holder = (ViewGroup) views.get(i).getParent();
            holder.removeView(views.get(i));
        }
        views.clear();
        gifCount = 0;
    }

    public void updateFrames( int frameIndex ) {
        boolean start = true;
        if( views.size() == 0 )
            return;

        // In top-only mode the loop exits on its first pass after updating only the top active
        // view, skipping recordPosition; with no active view nothing is updated. Otherwise each
        // view records its position for the frame and then redraws for it.
        for( int i = 0; i < views.size(); ++i ) {
            if (topOnlyMode) {
                int index = findTopVisibleIndex();
                if (index >= 0)
                    views.get(index).updateForFrame( frameIndex, start );
                return;
            }
            views.get( i ).recordPosition( frameIndex );
            views.get( i ).updateForFrame( frameIndex, start );
        }
    }

    public void setPlaying(boolean playing){
        this.playing = playing;
    }

    /**
     * Counts views already past their first frame; views still before it at the current edit
     * position are left out.
     */
    public int countActiveViews() {
        int count = 0;
        for( int i = 0; i < views.size(); ++i ){
            if (!views.get(i).isBeforeFirstFrame())
                count++;
        }
        return count;
    }

    /**
     * Concatenates each view's segments in view order into one flat list covering every placed
     * effect.
     */
    public ArrayList<MagicEffectData> collectMagicData() {
        ArrayList<MagicEffectData> list = new ArrayList<>();
        for( int i = 0; i < views.size(); ++i ) {
            list.addAll( views.get( i ).buildSegments() );
        }
        return list;
    }

    /**
     * Returns the last view already past its first frame, or -1. Callers check for -1 before
     * indexing with the result.
     */
    private int findTopVisibleIndex() {
        if (views.isEmpty())
            return -1;
        // Example: with three views where index 2 is still before its first frame and index 1 is
        // not, the result is 1.
        for (int i = views.size() - 1; i >= 0; i--) {
            if (!views.get(i).isBeforeFirstFrame()){
                return i;
            }
        }
        return -1;
    }

    public MagicPenParams getCurrentMaterial() {
        return currentMaterial;
    }

    public MagicGifViewBean getCurrentBean(){
        return currentBean;
    }

    /**
     * Returns null when no bean is current or no scale was stored for its id; the boxed Float
     * keeps that case apart from a stored 0.
     */
    public Float getCurrentScale(){
        if(currentBean == null){
            return null;
        }
        return scales.get(Integer.parseInt(currentBean.getPaintIdString()));
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isBusy(){
        return busy;
    }

    public boolean isVisible(){
        return visible;
    }

    /**
     * Rebuilds the Magic entries in FunctionRegistry: all are removed first, then one entry is
     * added for each view whose paint id is in SubscribeGoodsIds.primaryGoodsIds.
     */
    public void reportUsedFunctions() {
        FunctionRegistry.remove(VideoFunction.Magic);
        for(int i = 0; i < views.size(); ++i) {
            String id = views.get( i ).getMagicPenViewBean().getPaintIdString();
            String name = views.get( i ).getMagicPenViewBean().getPaintName();

            if( SubscribeGoodsIds.primaryGoodsIds.contains( id ) ) {
                FunctionRegistry.add( VideoFunction.create(id,  name, VideoFunction.Magic) );
            }

        }
    }

    /**
     * Returns false with nothing changed when there are no views; otherwise makes every view
     * visible and leaves top-only mode.
     */
    public boolean showAll() {
        if( views.size() == 0 ) {
            return false;
        }
        int i;
        for( i = 0; i < views.size(); ++i ){
            views.get( i ).setVisibility(View.VISIBLE);
        }
        topOnlyMode = false;
        return true;
    }

    /**
     * 清空所有动画效果，重置播放状态
     */
    public void reset() {
        currentBean = null;
        currentMaterial = null;
        materialMap.clear();
        scales.clear();
        // Unlike clearAll, views leave the list without being removed from their parents, and
        // preload tasks and the bitmap cache are untouched.
        views.clear();
        playing = false;
        gifCount = 0;
    }

    /**
     * Hides every view, then shows only the top active one. If no view is active, none is shown.
     */
    public boolean showOnlyTop() {
        if( views.size() == 0 )
            return false;
        int i;
        for( i = 0; i < views.size(); ++i ){
            views.get( i ).setVisibility(View.GONE);
        }
        int top = findTopVisibleIndex();
        if (top >= 0)
            views.get(top).setVisibility(View.VISIBLE);
        // Set even when no view is active, so later updateFrames calls also update only the top
        // view.
        topOnlyMode = true;
        return true;
    }

    /**
     * Cancels each view's scheduled frame tasks without changing the list or any visibility.
     */
    public void refreshViews(){
        for (int i = 0; i < views.size(); i++) {
            views.get(i).cancelPendingTasks();
        }
    }

    /**
     * Removes the top active view, then also drops each remaining view still before its first
     * frame, detaching it from its parent and decrementing gifCount for each. Returns false only
     * when the list is empty or no view is active.
     */
    public boolean removeTopView() {
        if( views.size() == 0 )
            return false;
        int toRemove = findTopVisibleIndex();
        if( toRemove < 0 )
            return false;
        MagicGifImageView gifImageView = views.get( toRemove );
        views.remove( toRemove );
        gifCount--;
        ViewGroup holder = (ViewGroup) gifImageView.getParent();
        holder.removeView(gifImageView) ;
        // Views to drop are gathered during the scan and removed after it, since removing inside
        // the index loop would shift entries and skip some.
        ArrayList<MagicGifImageView> temViews = new ArrayList<MagicGifImageView>();

        for( int i = 0; i < views.size(); ++i ) {
            MagicGifImageView v = views.get( i );
            if( v.isBeforeFirstFrame() ) {
                temViews.add( v );
                ViewGroup h = (ViewGroup) v.getParent();
                h.removeView( v );
                gifCount--;
            }
        }
        for( int i=0;i< temViews.size();i++ ) {
            views.removeAll( temViews );
        }
        temViews.clear();

        return true;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * 重置动效数量
     */
    public void resetCount(boolean isLocalMagics) {
        if( gifCount == 0 ) {
            return;
        }
        MagicGifImageView v;
        String namesString = "";
        String idString = "";
        // Walks the last gifCount views from newest to older, joining paint names and ids with
        // '*'; example, with gifCount 2, newest name A and the one before B, the names become
        // "A*B".
        for( int i = 1; i <= gifCount; ++i ) {
            v = views.get(views.size() - i);
            if( i != 1 ) {
                namesString += "*";
                idString += "*";
            }
            namesString += v.getMagicPenViewBean().getPaintName();
            idString += v.getMagicPenViewBean().getPaintIdString();
        }
        // The count restarts at zero while every view stays in the list.
        gifCount = 0;
    }

    /**
     * Preloads the three entries after index in paintNameIdList, wrapping around, plus the given
     * path. Example: index 4 in a list of 6 takes positions 5, 0 and 1; index 0 in a list of 2
     * takes 1, 0, 1. An empty list makes the modulo throw ArithmeticException.
     */
    void startPreviewTask(int index, ArrayList<String> paintNameIdList, String path) {
        ArrayList<String> names = new ArrayList<>(3);
        for(int i=1;i<=3;i++){
            names.add(paintNameIdList.get((index+i)%paintNameIdList.size()));
        }
        ArrayList<String> paths = new ArrayList<>(1);
        paths.add(path);
        MagicPenPreloadTask task = new MagicPenPreloadTask(null, null);
        // Kept in tasks so clearAll can cancel it later.
        tasks.add(task);
        task.executeOnExecutor(executor, names, paths);
    }

    public void clearScales() {
        scales.clear();
    }

    /**
     * Stores into the shared VideoEditBitmapManager cache keyed by file path; getCachedBitmap
     * reads from the same cache.
     */
    public void cacheBitmap(String path, Bitmap bitmap) {
        VideoEditBitmapManager.Instance.put(path, bitmap);
    }

    /**
     * Pushes the video dimensions to every view placed so far; a view created later does not get
     * them from this call.
     */
    public void setVideoSize(int width, int height) {
        for (int i=0; i<views.size(); i++) {
            MagicGifImageView view = views.get(i);
            view.setVideoWidth(width);
            view.setVideoHeight(height);
        }
    }

    public Bitmap getCachedBitmap(String path) {
        return VideoEditBitmapManager.Instance.get(path);
    }

    /**
     * A cached material is reused at once, with force true only when the bean differs by reference
     * from the current one. Otherwise the bean becomes current and MagicPenLoadTask loads its
     * frames on the executor.
     */
    public void selectMaterial(MagicGifViewBean bean, ViewGroup layoutGif) {
        if (materialMap.get(Integer.parseInt(bean.getPaintIdString())) != null) {
            currentMaterial = materialMap.get(Integer.parseInt(bean.getPaintIdString()));
            if (currentBean != bean) {
                currentBean = bean;
                getInstance().applyMaterial(currentMaterial, true);
            } else {
                getInstance().applyMaterial(currentMaterial, false);
            }
        } else {
            currentBean = bean;
            // currentMaterial is not changed in this branch, so until applyMaterial runs,
            // createView pairs the earlier material with the new bean.
            new MagicPenLoadTask(layoutGif, null)
                    .executeOnExecutor(executor, bean.getGifFramePath());
        }
    }

    /**
     * Returns null when no material has been applied. With firstFrameOnly the view shows frame 0
     * but is neither added to views nor counted, so the manager does not track it; otherwise it
     * becomes the top of the stack.
     */
    MagicGifImageView createView(boolean firstFrameOnly) {
        if (currentMaterial == null) {
            return null;
        }
        Application application = VideoApplication.getInstance();
        MagicGifImageView imageView = new MagicGifImageView(application);
        imageView.bind(currentMaterial, currentBean);
        imageView.showFrame(0);
        if (!firstFrameOnly) {
            views.add(imageView);
            gifCount = gifCount + 1;
        }
        return imageView;
    }

    /**
     * Lets each view recompute whether it is before its first frame at editFrameIndex; the return
     * value is false in every case.
     */
    public boolean setFrameIndex(int editFrameIndex) {
        if( views.size() == 0 )
            return false;
        int i;
        for( i = 0; i < views.size(); ++i ){
            views.get( i ).updateBeforeFirstFrame( editFrameIndex );
        }
        return false;
    }

    /**
     * Ignored when no bean is current; otherwise stores the scale under the current paint id,
     * replacing any earlier value.
     */
    public void setScale(float scale) {
        if (currentBean != null) {
            scales.put(Integer.parseInt(currentBean.getPaintIdString()), scale);
        }
    }

    /**
     * Ignored when no bean is current. Caching under the bean's id is what lets selectMaterial
     * skip loading on the next selection of that id.
     */
    public void applyMaterial(MagicPenParams magicPenParams, boolean force) {
        if (currentBean == null) {
            return;
        }
        materialMap.put(Integer.parseInt(currentBean.getPaintIdString()), magicPenParams);
        currentMaterial = magicPenParams;
        EventBusHelper.post(new MagicGifEvent(currentBean.getPaintName(), currentBean.getPaintIdString(), force));
    }

    /**
     * Any visibility other than INVISIBLE or GONE makes each view redraw for the frame through
     * updateForFrame; INVISIBLE and GONE are set on each view directly.
     */
    public void applyVisibility(int visibility, int editFrameIndex, boolean start) {
        for (int i = 0; i < views.size(); ++i) {
            if (visibility != View.INVISIBLE && visibility != View.GONE) {
                views.get(i).updateForFrame(editFrameIndex, start);
            } else {
                views.get(i).setVisibility(visibility);
            }
        }
    }
    /**
     * 按新的尺寸重新设置每一个view的位置
     */
    public void layoutViews(int lastWidth, int lastHeight) {

        int surfaceViewWidth = 0;
        int surfaceViewHeight = 0;
        int horizontalMargin = 0;
        int verticalMargin = 0;
        for (int i = 0; i < views.size(); i++) {
            int[] screenPosition = new int[2];
            MagicGifImageView view = views.get(i);
            // Surface size and centering margins are read once, from the first view, and reused
            // for every view in the loop.
            if (surfaceViewWidth == 0) {
                surfaceViewWidth = view.getSurfaceViewWidth();
                surfaceViewHeight = view.getSurfaceViewHeight();
                int screenWidth = view.getScreenWidth();
                int screenHeight = view.getScreenHeight();
                horizontalMargin = (screenWidth - surfaceViewWidth) / 2;
                verticalMargin = (screenHeight - surfaceViewHeight) / 2;
            }
            view.getLocationOnScreen(screenPosition);
            // Maps screen position to the new size: subtract the margin, then scale by lastWidth
            // over the surface width. Example: screen x 140, margin 40, surface width 1000,
            // lastWidth 500 gives (100*500)/1000 = 50, with integer division truncating.
            int x = ((screenPosition[0] - horizontalMargin) * lastWidth) / surfaceViewWidth;
            int y = ((screenPosition[1] - verticalMargin) * lastHeight) / surfaceViewHeight;
            view.setX(x);
            view.setY(y);
            view.rescalePositions(lastWidth, lastHeight);
        }
    }
}
