/*
 * Compound view that shows a theme image and can also show a notification badge and a
 * frame-by-frame preview. Preview frames are fetched with Glide from a list of URLs and collected
 * by index in renderingDrawables. Playback through animationDrawable is allowed only when every
 * index has a drawable. notificationVisible gates the preview's visibility and startAnimation, and
 * getStatus reports that flag. Clicks on the three child images are forwarded to a
 * ThemeItemListener, with fast repeat clicks dropped.
 */
package com.prirorix.imoviemaker.module.camera.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.utils.ClickFilter;

import java.util.HashMap;
import java.util.List;

public class ThemeGifView extends LinearLayout {

    private Context context;
    private ImageView notificationImage;
    ImageView renderingsView;
    private ImageView themeImage;
    private ThemeItemListener itemListener;
    private ClickFilter clickFilter;
    private boolean notificationVisible;
    boolean fromNotification;
    /**
     * Urls whose positions are the keys expected in renderingDrawables.
     */
    private List<String> renderingUrls;
    /**
     * Frames keyed by their position in renderingUrls. A missing key means that frame is still
     * loading.
     */
    HashMap<Integer, Drawable> renderingDrawables;
    AnimationDrawable animationDrawable;
    private LinearInterpolator interpolator;

    public ThemeGifView(Context context) {
        this(context, null);
    }


    /**
     * Showing reveals only the preview view, while hiding removes both the preview and the badge.
     */
    public void setNotificationVisible(boolean visible) {
        notificationVisible = visible;
        if (notificationVisible) {
            renderingsView.setVisibility(VISIBLE);
        } else {
            renderingsView.setVisibility(GONE);
            notificationImage.setVisibility(GONE);
        }
    }

    public ThemeGifView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeGifView(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context)
                .inflate(R.layout.viedo_shot_theme_gif_layout, this, true);
        notificationImage = (ImageView) findViewById(R.id.shot_theme_new_notification_img);
        renderingsView = (ImageView) findViewById(R.id.shot_theme_renderings_view);
        themeImage = (ImageView) findViewById(R.id.shot_theme_img);
        clickFilter = new ClickFilter();
        // Set to true just before setNotificationVisible(false), so the view starts with the
        // preview and badge both gone.
        notificationVisible = true;
        fromNotification = false;
        animationDrawable = new AnimationDrawable();
        setNotificationVisible(false);
    }

    public void startAnimation() {
        // Playback needs both a visible notification and every frame present. Otherwise the call
        // does nothing.
        if (notificationVisible) {
            if (allRenderingsLoaded()) {
                animationDrawable.start();
            }
        }
    }

    public void stopAnimation() {
        // Frames that are not all loaded skip the stop, even if a previous drawable was running.
        if (allRenderingsLoaded()) {
            animationDrawable.stop();
        }
    }
    public void animateIn(View view) {
        // All four animators run together for 1000 ms. The view fades in from transparent, rises
        // from one measured height below, and grows from zero scale.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        ObjectAnimator translationY = ObjectAnimator
                .ofFloat(view, "translationY", view.getMeasuredHeight(), 0);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0, 1);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1000);
        set.setInterpolator(interpolator);
        set.play(alpha).with(translationY).with(scaleX).with(scaleY);
        set.start();
        // The badge is made visible whatever view was animated.
        notificationImage.setVisibility(VISIBLE);
    }

    public void setImageAlpha(int alpha) {
        // Applies the same image alpha to all three children. ImageView takes values from 0
        // (transparent) to 255 (opaque).
        notificationImage.setImageAlpha(alpha);
        renderingsView.setImageAlpha(alpha);
        themeImage.setImageAlpha(alpha);
    }
    // Visibility changes on the container itself are ignored.
    @Override
    public void setVisibility(int visibility) {
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // The listener is attached to the children rather than the container, so the clicked view
        // it receives is one of the three images.
        renderingsView.setOnClickListener(l);
        themeImage.setOnClickListener(l);
        notificationImage.setOnClickListener(l);
    }

    public void setOnThemeItemClickListener(ThemeItemListener listener) {
        itemListener = listener;
    }

    /**
     * Replaces the preview with a new URL list. It stops any running playback, swaps in an empty
     * AnimationDrawable and clears the shown image before starting one Glide bitmap load per
     * index.
     */
    public void setRenderingsFromNotification(List<String> urls) {
        fromNotification = true;
        renderingUrls = urls;
        // A fresh map makes allRenderingsLoaded return false until every new frame arrives.
        renderingDrawables = new HashMap<>();
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        animationDrawable = null;
        animationDrawable = new AnimationDrawable();
        renderingsView.setImageDrawable(null);
        for (int i = 0; i < renderingUrls.size(); i++) {
            com.bumptech.glide.Glide.with(context)
                    .load(renderingUrls.get(i))
                    .asBitmap()
                    .into(new GifFrameTarget(this, i));
        }
    }


    /**
     * Unlike setRenderingsFromNotification, this leaves fromNotification and the current
     * animationDrawable untouched and loads through GuardedGifFrameTarget.
     */
    public void setRenderingsViewUrl(List<String> urls) {
        renderingUrls = urls;
        renderingDrawables = new HashMap<>();
        for (int i = 0; i < renderingUrls.size(); i++) {
            com.bumptech.glide.Glide.with(context)
                    .load(renderingUrls.get(i))
                    .asBitmap()
                    .into(new GuardedGifFrameTarget(this, i));
        }
    }


    /**
     * The theme image and the badge both report onThemeImageClick, and only the preview reports
     * onRenderingsClick. A click that clickFilter flags as fast for this view is dropped.
     */
    public void onChildClick(View view) {
        switch (view.getId()) {
            case R.id.shot_theme_img:
                if (itemListener != null) {
                    if (!clickFilter.isFastClick(this)) {
                        itemListener.onThemeImageClick();
                    }
                }
                break;
            case R.id.shot_theme_new_notification_img:
                if (itemListener != null) {
                    if (!clickFilter.isFastClick(this)) {
                        itemListener.onThemeImageClick();
                    }
                }
                break;
            case R.id.shot_theme_renderings_view:
                if (itemListener != null) {
                    if (!clickFilter.isFastClick(this)) {
                        itemListener.onRenderingsClick();
                    }

                }
                break;
            default:
                break;
        }
    }

    // "1" while the notification is shown, "2" otherwise.
    public String getStatus() {
        return notificationVisible ? 1 + "" : 2 + "";
    }

    /**
     * A null map means no load has begun. An empty URL list counts as fully loaded. For example,
     * with three urls and frames at 0 and 2 only, index 1 is missing, so the result is false.
     */
    public boolean allRenderingsLoaded() {
        if (renderingDrawables == null) {
            return false;
        }
        for (int i = 0; i < renderingUrls.size(); i++) {
            if (renderingDrawables.get(i) == null) {
                return false;
            }
        }
        return true;
    }

    public void hideNotification() {
        // Only acts when the notification is showing. It also clears the preview image but does
        // not stop animationDrawable.
        if (notificationVisible) {
            renderingsView.setVisibility(GONE);
            notificationVisible = false;
            notificationImage.setVisibility(GONE);
            renderingsView.setImageDrawable(null);
        }
    }

    public interface ThemeItemListener {
        void onThemeImageClick();

        void onRenderingsClick();
    }
}
