package com.prirorix.imoviemaker.module.edit.magic;

/**
 * Retries a cover load by counting one attempt and rebinding the first row.
 */
class CoverLoadRetryTask implements Runnable {
    final MagicPaintAdapter adapter;
    final MagicGifViewBean paintBean;

    CoverLoadRetryTask(MagicPaintAdapter magicPaintAdapter, MagicGifViewBean magicGifViewBean) {
        this.adapter = magicPaintAdapter;
        this.paintBean = magicGifViewBean;
    }

    @Override
    public void run() {
        this.paintBean.setLoadCoverCount(this.paintBean.getLoadCoverCount() + 1);
        // Always item 0, whatever position the bean holds.
        this.adapter.notifyItemChanged(0);
    }
}
