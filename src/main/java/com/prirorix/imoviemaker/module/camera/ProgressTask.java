/*
 * Passes a new screen height, progress minus offset, to the preview layout. For example, 1920 and
 * 120 give 1800, which refits only if the height changed and a preview size is already known.
 */
package com.prirorix.imoviemaker.module.camera;

/**
 * 根据监听的布局变化更新
 */

class ProgressTask implements Runnable
{
    final LayoutChangeListener owner;
    final int progress;
    final int offset;

    ProgressTask(LayoutChangeListener layoutChangeListener, int bottom, int i)
    {
        super();
        owner = layoutChangeListener;
        progress = bottom;
        offset = i;
    }

    @Override
    public void run()
    {
        owner.fragment.previewLayout.setScreenHeight(progress - offset);
    }
}
