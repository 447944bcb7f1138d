/*
 * Click listener that does nothing on click. Attaching it makes a view clickable without giving it
 * any action.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.view.View;

class PrefromProgressNoOpListener implements View.OnClickListener {

    final PrefromProgressView progressView;

    PrefromProgressNoOpListener(PrefromProgressView progressView) {
        this.progressView = progressView;
    }

    @Override
    public void onClick(View v) {
        //NO-OP
    }
}
