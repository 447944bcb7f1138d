/*
 * Binds magic paint beans to RecyclerView rows and drives each item's cover loading, download and
 * selection. A bind chooses the cover source, red dot, selection mark and download overlay from
 * the bean, then attaches a PaintClickListener. Taps go through handleItemClick, which selects a
 * downloaded item or starts a download. PaintDownloadCallback turns download events into
 * main-thread tasks. updateDownloadState maps an id, state and progress onto the matching bean.
 * The unqualified MagicMaterialManager comes from the resource store sticker package, and the
 * fully qualified one is in this package.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditLogger;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.resstore.event.MaterialDownloadEvent;
import com.prirorix.imoviemaker.module.resstore.sticker.MagicMaterialManager;
import com.prirorix.imoviemaker.net.DownloadListener;
import com.prirorix.imoviemaker.net.MaterialDownloadState;
import com.prirorix.imoviemaker.billing.SubscriptionManager;
import com.prirorix.imoviemaker.holder.PurchaseStateEvent;
import com.prirorix.imoviemaker.subscribe.data.SubscribeGoodsIds;
import com.prirorix.imoviemaker.utils.ToastUtils;
import com.prirorix.imoviemaker.utils.file.FileUtils;
import com.prirorix.imoviemaker.utils.params.NetworkUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MagicPaintAdapter extends RecyclerView.Adapter<MagicPaintAdapter.PaintViewHolder> {
    WeakReference<VideoEditActivity> activityRef;
    private int defaultPosition = -1;
    /**
     * Decoded cover GIFs keyed by file path, so rebinding a row reuses the same GifDrawable
     * instead of decoding the file again.
     */
    private HashMap<String, GifDrawable> gifDrawableCache = new HashMap<>();
    private List<MagicGifViewBean> magicBeans;
    /**
     * Container passed to MagicGifManager.selectMaterial when an item is selected.
     */
    private ViewGroup parentView;
    /**
     * Holder and position of the last locked item tapped, both set by PaintClickListener. The
     * purchase handler and the download tasks read selectedPosition.
     */
    PaintViewHolder selectedHolder;
    int selectedPosition;
    /**
     * Read by DownloadSuccessTask: in select mode a finished download isn't auto-selected.
     */
    private boolean selectMode;

    public class PaintViewHolder extends RecyclerView.ViewHolder {
        GifImageView coverView;
        private ImageView downloadIcon;
        View downloadingLayout;
        private RelativeLayout itemLayout;
        private TextView nameView;
        private ImageView proView;
        private TextView progressText;
        private ProgressBar progressBar;
        private View redDotView;
        private View selectView;

        public PaintViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rl_magic_paint);
            coverView = (GifImageView) view.findViewById(R.id.iv_magic_paint_cover);
            nameView = (TextView) view.findViewById(R.id.tv_magic_paint_name);
            proView = (ImageView) view.findViewById(R.id.edit_magic_pro);
            downloadIcon = (ImageView) view.findViewById(R.id.iv_magic_paint_download);
            downloadingLayout = view.findViewById(R.id.rl_magic_paint_downloading);
            progressText = (TextView) view.findViewById(R.id.tv_magic_paint_download_progress);
            progressBar = (ProgressBar) view.findViewById(R.id.magic_paint_downloading_progress_bar);
            redDotView = view.findViewById(R.id.magic_paint_red_dot_view);
            selectView = view.findViewById(R.id.magic_paint_select);
        }

        /**
         * Shows the overlay and writes the percent. Values above 100 are clamped, so 130 shows as
         * 100, while values below 0 pass through unchanged. At exactly 100, a HideProgressTask
         * hides the overlay 500 ms later.
         */
        public void showProgress(int i) {
            if (downloadingLayout.getVisibility() != View.VISIBLE) {
                downloadingLayout.setVisibility(View.VISIBLE);
            }
            if (i > 100) {
                i = 100;
            }
            progressText.setText(String.valueOf(i));
            progressBar.setProgress(i);
            if (i == 100) {
                TaskRunner.postToMainDelayed(new HideProgressTask(this), 500L);
            }
        }
    }

    public MagicPaintAdapter(WeakReference<VideoEditActivity> weakReference, List<MagicGifViewBean> list, ViewGroup viewGroup) {
        activityRef = weakReference;
        magicBeans = list;
        parentView = viewGroup;
    }

    @Override
    public int getItemCount() {
        return magicBeans.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * EventBus calls this on the main thread, and only if the adapter is registered. Once the user
     * is subscribed, it downloads the bean at selectedPosition. selectedHolder is set by
     * PaintClickListener when a locked item is tapped, and while it is null nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseStateEvent purchaseStateEvent) {
        if (SubscriptionManager.Companion.isSubscribed() && selectedHolder != null) {
            MagicGifViewBean magicGifViewBean = magicBeans.get(selectedPosition);
            PaintDownloadCallback paintDownloadCallback = new PaintDownloadCallback(magicGifViewBean);
            com.prirorix.imoviemaker.module.edit.magic.MagicMaterialManager.getInstance().download(magicGifViewBean.getPaintFrameUrl(), magicGifViewBean.getSaveFolder(), magicGifViewBean.getPaintIdString() + ".zip", paintDownloadCallback);
        }
    }

    /**
     * Moves the selection to row i. It clears the first selected bean found, hands bean i to
     * MagicGifManager, marks it and refreshes both rows, then refreshes the preview if the
     * activity is still alive. An empty list does nothing, and an i outside the list throws from
     * List.get.
     */
    public void selectMagicPaint(int i) {
        int itemCount = getItemCount();
        if (itemCount != 0) {
            int i2 = 0;
            while (i2 < itemCount) {
                if (magicBeans.get(i2).isSelected()) {
                    magicBeans.get(i2).setSelected(false);
                    notifyItemChanged(i2);
                    break;
                }
                i2++;
            }
            MagicGifManager.getInstance().selectMaterial(magicBeans.get(i), parentView);
            magicBeans.get(i).setSelected(true);
            notifyItemChanged(i);
            if (activityRef.get() != null) {
                activityRef.get().getEditController().getPreviewManager().refresh();
            }
        }
    }

    @Override
    public PaintViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PaintViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.magic_paint_list_item, viewGroup, false));
    }

    public void setMagicBeans(List<MagicGifViewBean> list) {
        magicBeans = list;
        notifyDataSetChanged();
    }

    /**
     * Finds the first bean whose id string equals the decimal form of j and stops there. A state
     * change is stored and posts a Float-payload refresh, and a failure also sets the progress to
     * (int) f. Repeated DOWNLOADING updates never move progress backwards: f = 0.456 gives 45,
     * which is stored only if it is at least the current value. Other repeated states are ignored.
     */
    public void updateDownloadState(long j, MaterialDownloadState materialDownloadState, float f) {
        int i = 0;
        while (i < magicBeans.size()) {
            MagicGifViewBean magicGifViewBean = magicBeans.get(i);
            if (magicGifViewBean.getPaintIdString().equals(String.valueOf(j))) {
                if (magicGifViewBean.getDownloadState() != materialDownloadState) {
                    magicGifViewBean.setDownloadState(materialDownloadState);
                    if (materialDownloadState == MaterialDownloadState.DOWNLOAD_FAILED) {
                        magicGifViewBean.setDownloadProgress((int) f);
                    }
                    TaskRunner.postToMain(new FloatProgressNotifier(this, i, f));
                    return;
                } else if (materialDownloadState == MaterialDownloadState.DOWNLOADING) {
                    int i2 = (int) (100.0f * f);
                    if (i2 >= magicGifViewBean.getDownloadProgress()) {
                        magicGifViewBean.setDownloadProgress(i2);
                        TaskRunner.postToMain(new PercentProgressNotifier(this, i, f));
                        return;
                    }
                    return;
                } else {
                    return;
                }
            }
            i++;
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    Boolean isLocked(MagicGifViewBean magicGifViewBean) {
        return false;
    }

    private Boolean isSubscribedPaint(MagicGifViewBean magicGifViewBean) {
        Boolean.valueOf(SubscribeGoodsIds.primaryGoodsIds.contains(magicGifViewBean.getPaintIdString()));
        return true;
    }

    /**
     * Only an Integer first payload takes the light path that just updates the progress overlay.
     * Empty payloads and every other type, including the Float and Double payloads the progress
     * notifiers send, rebind the whole row.
     */
    @Override
    public void onBindViewHolder(PaintViewHolder paintViewHolder, int i, List<Object> list) {
        if (list.isEmpty()) {
            onBindViewHolder(paintViewHolder, i);
            return;
        }
        Object obj = list.get(0);
        if (obj instanceof Integer) {
            paintViewHolder.showProgress(((Integer) obj).intValue());
        } else {

            onBindViewHolder(paintViewHolder, i);
        }
    }

    @Override
    public void onBindViewHolder(PaintViewHolder paintViewHolder, int i) {
        MagicGifViewBean magicGifViewBean = magicBeans.get(i);

        paintViewHolder.proView.setVisibility(isSubscribedPaint(magicGifViewBean).booleanValue()
                ? View.VISIBLE : View.GONE);
        paintViewHolder.nameView.setText(magicGifViewBean.getPaintName());
        // The cover source is chosen in this order: the launcher icon for a placeholder bean, the
        // cached or decoded GIF when the cover file exists, the launcher icon after three
        // attempts, and otherwise another attempt.
        if (magicGifViewBean.getPaintIdString().equals("")) {
            paintViewHolder.coverView.setImageResource(R.drawable.ic_launcher);
        } else if (FileUtils.isNonEmptyFile(magicGifViewBean.getGifCoverPath())) {
            loadGifCover(paintViewHolder.coverView, magicGifViewBean.getGifCoverPath());
        } else if (magicGifViewBean.getLoadCoverCount() >= 3) {
            paintViewHolder.coverView.setImageResource(R.drawable.ic_launcher);
        } else {
            // Id 6008 waits on the main thread first: CoverLoadRetryTask adds one to the count and
            // rebinds after 500 ms. Counts 0 and 1 retry this way, and count 2 falls through to
            // the URL download.
            if (magicGifViewBean.getPaintIdString().equals("6008") && magicGifViewBean.getLoadCoverCount() <= 1) {
                TaskRunner.postToMainDelayed(new CoverLoadRetryTask(this, magicGifViewBean, i), 500L);
            } else if (TextUtils.isEmpty(magicGifViewBean.getPaintCoverUrl())) {
                paintViewHolder.coverView.setImageResource(R.drawable.ic_launcher);
            } else {
                // CoverLoadTask counts the attempt and downloads off the main thread. On success
                // its callback rebinds the row, which repeats these checks until the file exists
                // or the count reaches 3.
                Thread thread = new Thread(new CoverLoadTask(this, magicGifViewBean, i, paintViewHolder), "异步加载封面到文件线程");
                thread.setPriority(Thread.MAX_PRIORITY);
                thread.start();
            }
        }
        // The red dot stays only if the bean was new and its id hasn't been clicked. Because of
        // short-circuiting, the id is parsed as a long only when the flag is set.
        magicGifViewBean.setNewPaint((!magicGifViewBean.isNewPaint() || MagicMaterialManager.getInstance().isNewClicked(Long.valueOf(magicGifViewBean.getPaintIdString()).longValue())) ? false : true);
        paintViewHolder.redDotView.setVisibility(magicGifViewBean.isNewPaint()
                ? View.VISIBLE : View.GONE);
        paintViewHolder.selectView.setVisibility(magicGifViewBean.isSelected()
                ? View.VISIBLE : View.GONE);
        MaterialDownloadState downloadState = magicGifViewBean.getDownloadState();

        // Not downloaded or failed shows the download icon. Any other state hides it: finished
        // also hides the overlay, downloading shows the stored percent, and waiting shows 0.
        if (downloadState == MaterialDownloadState.HAVE_NOT_DOWNLOAD || downloadState == MaterialDownloadState.DOWNLOAD_FAILED) {
            paintViewHolder.downloadIcon.setVisibility(View.VISIBLE);
            paintViewHolder.downloadingLayout.setVisibility(View.GONE);
        } else {
            paintViewHolder.downloadIcon.setVisibility(View.GONE);
            if (downloadState == MaterialDownloadState.DOWNLOAD_FINISH) {
                paintViewHolder.downloadingLayout.setVisibility(View.GONE);
            } else if (downloadState == MaterialDownloadState.DOWNLOADING) {
                paintViewHolder.showProgress(magicGifViewBean.getDownloadProgress());
            } else if (downloadState == MaterialDownloadState.WAITING_DOWNLOAD) {
                paintViewHolder.showProgress(0);
            }
        }
        // A new listener per bind captures this bean, holder and position i.
        paintViewHolder.itemLayout.setOnClickListener(new PaintClickListener(this, magicGifViewBean, i, paintViewHolder));
    }

    /**
     * Ignores taps while the bean is downloading or waiting, and a placeholder bean only shows a
     * network-unavailable toast. Otherwise the new mark is cleared and a bean whose frames are on
     * disk is selected. A bean without its frames is downloaded once the network is available.
     */
    void handleItemClick(MagicGifViewBean magicGifViewBean, PaintViewHolder paintViewHolder, int i) {
        if ("".equals(magicGifViewBean.getPaintIdString())) {
            ToastUtils.showToastResId(VideoApplication.getAppContext(), R.string.network_unavailable);
        } else if (magicGifViewBean.getDownloadState() != MaterialDownloadState.DOWNLOADING && magicGifViewBean.getDownloadState() != MaterialDownloadState.WAITING_DOWNLOAD) {
            if (magicGifViewBean.isNewPaint()) {
                MagicMaterialManager.getInstance().markNewClicked(Long.valueOf(magicGifViewBean.getPaintIdString()).longValue());
                paintViewHolder.redDotView.setVisibility(View.GONE);
            }
            if (magicGifViewBean.loadLocalFiles()) {
                selectMagicPaint(i);
                return;
            }
            EditLogger.logMagicDownloadStart(magicGifViewBean.getPaintIdString(), magicGifViewBean.getPaintName());
            if (!NetworkUtils.isNetworkAvailable(VideoApplication.getAppContext())) {
                ToastUtils.showToastResId(VideoApplication.getAppContext(), R.string.network_unavailable);
                return;
            }
            // When a download is already running, the bean is marked WAITING_DOWNLOAD with an
            // empty progress bar and a queue history. The matching displayed material, if found,
            // is set to DOWNLOADING and announced by an event. The download request below is made
            // in both cases.
            if (com.prirorix.imoviemaker.module.edit.magic.MagicMaterialManager.getInstance().isDownloading()) {
                magicGifViewBean.setDownloadState(MaterialDownloadState.WAITING_DOWNLOAD);
                paintViewHolder.downloadIcon.setVisibility(View.GONE);
                paintViewHolder.showProgress(0);
                magicGifViewBean.setHasQueueHistory(true);
                if (MagicMaterialManager.getInstance().findDisplayedMaterialById(Long.valueOf(magicGifViewBean.getPaintIdString()).longValue()) != null) {
                    MagicMaterialManager.getInstance().findDisplayedMaterialById(Long.valueOf(magicGifViewBean.getPaintIdString()).longValue()).setDownloadState(MaterialDownloadState.DOWNLOADING);
                    EventBusHelper.post(new MaterialDownloadEvent(Long.valueOf(magicGifViewBean.getPaintIdString()), MaterialDownloadState.DOWNLOADING, 0.0f));
                }
            }
            DownloadListener paintDownloadCallback = new PaintDownloadCallback(magicGifViewBean);
            // The zip is named after the id, as <id>.zip inside the bean's saveFolder.
            com.prirorix.imoviemaker.module.edit.magic.MagicMaterialManager.getInstance().download(magicGifViewBean.getPaintFrameUrl(), magicGifViewBean.getSaveFolder(), magicGifViewBean.getPaintIdString() + ".zip", paintDownloadCallback);
        }
    }

    /**
     * Reuses the cached GifDrawable for the path, or decodes and caches a new one, then starts its
     * animation. A path that can't be decoded falls back to the launcher icon and is not cached.
     */
    public void loadGifCover(GifImageView gifImageView, String str) {
        try {
            GifDrawable drawable;
            if (gifDrawableCache.get(str) != null) {
                drawable = gifDrawableCache.get(str);
            } else {
                drawable = new GifDrawable(str);
                gifDrawableCache.put(str, drawable);
            }
            gifImageView.setImageDrawable(drawable);
            drawable.start();
        } catch (IOException e) {
            e.printStackTrace();
            gifImageView.setImageResource(R.drawable.ic_launcher);
        }
    }

    public void setSelectMode(boolean z) {
        selectMode = z;
    }

    /**
     * Listener for one bean's material download. It reports progress through events and hands
     * start, success and failure to main-thread tasks, and lastProgress holds the last progress
     * value it published.
     */
    class PaintDownloadCallback implements DownloadListener {
        final MagicPaintAdapter adapter;
        float lastProgress;
        MagicGifViewBean paintBean;

        PaintDownloadCallback(MagicGifViewBean magicGifViewBean) {
            adapter = MagicPaintAdapter.this;
            paintBean = magicGifViewBean;
        }

        @Override
        public void onStart() {
            TaskRunner.postToMain(new DownloadStartTask(this));
        }

        @Override
        public void onProgress(float f) {
            // Publishes only rises of more than 0.01 since the last event, plus the final 1.0.
            // Starting from 0.30, a value of 0.305 is dropped and 0.315 is posted.
            if (((double) (f - lastProgress)) > 0.01d || f == 1.0f) {
                EventBusHelper.post(new MaterialDownloadEvent(Long.valueOf(paintBean.getPaintIdString()), MaterialDownloadState.DOWNLOADING, f));
                lastProgress = f;
            }
        }

        @Override
        public void onComplete(long j) {
            EditLogger.logMagicDownloadSuccess(paintBean.getPaintIdString(), paintBean.getPaintName(), j + "", "1");
            // Reloads the local files so the bean reflects the new frames, and clears the
            // manager's downloading flag before the main-thread work runs.
            paintBean.loadLocalFiles();
            com.prirorix.imoviemaker.module.edit.magic.MagicMaterialManager.getInstance().setDownloading(false);
            TaskRunner.postToMain(new DownloadSuccessTask(this));
        }

        @Override
        public void onError(int i) {
            // Resets the throttle so a retried download reports from the start, and clears the
            // downloading flag as onComplete does.
            lastProgress = 0.0f;
            EditLogger.logMagicDownloadFail(i + "");
            com.prirorix.imoviemaker.module.edit.magic.MagicMaterialManager.getInstance().setDownloading(false);
            TaskRunner.postToMain(new DownloadFailTask(this));
        }

        @Override
        public void onPause2() {
        }
    }
}
