/*
 * Fits the preview layout to the width and height in a LabeledItem payload through
 * fitPreviewHeight. That method leaves the margins alone when the ratio matches the last fit and
 * the layout is not dirty.
 */
package com.prirorix.imoviemaker.module.camera;

import com.prirorix.imoviemaker.tools.camera.LabeledItem;

/**
 * 调整预览布局大小
 */

class PreviewSizeTask implements Runnable
{
    final CameraFragment fragment;
    final LabeledItem result;

    PreviewSizeTask(CameraFragment cameraFragment, LabeledItem labeledItem)
    {
        super();
        fragment = cameraFragment;
        result = labeledItem;
    }

    public void run()
    {
        fragment.previewLayout.fitPreviewHeight(result.payload.width, result.payload.height);
    }
}
