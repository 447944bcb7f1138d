package com.prirorix.imoviemaker.module.edit.magic;

/**
 * Retries a cover load by counting one attempt and rebinding the bean's row.
 */
class CoverLoadRetryTask implements Runnable {
    final MagicPaintAdapter adapter;
    final MagicGifViewBean paintBean;
    final int position;

    CoverLoadRetryTask(MagicPaintAdapter magicPaintAdapter, MagicGifViewBean magicGifViewBean, int position) {
        this.adapter = magicPaintAdapter;
        this.paintBean = magicGifViewBean;
        this.position = position;
    }

    @Override
    public void run() {
        this.paintBean.setLoadCoverCount(this.paintBean.getLoadCoverCount() + 1);
        this.adapter.notifyItemChanged(this.position);
    }
}
