/*
 * Loads a text item's icon into an ImageView without blocking the caller. load tags the view with
 * the bean key and posts a request to IconHandler on the main looper. On a cache miss the handler
 * submits an IconTask to a single-thread executor, which decodes the bitmap from a drawable
 * resource or a file and posts it back for display and caching. The view tag ties each request to
 * its view, and the lock serializes the decode step of this loader's tasks.
 */
package com.prirorix.imoviemaker.module.edit.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.prirorix.imoviemaker.module.edit.text.bean.TextBean;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 文字图标加载处理
 */
public class TextIconLoader {

    private static final ThreadFactory threadFactory = new IconThreadFactory();
    private final Object lock = new Object();
    private Handler handler = new IconHandler(this, Looper.getMainLooper());
    /**
     * The executor has a single worker thread, so queued icon tasks run one at a time in
     * submission order.
     */
    protected ExecutorService executor =
            Executors.newSingleThreadExecutor(threadFactory);
    /**
     * Used only to resolve drawable resource ids into drawables.
     */
    private Context context;

    public TextIconLoader(Context context) {
        this.context = context;
    }

    public void load(ImageView view, TextBean textBean) {
        if (textBean == null || view == null) {
            return;
        }
        // The tag must be set before posting, because IconHandler and IconTask both read it to
        // learn which bean the view now shows.
        view.setTag(textBean.getKey());
        Message message = Message.obtain(handler, 101);
        IconPayload payload = new IconPayload();
        payload.view = view;
        payload.bean = textBean;
        message.obj = payload;
        handler.sendMessage(message);
    }

    class IconPayload {
        ImageView view;
        Bitmap bitmap;
        TextBean bean;

        private IconPayload() {}
    }

    class IconTask implements Runnable {

        /**
         * Held weakly so a queued task does not keep a discarded view alive. A collected view ends
         * the task early.
         */
        private final WeakReference<ImageView> viewRef;
        private TextBean tmpBean;

        IconTask(ImageView view, TextBean textBean) {
            this.viewRef = new WeakReference<>(view);
            this.tmpBean = textBean;
        }

        @Override
        public void run() {
            if (tmpBean == null) {
                return;
            }
            ImageView imageView = viewRef.get();
            if (imageView == null) {
                return;
            }
            String tmpId = (String) imageView.getTag();
            Bitmap bitmap;
            synchronized (lock) {
                // If the view was rebound to another bean after this task was queued, its tag no
                // longer ends with this key and the result is dropped.
                if (tmpBean == null || !tmpId.endsWith(tmpBean.getKey())) {
                    return;
                }
                // A nonzero resource id takes precedence over the file path.
                if (tmpBean.getResId() != 0) {
                    bitmap = com.prirorix.imoviemaker.module.edit.trim.BitmapUtils.drawableToBitmap(
                            ContextCompat.getDrawable(context, tmpBean.getResId()));
                } else {
                    bitmap = com.prirorix.imoviemaker.utils.BitmapUtils.decodeFile(tmpBean.getPath());
                }
                Message message = Message.obtain(handler, 100);
                IconPayload payload = new IconPayload();
                payload.view = imageView;
                payload.bitmap = bitmap;
                payload.bean = tmpBean;
                message.obj = payload;
                handler.sendMessage(message);
            }
        }
    }
}
