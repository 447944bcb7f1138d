/*
 * Main-thread half of the text icon pipeline. TextIconLoader posts code 101 with a view and bean,
 * and this handler either shows a cached bitmap or queues an IconTask on the owner's executor. The
 * task later posts code 100 with the decoded bitmap, which is displayed and cached here. Messages
 * run on the Looper passed in, which TextIconLoader sets to the main looper, so all view updates
 * happen on that thread.
 */
package com.prirorix.imoviemaker.module.edit.sticker;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.prirorix.imoviemaker.module.edit.VideoEditBitmapManager;
import com.prirorix.imoviemaker.module.edit.text.bean.TextBean;

class IconHandler extends Handler {

    final TextIconLoader owner;

    IconHandler(TextIconLoader owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            // 图片已生成，显示并缓存
            case 100:
                TextIconLoader.IconPayload iconPayload = (TextIconLoader.IconPayload) message.obj;
                // TextIconLoader.load set this tag to the bean key, so the bitmap is cached under
                // the same key that case 101 looks up.
                String id = (String) iconPayload.view.getTag();
                Bitmap bitmap = iconPayload.bitmap;
                if (bitmap != null && !bitmap.isRecycled() && iconPayload.view != null) {
                    iconPayload.view.setImageBitmap(iconPayload.bitmap);
                    VideoEditBitmapManager.Instance.put(id, iconPayload.bitmap);
                }
                break;
            // 请求加载图片，缓存未命中时交给后台任务
            case 101: {
                iconPayload = (TextIconLoader.IconPayload) message.obj;
                final ImageView tmp = iconPayload.view;
                final TextBean tmpBean = iconPayload.bean;
                final String id2 = tmpBean.getKey();
                Bitmap bitmap2 = VideoEditBitmapManager.Instance.get(id2);
                // A recycled cached bitmap counts as a miss. The Boolean passed to submit only
                // becomes the Future's result, which is not read here.
                if (bitmap2 == null || bitmap2.isRecycled()) {
                    owner.executor.submit(owner.new IconTask(tmp, tmpBean), true);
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
