/*
 * Runs the launcher screen: it builds the banner carousel, wires the setting button and the tiles,
 * and gates each tile on PermissionHelper. requestPermission returns true when the permissions are
 * already held, and the action then runs at once. Otherwise the helper asks and acts by its code
 * on a grant, so onRequestPermissionsResult must be forwarded to it. Every tile tap first counts
 * as agreement to the user policy. onDestroy stops the carousel's auto scroll and releases the
 * helper before the activity goes.
 */
package com.prirorix.imoviemaker.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.base.activity.BaseActivity;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.filelist.FileListLoader;
import com.prirorix.imoviemaker.module.filelist.VideoFileListActivity;
import com.prirorix.imoviemaker.module.home.banner.HomeBannerView;
import com.prirorix.imoviemaker.module.home.listener.HomeClickListener;
import com.prirorix.imoviemaker.module.home.permission.PermissionHelper;
import com.prirorix.imoviemaker.module.home.policy.UserPolicy;
import com.prirorix.imoviemaker.module.home.portfolio.PortfolioActivity;
import com.prirorix.imoviemaker.module.home.policy.state.UserPolicyState;
import com.prirorix.imoviemaker.module.setting.SettingActivity;
import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance;
import com.prirorix.imoviemaker.subscribe.ui.SubscribeAbtestBaseActivity;

/**
 * The launcher screen: the banner carousel and the create, camera, portfolio and VIP tiles. A tile
 * acts once the permissions it needs are granted; PermissionHelper replays the tap after a grant.
 */
public class HomeActivity extends BaseActivity implements HomeClickListener {
    // PermissionHelper's codes: 0 storage then reload folders, 1 storage then replay the tap,
    // 2 camera, audio and storage then replay the tap.
    private static final int PERMISSION_FOLDERS = 0;
    private static final int PERMISSION_STORAGE = 1;
    private static final int PERMISSION_CAMERA = 2;

    private HomeBannerView bannerView;
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        View root = findViewById(R.id.child_new_root_view);
        // The banner is sized from the screen height in pixels, read from the current display
        // metrics.
        bannerView = new HomeBannerView(root, this, getResources().getDisplayMetrics().heightPixels);
        // bindTexts runs again from updateTexts, so the banner's texts are rebound whenever the
        // base activity asks for that.
        bannerView.bindTexts(false);
        bannerView.setupPager(this);
        findViewById(R.id.home_title_setting).setOnClickListener(
                view -> startActivity(SettingActivity.createIntent(this)));
        // The policy link shows only until the user has agreed; agreeToPolicy hides it on the
        // first tile tap.
        if (UserPolicy.isPolicyAgreed()) {
            findViewById(R.id.launcher_user_policy_link).setVisibility(View.GONE);
        }
        permissionHelper = new PermissionHelper(this);
        permissionHelper.reportGrantedPermissions();
        // When storage is already granted the folders load now; otherwise the helper asks, and
        // code 0 loads them after a grant.
        if (permissionHelper.requestPermission(PERMISSION_FOLDERS, null)) {
            loadVideoFolders();
        }
    }

    @Override
    protected void updateTexts() {
        bannerView.bindTexts(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forward the helper never learns of a grant, and the tap or folder load
        // waiting on it would not run.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The auto scroll stops first so it does not keep running for a screen being destroyed.
        bannerView.stopAutoScroll();
        permissionHelper.release();
        super.onDestroy();
    }

    /**
     * Going on past the launcher's policy notice agrees to the user policy; the statistics held
     * back until then are sent.
     */
    private void agreeToPolicy() {
        // The guard makes the write, the hidden link and the posted event happen only while the
        // policy is not yet agreed, so later taps post nothing more.
        if (!UserPolicy.isPolicyAgreed()) {
            AppHolder.getInstance().getPreferenceStore().putBoolean("key_has_agree_user_policy", true);
            findViewById(R.id.launcher_user_policy_link).setVisibility(View.GONE);
            EventBusHelper.post(new UserPolicyState());
        }
    }

    @Override
    public void onCreateClick(View v) {
        agreeToPolicy();
        // Passing the view lets the helper replay this same tap once storage is granted.
        if (permissionHelper.requestPermission(PERMISSION_STORAGE, v)) {
            openLocalVideos();
        }
    }

    @Override
    public void onCameraClick(View v) {
        agreeToPolicy();
        // Code 2 asks for camera, audio and storage together, since recording needs all three.
        if (permissionHelper.requestPermission(PERMISSION_CAMERA, v)) {
            startActivity(new Intent(this, CameraActivity.class));
        }
    }

    @Override
    public void onPortfolioClick(View v) {
        agreeToPolicy();
        if (permissionHelper.requestPermission(PERMISSION_STORAGE, v)) {
            startActivity(new Intent(this, PortfolioActivity.class));
        }
    }

    @Override
    public void onVipClick(View v) {
        agreeToPolicy();
        // The VIP tile needs no permission and goes straight to the subscription screen for the
        // home entrance.
        SubscribeAbtestBaseActivity.startActivityFor(this, SubscribeEntrance.HOME_FUNCTION);
    }

    // The picker opens on the tab its entrance names: 1 videos, 8 photos.
    public void openLocalPhotos() {
        startActivity(VideoFileListActivity.createIntent(this).putExtra("go_through_entrance", 8));
    }

    public void openLocalVideos() {
        startActivity(VideoFileListActivity.createIntent(this).putExtra("go_through_entrance", 1));
    }

    // Scans the media folders ahead, so the picker opens on them at once.
    public void loadVideoFolders() {
        FileListLoader.getInstance().load(null, false);
    }
}
