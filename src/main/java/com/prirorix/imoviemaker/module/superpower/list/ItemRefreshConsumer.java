/*
 * Runs on the main thread after the fragment's delayed download-finished signal. If the fragment
 * still has its activity, is not detached and has not lost its state, it rebinds row itemIndex
 * with payload 3, which shows the downloaded state.
 */
package com.prirorix.imoviemaker.module.superpower.list;

import io.reactivex.functions.Consumer;

class ItemRefreshConsumer implements Consumer<Integer> {
    final SuperPowerListFragment fragment;

    ItemRefreshConsumer(SuperPowerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Integer itemIndex) throws Exception {
        if (itemIndex == null) {
            return;
        }
        if (!fragment.isStateLost() && fragment.getActivity() != null && !fragment.isDetached()) {
            fragment.adapter.notifyItemChanged(itemIndex, 3);
        }
    }
}
