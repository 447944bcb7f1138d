/*
 * Handles a tap on one magic paint row, using the bean, holder and position captured at bind time.
 * A bean the adapter reports as locked opens either the resource store detail page or the
 * subscription flow, and SubscribeCallback later resumes the normal click. Any other bean goes
 * straight to handleItemClick.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.app.Activity;
import android.view.View;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.resstore.ResStoreDetailActivity;
import com.prirorix.imoviemaker.module.resstore.sticker.MagicMaterialManager;
import com.prirorix.imoviemaker.module.resstore.model.bean.MagicMaterialBean;
import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance;
import com.prirorix.imoviemaker.subscribe.manager.OppInfo;
import com.prirorix.imoviemaker.subscribe.manager.SubscribeOppManager;

class PaintClickListener implements View.OnClickListener {
    final MagicPaintAdapter adapter;
    final MagicPaintAdapter.PaintViewHolder holder;
    final int position;
    final MagicGifViewBean paintBean;

    PaintClickListener(MagicPaintAdapter magicPaintAdapter, MagicGifViewBean magicGifViewBean, int i, MagicPaintAdapter.PaintViewHolder paintViewHolder) {
        this.adapter = magicPaintAdapter;
        this.paintBean = magicGifViewBean;
        this.position = i;
        this.holder = paintViewHolder;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.isLocked(this.paintBean)) {
            // Stored so the PurchaseStateEvent handler and the download tasks can find this row
            // after the purchase flow.
            this.adapter.selectedPosition = this.position;
            this.adapter.selectedHolder = this.holder;
            Boolean valueOf = Boolean.valueOf(true);
            MagicMaterialBean findMaterialById = MagicMaterialManager.getInstance().findMaterialById(Long.parseLong(this.paintBean.getPaintIdString()));

            // Opens the subscription flow when the material is not found or subscriptions are
            // enabled. Only a material that is found while subscriptions are disabled opens its
            // detail page.
            if (!(valueOf.booleanValue() && findMaterialById != null && !SubscribeOppManager.isSubscribeEnabled())) {

                OppInfo oppInfo = new OppInfo(SubscribeEntrance.VIDEO_EDIT_MAGIC_PAINT, true);
                SubscribeOppManager.launchWithCallback(VideoApplication.getAppContext(), oppInfo, new SubscribeCallback(this));
                return;
            }
            ResStoreDetailActivity.launch((Activity) this.adapter.activityRef.get(), findMaterialById, true);
            return;
        }
        this.adapter.handleItemClick(this.paintBean, this.holder, this.position);
    }
}
