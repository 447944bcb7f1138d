/*
 * Listener passed along with the magic materials; it keeps the callback that created it and does
 * nothing when a preview is toggled.
 */
package com.prirorix.imoviemaker.module.edit.fragment.bottom;

import com.prirorix.imoviemaker.module.edit.magic.NewMagicViewFragment;

class MagicViewListener implements NewMagicViewFragment.PreviewToggleListener {
    final MagicListCallback callback;

    MagicViewListener(MagicListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPreviewToggled(boolean enabled) {
    }
}
