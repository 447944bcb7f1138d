/*
 * Runs on a worker thread to build the sticker and font preview data for the VFX fragment. It
 * loads the emoji beans first and passes them to the sticker fragment. It then renders one bitmap
 * per font bean and passes both lists to the text fragment. Each handoff sets the fragment's
 * matching loaded flag and, if a tap came in earlier, posts that click to the main thread.
 */
package com.prirorix.imoviemaker.module.edit.fragment.bottom;

import android.graphics.Bitmap;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.module.edit.sticker.TextBeanFactory;
import com.prirorix.imoviemaker.module.edit.text.bean.TextBean;
import com.prirorix.imoviemaker.module.edit.text.view.TextPreviewView;

class TextDataLoader implements Runnable {
    final VideoEditVFXFragment fragment;

    TextDataLoader(VideoEditVFXFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        android.app.Application appContext = VideoApplication.getInstance();
        java.util.ArrayList<TextBean> emojiBeans = new TextBeanFactory(appContext).getEmojiBeans();

        // Each handoff is skipped when the activity is null or destroyed or when the target
        // fragment is null.
        if (fragment.activity != null && !fragment.activity.isDestroyed() && fragment.getEditorModule().getStickerFragment() != null) {
            fragment.getEditorModule().getStickerFragment().loadStickers(emojiBeans);
            fragment.stickerDataLoaded = true;
            if (fragment.stickerClickPending || fragment.stickerAutoClick) {
                TaskRunner.postToMain(new StickerClickTask(this));
            }
        }

        java.util.ArrayList<TextBean> fontBeans = new TextBeanFactory(appContext).getFontBeans();
        // Each bitmap is added at index i, so bitmaps.get(i) always matches fontBeans.get(i).
        java.util.ArrayList<Bitmap> bitmaps = new java.util.ArrayList(fontBeans.size());

        for (int i = 0; i < fontBeans.size(); i++) {
            TextPreviewView renderer = new TextPreviewView(appContext);
            renderer.setTextBean(fontBeans.get(i));
            bitmaps.add(i, renderer.getBitmap());
        }

        if (fragment.activity == null || fragment.activity.isDestroyed() || fragment.getEditorModule().getTextFragment() == null) {
            return;
        }

        fragment.getEditorModule().getTextFragment().setPreviewCache(bitmaps, fontBeans);
        fragment.textDataLoaded = true;
        if (fragment.textClickPending) {
            TaskRunner.postToMain(new TextClickTask(this));
        }
    }
}
