package com.prirorix.imoviemaker.module.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.prirorix.imoviemaker.base.activity.BaseActivity;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.home.banner.HomeBannerView;
import com.prirorix.imoviemaker.module.home.listener.HomeClickListener;
import com.prirorix.imoviemaker.module.home.permission.PermissionHelper;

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
        bannerView = new HomeBannerView(root, this, getResources().getDisplayMetrics().heightPixels);
        bannerView.bindTexts(false);
        bannerView.setupPager(this);
        permissionHelper = new PermissionHelper(this);
        permissionHelper.reportGrantedPermissions();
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
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        bannerView.stopAutoScroll();
        permissionHelper.release();
        super.onDestroy();
    }

    @Override
    public void onCreateClick(View v) {
        if (permissionHelper.requestPermission(PERMISSION_STORAGE, v)) {
            openLocalVideos();
        }
    }

    @Override
    public void onCameraClick(View v) {
        permissionHelper.requestPermission(PERMISSION_CAMERA, v);
    }

    @Override
    public void onPortfolioClick(View v) {
        permissionHelper.requestPermission(PERMISSION_STORAGE, v);
    }

    @Override
    public void onVipClick(View v) {
    }

    public void openLocalPhotos() {
    }

    public void openLocalVideos() {
    }

    public void loadVideoFolders() {
    }
}
