/*
 * Downloads a row's missing cover GIF on a worker thread that onBindViewHolder starts, and
 * CoverDownloadCallback carries the result back to that row.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import com.prirorix.imoviemaker.utils.FileNameUtils;

class CoverLoadTask implements Runnable {
    final MagicPaintAdapter adapter;
    final MagicPaintAdapter.PaintViewHolder holder;
    final int position;
    final MagicGifViewBean paintBean;

    CoverLoadTask(MagicPaintAdapter magicPaintAdapter, MagicGifViewBean magicGifViewBean, int i, MagicPaintAdapter.PaintViewHolder paintViewHolder) {
        this.adapter = magicPaintAdapter;
        this.paintBean = magicGifViewBean;
        this.position = i;
        this.holder = paintViewHolder;
    }

    @Override
    public void run() {
        // The attempt is counted before downloading, so the three-attempt cap in onBindViewHolder
        // holds even if no callback ever arrives.
        this.paintBean.setLoadCoverCount(this.paintBean.getLoadCoverCount() + 1);
        // For ids other than 6008, this file name matches the gifCoverPath that initPaths builds
        // from the same URL, so the next bind finds the file.
        MagicMaterialManager.getInstance().startDownload("" + this.paintBean.getPaintCoverUrl(), this.paintBean.getSaveFolder(), FileNameUtils.getFileNameFromUrl(this.paintBean.getPaintCoverUrl()) + ".gif", new CoverDownloadCallback(this));
    }
}
