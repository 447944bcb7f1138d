/*
 * UI step that dismisses the loading overlay for the fragment's context and lets the edit
 * activity's parent layout stop intercepting touches, reached through the listener, callback and
 * outro chain.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import com.prirorix.imoviemaker.module.edit.text.view.LoadingOverlay;

class TextViewResetTask implements Runnable {
    final InterceptResetListener owner;

    TextViewResetTask(InterceptResetListener i) {
        super();
        owner = i;
    }

    @Override
    public void run() {
        LoadingOverlay.getInstance(owner.owner.owner.fragment.getContext()).dismiss();
        owner.owner.owner.fragment.getEditActivity().getParentLayout().setNeedInterceptTouch(false);
    }
}
