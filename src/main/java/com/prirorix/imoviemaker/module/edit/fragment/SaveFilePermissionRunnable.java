/*
 * Shows the save-file permission text as a toast, taking both context and resources from the
 * application instance.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.utils.ToastUtils;

class SaveFilePermissionRunnable implements Runnable {
    final VideoEditTopFragment fragment;

    SaveFilePermissionRunnable(VideoEditTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ToastUtils.showToast(VideoApplication.getInstance(), VideoApplication.getInstance().getResources().getString(R.string.permission_save_file));
    }
}
