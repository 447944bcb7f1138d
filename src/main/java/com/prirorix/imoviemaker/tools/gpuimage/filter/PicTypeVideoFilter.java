/*
 * Draws a sequence of picture layers, each with its own GL texture whose id is kept in the layer's
 * layer index, where -1 or 0 means none. During encoding (VideoEncoder.enabled), a layer's texture
 * is rebuilt synchronously from a decoded or shared bitmap each time its alpha is set. In preview,
 * decoding runs in a background LoadBitmapTask that fills VideoEditBitmapManager and the layer's
 * bitmap, and a later call on the GL thread turns that bitmap into a texture. Preview also
 * preloads the three layers after the current one and deletes textures outside a window just ahead
 * of it.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.AsyncTask;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.edit.VideoEditBitmapManager;
import com.prirorix.imoviemaker.tools.av.encode.VideoEncoder;
import com.prirorix.imoviemaker.tools.gpuimage.common.FilterPlaceholder;
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer;
import com.prirorix.imoviemaker.tools.gpuimage.animation.Animation2;
import com.prirorix.imoviemaker.tools.gpuimage.util.TextureFactory;
import com.prirorix.imoviemaker.utils.MediaUtil;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PicTypeVideoFilter extends AnimatedAlphaFilter {
    /**
     * Index and time of the layer last drawn; these are volatile because LoadBitmapTask reads
     * currentTime from a pool thread.
     */
    private volatile int currentIndex = -1;
    private volatile int lastIndex = -1;
    private volatile long currentTime = 0L;
    /**
     * Shadows the inherited enabled flag: this one only gates the animation in uploadTransform,
     * while shouldDrawAt checks super.enabled.
     */
    private boolean enabled = true;

    @Override
    protected void prepareItem(ImageLayer item) {
        int index = this.layers.indexOf(item);
        // In preview, a texture is loaded up front only for the first layer or a layer visible at
        // time 1, and only if that layer has no texture yet.
        if ((index == 0 || this.shouldDrawAt(item, 1L)) && !VideoEncoder.enabled && (item.getLayerIndex() == -1 || item.getLayerIndex() <= 0)) {
            loadTexture(item, index);
        }
        setItemRect(item, item.getX(), item.getY(), item.getWidth(), item.getHeight());
    }

    @Override
    protected void setAlphaUniform(ImageLayer item, long currentTime) {
        this.currentIndex = this.layers.indexOf(item);
        this.currentTime = currentTime;
        // During encoding this branch runs every frame, and loadTexture then deletes and recreates
        // the layer's texture.
        if ((item.getLayerIndex() == -1 || item.getLayerIndex() <= 0) ||
                VideoEncoder.enabled){
            loadTexture(item, currentIndex);
        }
        super.setAlphaUniform(item, currentTime);
    }

    @Override
    protected void uploadTransform(ImageLayer item, long currentTime) {
        Animation2 ani = item.getAnimation();
        // With setEnabled(false) or no animation, the matrix is uploaded straight after reset.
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
        super.release();
    }

    private void loadTexture(ImageLayer item, int index) {
        // Encoding path: any existing texture is deleted. If the layer lacks a live bitmap, one is
        // decoded, or the manager's copy is used when it has one. A new texture is then created
        // from that bitmap.
        if (VideoEncoder.enabled){
            if (item.getLayerIndex() != -1 && item.getLayerIndex() != 0){
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glDeleteTextures(1, new int[]{item.getLayerIndex()}, 0);
                item.setLayerIndex(-1);
            }
            if (item.getBitmap() == null || item.getBitmap().isRecycled()){
                if (VideoEditBitmapManager.Instance.get(item.getPath()) == null) {
                    Bitmap bitmap = MediaUtil.decodeScaledBitmap(item.getPath(),
                            item.getTextureId(), item.getTextureUnit(),
                            item.getDegree());
                    item.setBitmap(new WeakReference<>(bitmap).get());
                } else  {
                    Bitmap bitmap = VideoEditBitmapManager.Instance.get(item.getPath());
                    item.setBitmap(new WeakReference<>(bitmap).get());
                }
            }
            item.setLayerIndex(TextureFactory.createFromBitmap(item.getPath(),
                    item.getBitmap(), -1, false));
        }else {
            // A bitmap left by LoadBitmapTask is uploaded here on the GL thread. The layer then
            // drops its reference, so later frames reuse the texture.
            if (item.getBitmap() != null && !item.getBitmap().isRecycled()){
                item.setLayerIndex(TextureFactory.createFromBitmap(item.getPath(),
                        item.getBitmap(), -1, false));
                item.setBitmap(null);
            } else if (item.getLayerIndex() == -1 || item.getLayerIndex() <= 0) {
                // A path that is already being decoded is skipped, so each path has at most one
                // task queued.
                if (!LoadBitmapTask.loadingPaths.contains(item.getPath())){
                    // 先放到内存中
                    if (VideoEditBitmapManager.Instance.get(item.getPath()) == null) {
                        Thread loadBitmapTask = new LoadBitmapTask(new WeakReference<>(item), new WeakReference<>(this));
                        // Marking the path before execute means any call made before the task
                        // finishes sees it as loading.
                        LoadBitmapTask.loadingPaths.add(item.getPath());
                        loadBitmapTask.setName("GPUPicTypeVideoFilter----LoadBitmapTask");
                        try {
                            AsyncTask.THREAD_POOL_EXECUTOR.execute(loadBitmapTask);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A bitmap already in the shared manager is uploaded directly, with no
                        // background work.
                        Bitmap bitmap = VideoEditBitmapManager.Instance.get(item.getPath());
                        item.setLayerIndex(TextureFactory.createFromBitmap(item.getPath(),
                                bitmap, -1, false));
                    }
                }
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    protected void onItemFrame(final ImageLayer item, long currentTime) {
        super.onItemFrame(item, currentTime);
        if(!VideoEncoder.enabled){
            // Preload textures of the next layers once the current layer changes
            if (lastIndex != currentIndex){
                // With currentIndex 2 this visits layers 3, 4 and 5, ignoring indices past the end
                // of the list; lastIndex limits the preload to once per index change.
                for (int i = currentIndex + 1; i < currentIndex + 4; i++) {
                    if (i < layers.size()) {
                        ImageLayer layer = layers.get(i);
                        if (layer.getLayerIndex() == -1 || layer.getLayerIndex() <= 0) {
                            loadTexture(layer, i);
                        }
                    }
                }
                lastIndex = currentIndex;
            }
        }
    }

    @Override
    protected void onItemRecycle(ImageLayer item, int index, long currentTime) {
        super.onItemRecycle(item, index, currentTime);
        if (VideoEncoder.enabled){
            // During encoding, the layer's bitmap is recycled only when the shared manager holds
            // nothing for its path.
            if (item.getBitmap() != null && !item.getBitmap().isRecycled() && VideoEditBitmapManager.Instance.get(item.getPath()) == null){
                item.getBitmap().recycle();
            }
        }else {
            // Preview keeps textures only for indices currentIndex+1 to currentIndex+4. With
            // currentIndex 2, layers 0 to 2 and 7 onward lose their textures, and their layer
            // index returns to -1.
            if (index <= currentIndex || index > currentIndex + 4) {
                int textureId = item.getLayerIndex();
                if (textureId > 0){
                    GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                    item.setLayerIndex(-1);
                }
            }
        }
    }

    @Override
    protected boolean isActiveAt(long currentTime) {
        return super.isActiveAt(currentTime);
    }

    @Override
    protected boolean shouldDrawAt(ImageLayer item, long currentTime) {
        if (!super.enabled) {
            return false;
        } else if ((item.getStartTime() == 0 && item.getEndTime() == 0) || (currentTime >= item.getStartTime() && currentTime <= item.getEndTime()))
            return true;
        else return false;
    }

    public static class LoadBitmapTask extends Thread {
        /**
         * Shared by all filters: the paths whose decode is queued or running.
         */
        private static Set<String> loadingPaths = Collections.synchronizedSet(new HashSet<>());
        /**
         * Weak references let the layer and the filter be collected while a decode is pending.
         */
        private WeakReference<ImageLayer> itemRef;
        private WeakReference<PicTypeVideoFilter> filterRef;


        LoadBitmapTask(WeakReference<ImageLayer> layerRef, WeakReference<PicTypeVideoFilter> filterRef) {
            this.itemRef = layerRef;
            this.filterRef = filterRef;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            if (itemRef.get() != null) {
                ImageLayer item = itemRef.get();
                bitmap = MediaUtil.decodeScaledBitmap(item.getPath(),
                        item.getTextureId(), item.getTextureUnit(),
                        item.getDegree());
            }
            // The layer is read again after decoding because it may have been collected in the
            // meantime.
            if (itemRef.get() != null && bitmap != null) {
                ImageLayer item = itemRef.get();
                item.setBitmap(new WeakReference<>(bitmap).get());
                // Bitmaps that the manager evicts for the new one are recycled here.
                for (Bitmap removeBitmap : VideoEditBitmapManager.Instance.putReturnRemoves(item.getPath(), bitmap)) {
                    if (removeBitmap != null && !removeBitmap.isRecycled()) {
                        removeBitmap.recycle();
                    }
                }
                // 判断是否需要去触发一次渲染
                if (filterRef.get() != null) {
                    // Visibility is tested at the time the filter last recorded in
                    // setAlphaUniform.
                    if (filterRef.get().shouldDrawAt(item, filterRef.get().currentTime)) {
                        EventBusHelper.post(new FilterPlaceholder());
                    }
                }
                loadingPaths.remove(item.getPath());
            }else{
                // On failure every pending path is cleared, not only this one, so other layers can
                // be queued again.
                loadingPaths.clear();
            }
        }
    }
}
