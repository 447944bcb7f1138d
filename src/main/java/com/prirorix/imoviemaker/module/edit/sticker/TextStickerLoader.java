/*
 * Loads a rendered image of a text sticker widget into an ImageView off the caller's thread. load
 * tags the view with the bean key plus its key suffix and posts a request to StickerHandler on the
 * main looper. On a cache miss the handler queues a StickerTask on a single-thread executor. The
 * task captures the widget's content view into a bitmap and posts it back to be shown and cached.
 * The view tag links each request to its view, and the lock serializes captures within this
 * loader.
 */
package com.prirorix.imoviemaker.module.edit.sticker;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.prirorix.imoviemaker.module.edit.text.view.TextStickerWidget;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 贴图加载处理
 */
public class TextStickerLoader {

    private static final ThreadFactory threadFactory = new StickerThreadFactory();
    private final Object lock = new Object();
    private Handler handler = new StickerHandler(this, Looper.getMainLooper());
    /**
     * The executor has one worker thread, so captures run one after another in the order they were
     * queued.
     */
    protected ExecutorService executor =
            Executors.newSingleThreadExecutor(threadFactory);

    public void load(ImageView view, TextStickerWidget widget) {
        if (widget == null || view == null) {
            return;
        }
        // The handler and the task both compare against this tag, so it is set before the message
        // is sent.
        view.setTag(widget.getTextBean().getKey() + widget.getTextBean().getKeySuffix());
        Message message = Message.obtain(handler, 101);
        StickerPayload payload = new StickerPayload();
        payload.view = view;
        payload.widget = widget;
        message.obj = payload;
        handler.sendMessage(message);
    }

    class StickerPayload {
        ImageView view;
        Bitmap bitmap;
        TextStickerWidget widget;

        private StickerPayload() {}
    }

    class StickerTask implements Runnable {

        /**
         * Held weakly so a pending task does not keep a discarded view alive.
         */
        private final WeakReference<ImageView> viewRef;
        private TextStickerWidget widget;

        StickerTask(ImageView view, TextStickerWidget widget) {
            this.viewRef = new WeakReference<>(view);
            this.widget = widget;
        }

        @Override
        public void run() {
            if (widget == null) {
                return;
            }
            ImageView imageView = viewRef.get();
            if (imageView == null) {
                return;
            }
            String tmpId = (String) imageView.getTag();
            Bitmap bitmap;
            synchronized (lock) {
                // If the view was rebound to another widget since queuing, the tag no longer
                // matches and the old capture is not delivered.
                if (widget == null || !tmpId.endsWith(widget.getTextBean().getKey() + widget.getTextBean().getKeySuffix())) {
                    return;
                }
                bitmap = com.prirorix.imoviemaker.utils.BitmapUtils.captureView(widget.getContentView());

                Message message = Message.obtain(handler, 100);
                StickerPayload payload = new StickerPayload();
                payload.view = imageView;
                payload.bitmap = bitmap;
                payload.widget = widget;
                message.obj = payload;
                handler.sendMessage(message);
            }
        }
    }
}
