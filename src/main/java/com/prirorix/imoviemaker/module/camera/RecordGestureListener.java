/*
 * Turns gestures on the camera preview into filter changes and focus requests. Left and right
 * swipes step to the next or previous filter, apply it with true, save it as last used when there
 * is no timed theme, and set nextState to 1. Single taps always focus and log a mode code; onDown3
 * does the same only when the shot button's mode state is 2.
 */
package com.prirorix.imoviemaker.module.camera;

import android.content.Context;
import android.view.View;

import com.prirorix.imoviemaker.filter.data.FilterManager;
import com.prirorix.imoviemaker.module.camera.view.GestureTouchListener;

/**
 * 拍摄页面触摸事件
 */

class RecordGestureListener extends GestureTouchListener
{
    final CameraFragment fragment;

    RecordGestureListener(CameraFragment cameraFragment, Context context)
    {
        super(context);
        fragment = cameraFragment;
    }

    @Override
    public void onSwipeLeft()
    {//已经有录像时，禁用左滑
        // Together the checks keep the filter fixed once getRecordTime is non-zero, while
        // countingDown is set by AudioPermissionHandler, and while the confirm button is visible.
        if (fragment.shotButton.getRecordTime() == 0 && !fragment.countingDown && fragment.confirmButton.getVisibility() != View.VISIBLE)
        {//选择下一滤镜时更新显示
            FilterManager.selectNext();
            fragment.updateFilterIndexAndApply(FilterManager.getSelectedIndex(), true);
            // The last-used filter is saved only with no theme or a theme of duration 0;
            // ModeRefreshTask restores it in its no-theme-data branch.
            if (fragment.themeBean == null || fragment.themeBean.getDuration() == 0)
            {
                FilterManager.saveLastUsedFilter();
            }
            fragment.nextState = 1;
        }
    }

    @Override
    public void onSwipeRight()
    {
        if (fragment.shotButton.getRecordTime() == 0 && !fragment.countingDown && fragment.confirmButton.getVisibility() != View.VISIBLE)
        {//选择上一滤镜时更新显示
            FilterManager.selectPrevious();
            fragment.updateFilterIndexAndApply(FilterManager.getSelectedIndex(), true);
            if (fragment.themeBean == null || fragment.themeBean.getDuration() == 0)
            {
                FilterManager.saveLastUsedFilter();
            }
            fragment.nextState = 1;
        }
    }

    @Override
    public void onSingleTap(int surfaceWidth, int surfaceHeight)
    {
        fragment.cameraController.focusAt(surfaceWidth, surfaceHeight);
        // Codes: "2" for a front camera, "3" when the progress bar holds at least one clip, "1"
        // otherwise.
        if (fragment.cameraController.isFrontCamera())
        {
            EventLog.logMode("2");
        }
        else if (fragment.shotProgressBar.getClipSize() > 0)
        {
            EventLog.logMode("3");
        }
        else
        {
            EventLog.logMode("1");
        }
    }

    @Override
    public void onDown3(int surfaceWidth, int surfaceHeight)
    {
        // Unlike onSingleTap, this checks shotButton for null and acts only in mode state 2.
        if (fragment.shotButton != null && fragment.shotButton.getModeState() == 2)
        {
            fragment.cameraController.focusAt(surfaceWidth, surfaceHeight);
            if (fragment.cameraController.isFrontCamera())
            {
                EventLog.logMode("2");
            }
            else if (fragment.shotProgressBar.getClipSize() > 0)
            {
                EventLog.logMode("3");
            }
            else
            {
                EventLog.logMode("1");
            }
        }
    }
}
