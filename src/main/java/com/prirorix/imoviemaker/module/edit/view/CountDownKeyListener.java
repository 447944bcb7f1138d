/*
 * Forwards a release of the back key on the countdown overlay's view to the shared event bus as a
 * DeleteEvent. The key is left unconsumed.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.view.KeyEvent;
import android.view.View;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.camera.event.DeleteEvent;

class CountDownKeyListener implements View.OnKeyListener {

    final CountDownOverlay owner;

    CountDownKeyListener(CountDownOverlay owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the ACTION_UP half of a back press posts, so one press yields one event instead of
        // two.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            EventBusHelper.getEventBus().post(new DeleteEvent());
        }
        // Returning false lets the back key reach any other handlers as well.
        return false;
    }
}
