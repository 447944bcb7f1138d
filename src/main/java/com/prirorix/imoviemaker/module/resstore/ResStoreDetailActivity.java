/*
 * Shows one store material, a magic effect or a sticker, and drives its download and use. onCreate
 * swaps the passed bean for the manager's own copy, fills in the texts, sets up a looping
 * VideoPlayer, sets the button from the current state and loads the preview. EventBus download
 * events for this material's id then move the button along. A tap on the button chooses among the
 * subscription flow, using the material and starting its download. Everything casts material by
 * isMagic, so the bean passed in must be a MagicMaterialBean when isMagic is true and a
 * StickerMaterialBean otherwise.
 */
package com.prirorix.imoviemaker.module.resstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirorix.imoviemaker.base.activity.BaseActivity;
import com.prirorix.imoviemaker.billing.SubscriptionManager;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.filelist.VideoFileListActivity;
import com.prirorix.imoviemaker.module.resstore.event.MaterialDownloadEvent;
import com.prirorix.imoviemaker.module.resstore.model.bean.MagicMaterialBean;
import com.prirorix.imoviemaker.module.resstore.model.bean.StickerMaterialBean;
import com.prirorix.imoviemaker.module.resstore.sticker.MagicMaterialManager;
import com.prirorix.imoviemaker.module.resstore.sticker.StickerRepository;
import com.prirorix.imoviemaker.module.resstore.stats.ShopStatistics;
import com.prirorix.imoviemaker.module.resstore.viewdefine.DownloadButton;
import com.prirorix.imoviemaker.module.resstore.viewdefine.DownloadProgress;
import com.prirorix.imoviemaker.module.resstore.widget.SurfaceViewPlayerSurface;
import com.prirorix.imoviemaker.module.resstore.widget.VideoPlayer;
import com.prirorix.imoviemaker.net.DownloadListener;
import com.prirorix.imoviemaker.net.DownloadManager;
import com.prirorix.imoviemaker.net.MaterialDownloadState;
import com.prirorix.imoviemaker.net.bean.VideoHttpModuleResBean;
import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance;
import com.prirorix.imoviemaker.subscribe.manager.OppInfo;
import com.prirorix.imoviemaker.subscribe.manager.SubscribeOppManager;
import com.prirorix.imoviemaker.tools.av.play.AdjustsPreviewFrameLayout;
import com.prirorix.imoviemaker.utils.PathUtils;
import com.prirorix.imoviemaker.utils.params.NetworkUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.List;

/**
 * A store material's detail: its preview (the magic effect's video, else its cover), its
 * description, and the download / use button.
 */
public class ResStoreDetailActivity extends BaseActivity {

    public static final String EXTRA_MATERIAL = "material";
    public static final String EXTRA_IS_MAGIC = "is_magic";
    public static final String EXTRA_PROGRESS = "progress";
    public static final String EXTRA_DOWNLOADING = "downloading";
    public static final String EXTRA_AD_ITEM = "ad_item";

    ImageView holderImage;
    DownloadProgress downloadProgress;
    VideoHttpModuleResBean material;
    AdjustsPreviewFrameLayout previewLayout;
    VideoPlayer player;
    DownloadButton downloadButton;
    private boolean isMagic;
    /**
     * Bound to the main looper, so every runnable posted from the download callbacks touches the
     * views on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void launch(Activity activity, VideoHttpModuleResBean bean, boolean isMagic) {
        // A plain launch: no progress, not downloading, not an ad item.
        launchWithOptions(activity, bean, isMagic, 0, false, false);
    }

    public static void launchWithOptions(Activity activity, VideoHttpModuleResBean bean, boolean isMagic, float progress, boolean downloading, boolean adItem) {
        Intent intent = new Intent(activity, ResStoreDetailActivity.class);
        intent.putExtra(EXTRA_MATERIAL, bean);
        intent.putExtra(EXTRA_IS_MAGIC, isMagic);
        intent.putExtra(EXTRA_PROGRESS, progress);
        intent.putExtra(EXTRA_DOWNLOADING, downloading);
        intent.putExtra(EXTRA_AD_ITEM, adItem);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_store_detail);
        // A missing flag defaults to magic, which also decides every cast below.
        this.isMagic = getIntent().getBooleanExtra(EXTRA_IS_MAGIC, true);
        this.material = getIntent().getParcelableExtra(EXTRA_MATERIAL);
        // The manager's own bean carries the download state the list set.
        VideoHttpModuleResBean known = this.isMagic ? MagicMaterialManager.getInstance().findMaterialById(this.material.getId())
                : StickerRepository.getInstance().findSticker(this.material.getId());
        // When the manager has no copy, the passed bean stays, carrying only the state it was
        // parceled with.
        if (known != null) {
            this.material = known;
        }
        this.holderImage = findViewById(R.id.res_store_detail_cover);
        this.downloadProgress = findViewById(R.id.res_store_detail_progress);
        this.previewLayout = findViewById(R.id.res_store_detail_preview);
        this.downloadButton = findViewById(R.id.res_store_detail_download);
        ((TextView) findViewById(R.id.res_store_detail_name)).setText(this.material.getName());
        ((TextView) findViewById(R.id.res_store_detail_desc)).setText(this.isMagic
                ? ((MagicMaterialBean) this.material).getDetailDesc() : ((StickerMaterialBean) this.material).getDetailDesc());
        findViewById(R.id.res_store_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDownloadButtonClick();
            }
        });
        this.player = new VideoPlayer();
        // The player draws into the layout's SurfaceView and loops, so the preview repeats until
        // the screen pauses.
        this.player.setSurface(new SurfaceViewPlayerSurface((SurfaceView) findViewById(R.id.res_store_detail_surface)));
        this.player.setLooping(true);
        this.player.setPlayerListener(new PlayerLoopListener(this));
        refreshDownloadButton();
        // A download already under way at launch shows the caller's progress at once instead of
        // waiting for the next event; this overrides what refreshDownloadButton just set.
        if (getIntent().getBooleanExtra(EXTRA_DOWNLOADING, false)) {
            this.downloadButton.setProgress(getIntent().getFloatExtra(EXTRA_PROGRESS, 0));
        }
        // Registered before the preview starts loading, and unregistered first in onDestroy.
        EventBusHelper.register(this);
        loadPreview();
        if (this.isMagic) {
            ShopStatistics.reportMagicP2Show(this.material.getIdString(), this.material.getId(), 0, this.material.getName());
        } else {
            ShopStatistics.reportStickerP2Show(this.material.getIdString(), this.material.getId(), 0, this.material.getName());
        }
    }

    /**
     * A magic effect plays its preview video, fetched into the material's folder once; a sticker
     * (or a magic effect without a video) shows its first show image or its cover.
     */
    private void loadPreview() {
        String videoUrl = this.isMagic ? ((MagicMaterialBean) this.material).getVideoUrl() : null;
        if (!TextUtils.isEmpty(videoUrl)) {
            // Example: id string "12" and name "Glow" give the file Glow.mp4 in the magic folder
            // followed by "12"; the name goes into the file name as it is.
            String folder = PathUtils.getMagicMaterialDir() + this.material.getIdString();
            String fileName = this.material.getName() + ".mp4";
            if (new File(folder, fileName).exists()) {
                // A cached video still goes through the handler, so it starts after onCreate has
                // returned, just as a freshly downloaded one does.
                this.handler.post(new VideoInfoLoader(this));
                return;
            }
            // Only a missing file is fetched; the listener below then plays it, or falls back to
            // the cover on error.
            DownloadManager.getInstance().downloadMp4(videoUrl, folder, fileName, new PreviewDownloadListener());
            return;
        }
        List<String> images = this.isMagic ? ((MagicMaterialBean) this.material).getShowImgUrls() : ((StickerMaterialBean) this.material).getShowImgUrls();
        // Only the first show image is checked: a list whose first entry is empty falls back to
        // the cover even if later entries are set.
        String url = images != null && images.size() > 0 && !TextUtils.isEmpty(images.get(0)) ? images.get(0)
                : (this.isMagic ? ((MagicMaterialBean) this.material).getCoverUrl() : ((StickerMaterialBean) this.material).getCoverUrl());
        this.handler.post(new PreviewImageLoader(this, url));
    }

    boolean isMaterialDownloaded() {
        if (this.isMagic) {
            MagicMaterialBean bean = (MagicMaterialBean) this.material;
            // Built-in materials count as downloaded with no file check.
            return MagicMaterialManager.getInstance().isMaterialReady(bean) || bean.isInnerMagic();
        }
        StickerMaterialBean bean = (StickerMaterialBean) this.material;
        // A sticker counts as present when the repository finds id string, separator, then id: id
        // string "s12" and id 12 give "s12/12".
        return StickerRepository.getInstance().isLocalFileExists(bean.getIdString() + File.separator + bean.getId()) || bean.isInnerSticker();
    }

    /**
     * A priced magic effect needs the subscription unless the store is free (plan 1).
     */
    boolean isPaidContent() {
        // All four must hold: a magic effect, a non-empty price, SubscribeOppManager not reporting
        // subscriptions as enabled, and no active subscription. A sticker is never paid here.
        return this.isMagic && !TextUtils.isEmpty(((MagicMaterialBean) this.material).getPrice())
                && !SubscribeOppManager.isSubscribeEnabled() && !SubscriptionManager.Companion.isSubscribed();
    }

    void refreshDownloadButton() {
        this.downloadButton.setVip(isPaidContent());
        // Paid content never shows as downloaded, so its tap goes to the subscription flow even
        // when the files are present.
        this.downloadButton.setDownloaded(isMaterialDownloaded() && !isPaidContent());
    }

    private void onDownloadButtonClick() {
        // The checks run in this order: a paid item always opens the subscription flow, a
        // downloaded one is used, and a tap during a download does nothing, so this button never
        // starts a second fetch.
        if (isPaidContent()) {
            SubscribeOppManager.launchWithCallback(this, new OppInfo(this.isMagic ? SubscribeEntrance.VIDEO_STORE_MAGIC_PAINT : SubscribeEntrance.VIDEO_STORE_STICKER, true), new DetailOppCallback(this));
        } else if (this.downloadButton.isDownloaded()) {
            useMaterial();
        } else if (!this.downloadButton.isDownloading()) {
            startDownload();
        }
    }

    void startDownload() {
        // Without a network only a toast shows; the bean and the button keep their state.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
            return;
        }
        if (this.isMagic) {
            MagicMaterialBean bean = (MagicMaterialBean) this.material;
            // Magic effects are fetched as id.zip into the magic folder followed by the id string;
            // stickers below use the sticker folder the same way.
            MagicMaterialManager.getInstance().downloadMaterial(bean.getMaterialUrl(), PathUtils.getMagicMaterialDir() + bean.getIdString(), bean.getId() + ".zip", bean.getId(), bean.getName(), "2");
            // The bean is the manager's copy whenever one was found, so marking it lets the store
            // list show the same state.
            bean.setDownloadState(MaterialDownloadState.DOWNLOADING);
            ShopStatistics.reportMagicP2Download(bean.getIdString(), bean.getId());
        } else {
            StickerMaterialBean bean = (StickerMaterialBean) this.material;
            StickerRepository.getInstance().downloadSticker(bean.getMaterialUrl(), PathUtils.getStickerMaterialDir() + bean.getIdString(), bean.getId() + ".zip", bean.getId());
            bean.setDownloadState(MaterialDownloadState.DOWNLOADING);
            ShopStatistics.reportStickerP2Download(bean.getIdString(), bean.getId());
        }
        // Shows the bar at zero before the first progress event arrives.
        this.downloadButton.setProgress(0);
    }

    /**
     * Opens the media picker, which takes the material on to the editor.
     */
    private void useMaterial() {
        Intent intent = VideoFileListActivity.createIntent(this);
        // Entrance 2 carries the material's id and kind into the picker.
        intent.putExtra("go_through_entrance", 2);
        intent.putExtra("material_id", this.material.getId());
        intent.putExtra("is_magic", this.isMagic);
        startActivity(intent);
        if (this.isMagic) {
            ShopStatistics.reportMagicP2Use(this.material.getIdString(), this.material.getId());
        } else {
            ShopStatistics.reportStickerP2Use(this.material.getIdString(), this.material.getId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MaterialDownloadEvent event) {
        // Events for other materials are dropped.
        if (event.getId() != this.material.getId()) {
            return;
        }
        if (event.getState() == MaterialDownloadState.DOWNLOADING) {
            this.downloadButton.setProgress(event.getProgress());
        } else if (event.getState() == MaterialDownloadState.DOWNLOAD_FAILED) {
            // After the toast, the button is reset from the material's current state.
            Toast.makeText(this, getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
            refreshDownloadButton();
        } else if (event.getState() == MaterialDownloadState.DOWNLOAD_FINISH) {
            // A finished download shows as downloaded unless the item is paid; any other state is
            // ignored.
            refreshDownloadButton();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops the looping preview while the screen is hidden; onResume lets the player
        // continue.
        this.player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.player.onResume();
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this);
        // Unregistered before the player is released, so no download event arrives while the
        // screen is torn down.
        this.player.release();
        super.onDestroy();
        if (this.isMagic) {
            ShopStatistics.reportMagicP2Back(this.material.getIdString(), this.material.getId());
        } else {
            ShopStatistics.reportStickerP2Back(this.material.getIdString(), this.material.getId());
        }
    }

    /**
     * The preview video's download: progress on the bar, then the video plays.
     */
    private class PreviewDownloadListener implements DownloadListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onPause2() {
        }

        @Override
        public void onProgress(float progress) {
            // Progress of the preview video goes to ProgressUpdater through the main handler.
            handler.post(new ProgressUpdater(ResStoreDetailActivity.this, progress));
        }

        @Override
        public void onComplete(long duration) {
            handler.post(new VideoInfoLoader(ResStoreDetailActivity.this));
        }

        @Override
        public void onError(int code) {
            // When the video fails, the cover is shown instead. The cast holds because only the
            // magic path downloads a video.
            handler.post(new PreviewImageLoader(ResStoreDetailActivity.this, ((MagicMaterialBean) material).getCoverUrl()));
        }
    }
}
