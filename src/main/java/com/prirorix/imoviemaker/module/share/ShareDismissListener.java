/*
 * Empties the whole share guard set when the sheet closes, letting it open again.
 */
package com.prirorix.imoviemaker.module.share;

import android.content.DialogInterface;

final class ShareDismissListener implements DialogInterface.OnDismissListener {
    public void onDismiss(DialogInterface dialog) {
        ShareDialog.sharedActivities.clear();
    }
}
