/*
 * Main-thread half of the sticker pipeline. TextStickerLoader posts code 101 with a view and
 * widget, and this handler either shows a cached bitmap or queues a StickerTask. The task posts
 * code 100 with a captured bitmap, which is shown and cached here. Messages run on the Looper
 * given, which TextStickerLoader sets to the main looper.
 */
package com.prirorix.imoviemaker.module.edit.sticker;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.prirorix.imoviemaker.module.edit.VideoEditBitmapManager;
import com.prirorix.imoviemaker.module.edit.text.view.TextStickerWidget;

class StickerHandler extends Handler {

    final TextStickerLoader owner;

    StickerHandler(TextStickerLoader owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            // 图片已生成，显示并缓存
            case 100:
                TextStickerLoader.StickerPayload payload = (TextStickerLoader.StickerPayload) message.obj;
                // The bitmap is cached under the view's tag, which load sets to the bean key plus
                // the key suffix.
                String id = (String) payload.view.getTag();
                Bitmap bitmap = payload.bitmap;
                if (bitmap != null && !bitmap.isRecycled() && payload.view != null) {
                    payload.view.setImageBitmap(payload.bitmap);
                    VideoEditBitmapManager.Instance.put(id, payload.bitmap);
                }
                break;
            // 请求加载图片，缓存未命中时交给后台任务
            case 101: {
                payload = (TextStickerLoader.StickerPayload) message.obj;
                final ImageView tmp = payload.view;
                final TextStickerWidget tmpWidget = payload.widget;
                // The lookup key joins the sticker key and the key suffix, so one sticker with
                // different suffixes has separate cache entries.
                final String id2 = tmpWidget.getTextBean().getStickerKey() + tmpWidget.getTextBean().getKeySuffix();
                Bitmap bitmap2 = VideoEditBitmapManager.Instance.get(id2);
                // Null or recycled entries count as misses and go to a background task. On a hit
                // the image is set at once on this thread.
                if (bitmap2 == null || bitmap2.isRecycled()) {
                    owner.executor.submit(owner.new StickerTask(tmp, tmpWidget), true);
                } else {
                    tmp.setImageBitmap(bitmap2);
                }
                break;
            }
            default:
                break;
        }
    }
}
