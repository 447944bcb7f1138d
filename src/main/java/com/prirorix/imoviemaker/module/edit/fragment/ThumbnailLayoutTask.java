/*
 * Measures the thumbnail bar and sets the thumbnail count to divideCeil of its width by its
 * height. It then starts a new thread that loads that many thumbnails.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

class ThumbnailLayoutTask implements Runnable {
    final VideoEditProgressFragment progressFragment;

    ThumbnailLayoutTask(VideoEditProgressFragment vef) {
        progressFragment = vef;
    }

    @Override
    public void run() {
        int i = progressFragment.divideCeil(progressFragment.thumbnailBar.getWidth(), progressFragment.thumbnailBar.getHeight());
        progressFragment.thumbnailBar.setThumbnailCount(i);
        Thread thread = new Thread(new ThumbnailTask(this, i));
        thread.start();
    }
}
