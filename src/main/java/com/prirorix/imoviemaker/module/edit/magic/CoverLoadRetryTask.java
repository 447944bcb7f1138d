package com.prirorix.imoviemaker.module.edit.magic;

/**
 * Retries a cover load by counting one attempt and rebinding the rows.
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
        // Rebind all rows, so the row holding the bean is refreshed wherever it sits.
        this.adapter.notifyDataSetChanged();
    }
}
