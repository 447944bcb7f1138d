/*
 * Shows a "more music" guide bubble over the bottom edit panel and dismisses it again. Event-bus
 * registration starts in onCreateView and ends in onDestroyView, so MusicAddEvent only builds
 * bubbles while contentLayout exists. Each MusicAddEvent adds a new bubble that stays hidden until
 * a posted BottomTipAnimTask runs. Once this fragment registers as the activity's touch dispatcher
 * in onActivityCreated, any touch down or a call to onExportStarted shrinks an attached bubble
 * away through hideWithScaleAnimation.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.base.fragment.BaseFragment;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.camera.view.GuideBubbleView;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.music.event.MusicAddEvent;
import com.prirorix.imoviemaker.module.edit.music.event.MusicRange;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoEditBottomFragment extends BaseFragment implements VideoEditActivity.TouchDispatcher {

    /**
     * Parent of every bubble; indexOfChild on it returning -1 is how this class tells that a
     * bubble is no longer attached.
     */
    ViewGroup contentLayout;
    private View rootView;
    private VideoEditActivity editActivity;
    /**
     * Bubble built by the latest MusicAddEvent; overwriting this reference does not remove the
     * earlier view from contentLayout.
     */
    GuideBubbleView guideView;
    private GuideBubbleView lastGuideView;

    private void registerEventBus() {
        EventBusHelper.register(this);
    }

    /**
     * Called by the activity for every touch. The newest bubble wins, and the previous one is
     * hidden only when the newest is already gone.
     */
    @Override
    public void dispatchTouchEvent(MotionEvent event) {
        // Any touch down dismisses a guide bubble that is still shown
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Both checks need the bubble to still be attached, so a bubble that has already been
            // detached is not animated again.
            if (guideView != null && contentLayout.indexOfChild(guideView) != -1) {
                hideWithScaleAnimation(guideView);
            } else if (lastGuideView != null && contentLayout.indexOfChild(lastGuideView) != -1) {
                hideWithScaleAnimation(lastGuideView);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // editActivity was cast from getActivity() in onCreateView, which the fragment lifecycle
        // runs before onActivityCreated, so it is set here.
        editActivity.setTouchDispatcher(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView =inflater.inflate(R.layout.fragment_video_edit_bottom, container, false);
        contentLayout = (ViewGroup) rootView.findViewById(R.id.fragment_video_edit_content_layout);
        editActivity = (VideoEditActivity) getActivity();
        // Registered only after contentLayout is found, because the MusicAddEvent handler adds
        // views to it on the main thread.
        registerEventBus();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicRange event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicAddEvent event) {
        guideView = new GuideBubbleView(getActivity(),
                getResources().getDimensionPixelOffset(R.dimen.edit_music_guide_more_music_width),
                getResources().getDimensionPixelOffset(R.dimen.edit_music_guide_more_music_height),
                event.getX(), 6);

        // The same dimensions are read again so the layout params give the bubble exactly the size
        // it was built with.
        int i = getResources().getDimensionPixelOffset(R.dimen.edit_music_guide_more_music_width);
        int j = getResources().getDimensionPixelOffset(R.dimen.edit_music_guide_more_music_height);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(i, j);
        params.gravity = Gravity.CENTER;

        guideView.setText(getResources().getString(R.string.guide_tap_again_for_more_music));
        Typeface face = Typeface.createFromAsset(VideoApplication.getInstance().getAssets(), getResources().getString(R.string.font_current_style_light));
        guideView.setTypeface(face);
        guideView.setTextSize(12);
        // Kept invisible while it joins the layout; the reveal happens later in the task posted on
        // the bubble's queue.
        guideView.setVisibility(View.INVISIBLE);
        contentLayout.addView(guideView, params);
        // The config flag is written to false as soon as a bubble has been added.
        AppHolder.getInstance().getConfig().putBoolean("first_more_music_guide", false);

        guideView.post(new BottomTipAnimTask(this, event, i, j));
    }

    /**
     * An export covers the screen, so a guide bubble still shown is dismissed.
     */
    public void onExportStarted() {
        if (guideView != null && contentLayout.indexOfChild(guideView) != -1) {
            hideWithScaleAnimation(guideView);
        }
    }

    private void hideWithScaleAnimation(View targetView) {
        if (contentLayout.indexOfChild(targetView) == -1) {
            return;
        }
        // Scales both axes from 1 to 0 over 300 ms; the anticipate-overshoot curve first swells
        // past full size, then passes below zero before settling at 0.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(targetView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0f));
        animator = (ObjectAnimator) ((Animator)animator).setDuration(300);
        animator.setInterpolator(new AnticipateOvershootInterpolator());
        // The listener is given this fragment and the shrunk view so it can act once the animation
        // ends.
        animator.addListener(new HideAnimatorListener(this, targetView));
        animator.start();
    }

}
