/*
 * Draws a sequence of image layers, each with a GL texture whose id lives in the layer's layer
 * index, and can pass bitmaps through a BitmapProcessor before upload. In preview, textures are
 * shared through a static cache keyed by path hash. Missing bitmaps are decoded on a static thread
 * pool into BitmapCache and the layer, then uploaded by a later GL-thread call. During encoding
 * (VideoEncoder.enabled) the texture cache is bypassed, and bitmaps not already in BitmapCache are
 * decoded, processed and uploaded synchronously. Each drawn layer calls loadTexture, and recycled
 * layers just ahead of the current one are preloaded.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.SparseIntArray;

import com.prirorix.imoviemaker.module.edit.BitmapCache;
import com.prirorix.imoviemaker.module.animation.effect.FilterSequenceBase;
import com.prirorix.imoviemaker.tools.av.encode.VideoEncoder;
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer;
import com.prirorix.imoviemaker.tools.gpuimage.animation.Animation2;
import com.prirorix.imoviemaker.tools.gpuimage.util.TextureFactory;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TextureCacheFilter extends AnimatedAlphaFilter {

    private static final Executor executor;
    /**
     * Maps path.hashCode() to a texture id for all instances; it is filled only in preview and
     * emptied by releaseCache.
     */
    private static SparseIntArray textureCache = new SparseIntArray();
    private BitmapProcessor processor;
    private volatile int currentIndex = 0;
    private long lastTime;
    private boolean enabled=true;

    static {
        // Core threads are cores-1 clamped to 2..4, and the maximum is 2*cores+1, so 8 cores give
        // 4 and 17 and 2 cores give 2 and 5. Extra threads start only once the 128-slot queue is
        // full. Core threads also time out after 30 s idle.
        int cores = Runtime.getRuntime().availableProcessors();
        int corePoolSize = Math.max(2, Math.min(cores - 1, 4));
        int maximumPoolSize = cores * 2 + 1;
        int keepAliveSeconds = 30;
        BlockingQueue<Runnable> sPoolWorkQueue =
                new LinkedBlockingQueue<Runnable>(128);

        ThreadFactory sThreadFactory = new TaskThreadFactory();
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS, sPoolWorkQueue,
                sThreadFactory);
        threadPool.allowCoreThreadTimeOut(true);
        executor = threadPool;
    }

    /**
     * Deletes every cached texture and empties the map; GL calls need the context current on the
     * calling thread.
     */
    public static void releaseCache() {
        for (int i = 0; i < textureCache.size(); ++i) {
            int key = textureCache.keyAt(i);
            int id = textureCache.get(key);
            GLES20.glDeleteTextures(1, new int[]{id}, 0);
        }
        textureCache.clear();
    }

    @Override
    protected void prepareItem(ImageLayer item) {
        int index = this.layers.indexOf(item);
        // In preview, only the first layer is loaded up front.
        if(index == 0 &&!VideoEncoder.enabled
                && (item.getLayerIndex() == -1 || item.getLayerIndex() <= 0)){
            this.loadTexture(item, index);
        }

        this.setItemRect(item, item.getX(), item.getY(), item.getWidth(), item.getHeight());
    }

    @Override
    protected void setAlphaUniform(ImageLayer item, long currentTime) {
        this.currentIndex = this.layers.indexOf(item);
        // Called for each drawn layer; loadTexture returns at once when the layer already has a
        // texture.
        loadTexture(item, currentIndex);
        super.setAlphaUniform(item, currentTime);
    }

    @Override
    protected void uploadTransform(ImageLayer item, long currentTime) {
        Animation2 ani = item.getAnimation();
        item.reset();
        if (ani != null && enabled) {
            ani.update(currentTime, item);
        }

        GLES20.glUniformMatrix4fv(this.matrixLocation, 1, false, item.getMatrix(), 0);
        this.textureBuffer.clear();
        this.textureBuffer.put(item.getTexCoords());
    }

    @Override
    public void release() {
        // In preview only this filter's own texture and program are deleted, without
        // super.release, so layer textures stay in the static cache.
        if(!VideoEncoder.enabled){
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
            GLES20.glDeleteProgram(this.getProgram());
            super.programId = 0;
        }else {
            super.release();
        }

    }

    private void loadTexture(ImageLayer item, int index) {
        // Order of attempts: skip if the path is loading, reuse a cached id, upload the layer's
        // own bitmap, then fall back to BitmapCache or a new decode.
        if (item.getLayerIndex() == -1 || item.getLayerIndex() <= 0) {
            if (BitmapLoadThread.loadingPaths.contains(item.getPath())){
                return;
            }
            int cachedIndex = -1;
            if(!VideoEncoder.enabled){
                // SparseIntArray.get returns 0 for a missing key, which fails the > 0 test below.
                cachedIndex = textureCache.get(item.getPath().hashCode());
            }
            if (cachedIndex > 0) {
                item.setLayerIndex(cachedIndex);
            } else {
                if (item.getBitmap() != null && !item.getBitmap().isRecycled()){
                    int textureId = TextureFactory.createFromBitmap(item.getPath(), item.getBitmap(), -1, false);
                    item.setLayerIndex(textureId);
                    if(!VideoEncoder.enabled){
                        textureCache.put(item.getPath().hashCode(), textureId);
                    }
                }else {
                    if (BitmapCache.Companion.getInstance().getBitmap(item.getPath()) == null){
                        if(!VideoEncoder.enabled){
                            if (!BitmapLoadThread.loadingPaths.contains(item.getPath())){
                                // The path is marked before submission, so later frames skip it
                                // until BitmapLoadThread finishes.
                                BitmapLoadThread.loadingPaths.add(item.getPath());
                                BitmapLoadThread loadThread = new BitmapLoadThread(new WeakReference<>(item), new WeakReference<>(this));
                                executor.execute(loadThread);
                            }
                        } else {
                            // Encoding decodes on the calling thread and stores nothing in
                            // BitmapCache or the texture cache.
                            Bitmap bitmap = FilterSequenceBase.loadUnscaledBitmap(item.getPath());
                            if (bitmap == null) {
                                return;
                            }
                            Bitmap newBitmap = processor == null ? bitmap : processor.process(bitmap);
                            item.setLayerIndex(TextureFactory.createFromBitmap(item.getPath(), newBitmap, -1, false));
                            // Both bitmaps are freed after upload; the hash comparison avoids
                            // recycling twice when the processor returned its input.
                            bitmap.recycle();
                            if(bitmap.hashCode() != newBitmap.hashCode()){
                                newBitmap.recycle();
                            }
                        }
                    } else {
                        // A bitmap already in BitmapCache is uploaded without a new decode.
                        Bitmap bitmap = BitmapCache.Companion.getInstance().getBitmap(item.getPath());
                        int textureId = TextureFactory.createFromBitmap(item.getPath(), bitmap, -1, false);
                        if(!VideoEncoder.enabled){
                            textureCache.put(item.getPath().hashCode(), textureId);
                        }
                        item.setLayerIndex(textureId);
                    }
                }
            }
        }
    }

    @Override
    protected void onItemFrame(final ImageLayer item, long currentTime) {
        super.onItemFrame(item, currentTime);
    }

    @Override
    protected void onItemRecycle(ImageLayer item, int index, long currentTime) {
        super.onItemRecycle(item, index, currentTime);
        if (!VideoEncoder.enabled) {
            // Preloads layers from currentIndex to currentIndex+4; with currentIndex 3 that is
            // indices 3 to 7.
            if (index - currentIndex < 5 && index - currentIndex >= 0) {
                if (item.getLayerIndex() == -1 || item.getLayerIndex() <= 0) {
                    loadTexture(item, index);
                }
            }
        }
    }

    @Override
    protected boolean shouldDrawAt(ImageLayer item, long currentTime) {
        // Records the time of the latest visibility check before delegating.
        lastTime = currentTime;
        return super.shouldDrawAt(item, currentTime);
    }

    /**
     * Transforms a decoded bitmap before upload and may return the input itself.
     */
    public static interface BitmapProcessor {
        Bitmap process(Bitmap src);
    }

    public static class BitmapLoadThread extends Thread {
        /**
         * Paths queued or decoding, shared by every instance; loadTexture checks it before
         * starting another decode.
         */
        private static Set<String> loadingPaths = Collections.synchronizedSet(new HashSet<>());
        private WeakReference<ImageLayer> itemRef;
        private WeakReference<TextureCacheFilter> filterRef;

        BitmapLoadThread(WeakReference<ImageLayer> itemRef, WeakReference<TextureCacheFilter> filterRef) {
            this.itemRef = itemRef;
            this.filterRef = filterRef;
        }

        @Override
        public void run() {
            // Runs on the pool and makes no GL calls; loadTexture creates the texture later from
            // the bitmap set here.
            Bitmap bitmap = null;
            if (this.itemRef.get() != null) {
                bitmap = FilterSequenceBase.loadUnscaledBitmap(itemRef.get().getPath());
            }

            // If the layer or filter was collected or decoding failed, every pending path is
            // cleared, not only this one.
            if (itemRef.get() == null || bitmap == null || filterRef.get() == null) {
                loadingPaths.clear();
                return ;
            }
            ImageLayer item = itemRef.get();
            TextureCacheFilter filter = filterRef.get();
            Bitmap processed = filter.processor == null ? bitmap : filter.processor.process(bitmap);
            item.setBitmap(new WeakReference<>(processed).get());
            // The processed bitmap goes into BitmapCache, so other layers with the same path can
            // upload it without decoding.
            BitmapCache.Companion.getInstance().putBitmap(item.getPath(), processed);
            // The decoded original is recycled only when the processor produced a different
            // bitmap.
            if(processed.hashCode() != bitmap.hashCode()){
                if (!bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
            loadingPaths.remove(item.getPath());
        }
    }
}
