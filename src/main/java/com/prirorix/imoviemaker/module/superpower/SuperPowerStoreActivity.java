/*
 * Holds the selected effect's id in powerId, which starts from the intent extra and is updated by
 * list selection and shot clicks; progress events are filtered by it. A download starts only with
 * a network, shows the blocking loading view, runs a delete step on an io thread and continues on
 * the main thread. Shot asks the permission helper first and opens the camera through a posted
 * runnable once all permissions are granted. The activity is on the event bus from onCreate to
 * onDestroy.
 */
package com.prirorix.imoviemaker.module.superpower;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.prirorix.imoviemaker.base.activity.BaseActivity;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.resstore.viewdefine.DownloadProgress;
import com.prirorix.imoviemaker.module.superpower.bean.SuperPowerBean;
import com.prirorix.imoviemaker.module.superpower.event.DownloadInfo;
import com.prirorix.imoviemaker.module.superpower.list.SuperPowerListFragment;
import com.prirorix.imoviemaker.module.superpower.view.SuperDownloadView;
import com.prirorix.imoviemaker.net.MaterialDownloadState;
import com.prirorix.imoviemaker.utils.params.NetworkUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The super power store: the chosen effect's detail (preview video, download / shot button) over
 * the grid of effects from the material server. "Shot" opens the super camera with the effect.
 */
public class SuperPowerStoreActivity extends BaseActivity implements SuperPowerListFragment.OnDetailRefreshListener, SuperDownloadView.DownloadListener {

    public static final String EXTRA_POWER_ID = "power_id";

    View loadingView;
    int selectedIndex;
    DownloadProgress progressView;
    /**
     * -1 means no effect was asked for or selected yet.
     */
    private long powerId = -1;
    private SuperPowerDetailFragment detailFragment;
    private SuperPowerPermissionHelper permissionHelper;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void launch(Context context, long powerId) {
        Intent intent = new Intent(context, SuperPowerStoreActivity.class);
        intent.putExtra(EXTRA_POWER_ID, powerId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_power_store);
        this.powerId = getIntent().getLongExtra(EXTRA_POWER_ID, -1);
        this.loadingView = findViewById(R.id.super_store_loading);
        this.progressView = findViewById(R.id.super_store_progress);
        this.permissionHelper = new SuperPowerPermissionHelper(this);
        // Fragments are added only on a fresh start; after recreation the fragment manager has
        // restored them, so the detail page is looked up by its container.
        if (savedInstanceState == null) {
            this.detailFragment = new SuperPowerDetailFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.super_store_detail_container, this.detailFragment)
                    .add(R.id.super_store_list_container, new SuperPowerListFragment())
                    .commitNow();
        } else {
            this.detailFragment = (SuperPowerDetailFragment) getSupportFragmentManager().findFragmentById(R.id.super_store_detail_container);
        }
        EventBusHelper.register(this);
    }

    /**
     * The effect to select first (from the intent), then the selected one.
     */
    public long getPowerId() {
        return this.powerId;
    }

    @Override
    public void onItemSelected(int position, SuperPowerBean item) {
        this.selectedIndex = position;
        // An item without a real id (-1) keeps the previous powerId, but the detail is still
        // rebound to it.
        if (item != null && item.getId() != -1) {
            this.powerId = item.getId();
        }
        this.detailFragment.bindSuperPower(position, item);
    }

    /**
     * Old files of the effect are removed off the main thread, then the zip is downloaded.
     */
    @Override
    public void onStartDownload(SuperPowerBean item) {
        if (item == null) {
            return;
        }
        // Without a network there is a toast and no loading view, so the screen stays usable.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
            return;
        }
        this.loadingView.setVisibility(View.VISIBLE);
        // Clickable so touches on the loading view don't reach the views under it while the delete
        // step runs.
        this.loadingView.setClickable(true);
        // map runs on an io thread; observeOn brings the consumer back to the main thread, where
        // it may touch views.
        Observable.just(item)
                .map(new DeleteMaterialFunction(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DownloadAfterCheckConsumer(this, item));
    }

    void downloadMaterial(int position, SuperPowerBean bean) {
        // The id and position end up in the DownloadInfo events, where the id is compared with
        // powerId.
        SuperPowerManager.getInstance().downloadMaterial(bean, bean.getId(), position);
    }

    @Override
    public void onDownloadFailed(String name) {
        Toast.makeText(this, getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNeedDownload(SuperPowerBean item) {
        // Same path as the download button, network check included.
        onStartDownload(item);
    }

    /**
     * The camera needs the camera, microphone and storage permissions.
     */
    @Override
    public void onShotClick(SuperPowerBean item) {
        if (item != null) {
            this.powerId = item.getId();
        }
        // True means everything is already granted; otherwise the answer comes back through
        // onRequestPermissionsResult to the helper.
        if (this.permissionHelper.requestAllPermissions()) {
            onPermissionsGranted();
        }
    }

    void onPermissionsGranted() {
        this.loadingView.setVisibility(View.VISIBLE);
        // Posted, so the camera opens in a later main-thread message, after this click returns and
        // the loading view has been made visible.
        this.handler.post(new OpenCameraRunnable(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInfo info) {
        // The event's size field holds the effect id, so only progress of the shown effect moves
        // the bar; finish and failure are not handled here.
        if (info.getState() == MaterialDownloadState.DOWNLOADING && info.getSize() == this.powerId) {
            // Percent to fraction: 42 becomes 0.42.
            this.handler.post(new ProgressUpdateRunnable(this, info.getProgress() / 100f));
        }
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this);
        // The helper drops its activity reference before the activity is destroyed.
        this.permissionHelper.clearActivity();
        super.onDestroy();
    }
}
