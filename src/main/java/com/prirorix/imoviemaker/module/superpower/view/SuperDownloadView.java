/*
 * Compound view that shows one item's download state: a download button, a loading animation with
 * text, and a shot view once the item is downloaded. bind works out the state from the static
 * progress map, the bean's own progress and the manager's downloaded check, then updateState sets
 * which parts are visible. While attached, it listens on the event bus for DownloadInfo events and
 * applies those whose size value equals the bound bean's id. The click and fade listeners all work
 * on this view's fields.
 */
package com.prirorix.imoviemaker.module.superpower.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.common.ui.scale.ScaleFrameLayout;
import com.prirorix.imoviemaker.common.ui.scale.ScaleLinearLayout;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.view.SpecifiedTextView;
import com.prirorix.imoviemaker.module.superpower.SuperPowerManager;
import com.prirorix.imoviemaker.module.superpower.SuperPowerStatistics;
import com.prirorix.imoviemaker.module.superpower.event.DownloadInfo;
import com.prirorix.imoviemaker.module.superpower.bean.SuperPowerBean;
import com.prirorix.imoviemaker.net.MaterialDownloadState;
import com.prirorix.imoviemaker.ui.DebounceClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SuperDownloadView extends ConstraintLayout {
    public FrameImageView loadingImage;
    public ScaleLinearLayout downloadLayout;
    public ScaleFrameLayout shotView;
    public SpecifiedTextView loadingText;
    private AnimatorSet showAnimator;
    /**
     * Package-visible because DownloadClickListener starts it and updateState cancels it.
     */
    AnimatorSet hideAnimator;
    String waitingText;
    public SuperPowerBean powerBean;

    private String TAG = "PowerDetailDownload";

    /**
     * Cleared on detach together with powerBean, so later clicks and events find no listener until
     * setOnSuperClickListener is called again.
     */
    DownloadListener superClickListener = null;
    public int position;
    /**
     * One listener serves both the download button and the shot view and tells them apart by view
     * id.
     */
    private DebounceClickListener clickListener = new DownloadClickListener(this, 700);

    public SuperDownloadView(Context context) {
        super(context);
        initViews(context);

    }

    private void setProgressVisible(boolean isVisible) {
        if (isVisible) {
            loadingImage.playDuringAnimation();
            loadingText.setVisibility(VISIBLE);
        } else {
            loadingImage.stopAnimations();
            loadingText.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while the view is attached; onDetachedFromWindow unregisters it.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        superClickListener = null;
        powerBean = null;
        EventBusHelper.unregister(this);
    }

    /**
     * Runs on the main thread because it changes views. A finished event forces progress to 100
     * and is reported to statistics before the id check, so each attached view that receives it
     * reports it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInfo info) {
        if (info == null) {
            return;
        }
        MaterialDownloadState state = info.getState();
        if (state == MaterialDownloadState.DOWNLOADING || state == MaterialDownloadState.DOWNLOAD_FINISH) {
            int progress = info.getProgress();
            if (info.getState() == MaterialDownloadState.DOWNLOAD_FINISH) {
                progress = 100;
                SuperPowerStatistics.reportEventWithRatio("a000_super_dlfx_suc", info.getName(), info.getSize(), info.getDownloaded());
            }
            if (powerBean != null && powerBean.getId() == info.getSize()) {
                powerBean.setProgress(progress);
                updateState(info.getState(), progress, info.getSize(), true);
            }
        } else if (state == MaterialDownloadState.DOWNLOAD_FAILED) {
            // The failure callback and deleteMaterial run for any failed item whenever a listener
            // is set, not only for the bound one.
            if (superClickListener != null) {
                superClickListener.onDownloadFailed(info.getName());
                SuperPowerManager.getInstance().deleteMaterial(new SuperPowerBean(info.getSize(), info.getName(), null));
            }
            if (powerBean != null && powerBean.getId() == info.getSize()) {
                // With -200 stored, a later bind finds neither -100 nor a value from 1 to 99, so
                // it falls through to the downloaded check and ends in HAVE_NOT_DOWNLOAD unless
                // the manager reports the item as downloaded.
                powerBean.setProgress(-200);
                updateState(info.getState(), -200, info.getSize(), true);
            }
        } else if (state == MaterialDownloadState.WAITING_DOWNLOAD) {

        }
    }

    public void setDownLoadBg(Boolean isRtl) {
        if (isRtl) {
            downloadLayout.setBackgroundResource(R.drawable.video_list_select_off);
        } else {
            downloadLayout.setBackgroundResource(R.drawable.video_list_select_off);
        }
    }

    public void setOnSuperClickListener(DownloadListener listener) {
        this.superClickListener = listener;
    }

    private void initViews(Context context) {
        waitingText = getResources().getString(R.string.super_shot_waiting_download);
        inflate(context, R.layout.view_download_layout, this);
        loadingImage = findViewById(R.id.super_fragment_detail_load_iv);
        downloadLayout = findViewById(R.id.super_fragment_detail_download_layout);
        downloadLayout.setOnClickListener(clickListener);
        shotView = findViewById(R.id.super_fragment_detail_shot_iv);
        shotView.setOnClickListener(clickListener);
        hideAnimator = new AnimatorSet();
        hideAnimator.playTogether(ObjectAnimator.ofFloat(downloadLayout, "alpha", 1f, 0));
        hideAnimator.addListener(new DownloadAnimatorListener(this));
        hideAnimator.setDuration(300);
        loadingText = findViewById(R.id.super_fragment_detail_load_tv);
        showAnimator = new AnimatorSet();
        showAnimator.playTogether(ObjectAnimator.ofFloat(shotView, "alpha", 0, 1f));
        showAnimator.addListener(new ShowAnimatorListener(this));
        showAnimator.setDuration(300);
    }

    public SuperDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SuperDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void bind(int position, SuperPowerBean power) {
        if (power == null) {
            return;
        }
        powerBean = power;
        this.position = position;
        // Cancelling a running hide fade still runs its end callback, so this happens before
        // updateState, whose visibility settings then take effect.
        showAnimator.cancel();
        hideAnimator.cancel();
        MaterialDownloadState state = MaterialDownloadState.HAVE_NOT_DOWNLOAD;
        Integer progressVal = SuperPowerBean.progressMap.get(powerBean.getId());
        // The static map is read first, ahead of the bean. For example, a map value of 45 gives
        // DOWNLOADING, while no map entry and a bean progress of 0 or 100 leads to the downloaded
        // check.
        int progress = progressVal != null ? progressVal : powerBean.getProgress();

        if (progress == -100) {
            state = MaterialDownloadState.WAITING_DOWNLOAD;
        } else if (progress > 0 && progress < 100) {
            state = MaterialDownloadState.DOWNLOADING;
        } else if (SuperPowerManager.getInstance().isMaterialDownloaded(power)) {
            state = MaterialDownloadState.DOWNLOAD_FINISH;
        }
        // With animation false, a bind never runs the shot fade-in.
        updateState(state, progress, powerBean.getId(), false);
    }

    /**
     * A state that matches no branch leaves all the views as they are.
     */
    private void updateState(MaterialDownloadState state, int progress, long effectId, boolean animation) {
        if (state == MaterialDownloadState.DOWNLOADING) {
            downloadLayout.setVisibility(INVISIBLE);
            shotView.setVisibility(GONE);
            setProgressVisible(true);
            // For example, a progress of 45 shows "45%".
            loadingText.setText(String.format("%d%%", progress));

        } else if (state == MaterialDownloadState.DOWNLOAD_FINISH) {
            // A download done within the button's fade: its end must not bring the waiting text back.
            hideAnimator.cancel();
            downloadLayout.setVisibility(INVISIBLE);
            // Alpha is set to 1 for the case without animation; when animating, showAnimator fades
            // the shot view in from 0.
            shotView.setAlpha(1);
            shotView.setVisibility(VISIBLE);
            if (animation) {
                showAnimator.start();
            }
            setProgressVisible(false);
        } else if (state == MaterialDownloadState.DOWNLOAD_FAILED || state == MaterialDownloadState.HAVE_NOT_DOWNLOAD) {
            // A failure within the button's fade: its end must not bring the waiting text back.
            hideAnimator.cancel();
            downloadLayout.setVisibility(VISIBLE);
            downloadLayout.setAlpha(1);
            shotView.setVisibility(GONE);
            setProgressVisible(false);
        } else if (state == MaterialDownloadState.WAITING_DOWNLOAD) {
            downloadLayout.setVisibility(INVISIBLE);
            shotView.setVisibility(GONE);
            setProgressVisible(true);
            loadingText.setText(waitingText);
        }
    }

    public interface DownloadListener {
        void onStartDownload(SuperPowerBean item);

        void onDownloadFailed(String name);

        void onNeedDownload(SuperPowerBean item);

        void onShotClick(SuperPowerBean item);
    }

}
