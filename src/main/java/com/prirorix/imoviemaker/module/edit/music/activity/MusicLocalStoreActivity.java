/*
 * Lists locally found audio files so one can be previewed and picked as a soundtrack. On create it
 * builds the list, then asks the scan manager for a ready list; if there is none, it shows the
 * scan dialog, and the list appears once onScanFinished is called, with onScanProgress updating
 * the count meanwhile. Tapping a row toggles a single selection and plays it on a looping player;
 * tapping that row's use button posts a MusicDownloadInfo event carrying the file path and closes
 * the screen. The adapter and both click listeners read audioList, adapter and musicPlayer
 * directly, and each exit path clears the selection flags and stops the player.
 */
package com.prirorix.imoviemaker.module.edit.music.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.base.activity.BaseActivity;
import com.prirorix.imoviemaker.base.adapter.BaseLinearLayoutManager;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.music.MusicPlayer;
import com.prirorix.imoviemaker.module.edit.music.adapter.LocalMusicAdapter;
import com.prirorix.imoviemaker.module.edit.music.event.MusicDownloadInfo;
import com.prirorix.imoviemaker.module.edit.music.scan.MusicScanManager;
import com.prirorix.imoviemaker.module.edit.music.scan.ScanDialog;
import com.prirorix.imoviemaker.module.edit.music.scan2.WeakMusicScanListener;
import com.prirorix.imoviemaker.tools.audio.AudioBean;
import com.prirorix.imoviemaker.utils.ToastUtils;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 音乐本地 列表 页
 *
 */
public class MusicLocalStoreActivity extends BaseActivity implements LocalMusicAdapter.OnMusicItemListener {

  private View backButton;
  private RecyclerView recyclerView;
  private ScanDialog loadingDialog = null;

  private View emptyView;
  LocalMusicAdapter adapter;
  /**
   * Same list object the adapter displays after showMusicList; adapter positions index straight
   * into it, so the two are always replaced together.
   */
  List<AudioBean> audioList = new ArrayList<>();
  /**
   * Created lazily by initMusicPlayer and nulled on back navigation, so any code that plays must
   * call initMusicPlayer first.
   */
  MusicPlayer musicPlayer;
  private boolean pendingScan = false;
  /**
   * Reset in onCreate and set in onBackPressed.
   */
  public boolean finishing = false;

  /**
   * Created once and reused for both the first lookup and manual scans; it is built from a
   * WeakReference to this activity.
   */
  private WeakMusicScanListener scanCallback;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_music_local_store);

    // Views must exist before loadLocalMusic, because showMusicList touches emptyView,
    // recyclerView and adapter.
    finishing = false;
    initViews();
    loadLocalMusic();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Covers exits that skip the back handlers, where the player is still non-null.
    if (musicPlayer != null) {
      musicPlayer.release();
      musicPlayer = null;
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Does nothing unless the player was nulled earlier; onStop only stops the player and keeps
    // it.
    initMusicPlayer();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Clears the selection so that, when the screen returns, no row shows a use button for a
    // preview that has stopped.
    for (AudioBean audioBean : audioList) {
      audioBean.mIsSelected = false;
    }
    adapter.notifyDataSetChanged();
    if (musicPlayer != null) {
      musicPlayer.stop();
    }
  }

  /**
   * 自定scan
   */
  public void onScanClick(View view) {
    showLoadingDialog();
    EditStatistics.reportScanClick();
    // Lazily shared with loadLocalMusic, so both paths report to the same listener.
    if (scanCallback == null) {
      scanCallback = new WeakMusicScanListener(new WeakReference<>(this));
    }
    MusicScanManager.getInstance().scan(scanCallback, true);
  }

  private void loadLocalMusic() {
    initMusicPlayer();
    if (scanCallback == null) {
      scanCallback = new WeakMusicScanListener(new WeakReference<>(this));
    }
    // A null result means no list is ready yet: the dialog is shown instead, and the list is shown
    // when onScanFinished runs.
    List<AudioBean> list = MusicScanManager.getInstance().getAudioList(scanCallback);
    if (list != null) {
      showMusicList(list);
    } else {
      showLoadingDialog();
    }
  }

  private void showMusicList(List<AudioBean> list) {
    // Both null and empty show the empty view and leave the adapter's previous list in place.
    if (list == null || list.isEmpty()) {
      emptyView.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.GONE);
    } else {
      emptyView.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
      initMusicPlayer();
      // Only while a preview is playing, the entry whose fileUrl matches the player path is marked
      // and every other entry is cleared; otherwise the flags already in the list are kept.
      if (musicPlayer.isPlaying() && !TextUtils.isEmpty(musicPlayer.getPath())) {
        for (AudioBean audio : list) {
          audio.mIsSelected = TextUtils.equals(musicPlayer.getPath(), audio.fileUrl);
        }
      }
      audioList = list;
      adapter.setAudioList(audioList);
    }
  }

  /**
   * 初始化 音乐播放器
   */
  private void initMusicPlayer() {
    // A single instance is reused; looping keeps a preview running until it is stopped.
    if (musicPlayer == null) {
      musicPlayer = new MusicPlayer();
      musicPlayer.setLooping(true);
    }
  }

  /**
   * 初始化 view 控件
   */
  private void initViews() {
    backButton = findViewById(R.id.local_music_chooser_back_btn);
    recyclerView = (RecyclerView) findViewById(R.id.local_music_chooser_recycler_view);
    emptyView = findViewById(R.id.local_music_chooser_empty);
    recyclerView.setLayoutManager(new BaseLinearLayoutManager(this));

    adapter = new LocalMusicAdapter(this);
    adapter.setItemListener(this);
    recyclerView.setAdapter(adapter);

    backButton.setOnClickListener(new BackClickListener(this));
  }

  /**
   * 显示扫描 dialog
   */
  public void showLoadingDialog() {
    // The dialog is created once and reused, so repeated scans only re-show it.
    if (loadingDialog == null) {
      loadingDialog = new ScanDialog(this, false, new DownloadCancelListener(this));
    }
    if (loadingDialog != null && !loadingDialog.isShowing()) {
      loadingDialog.show();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();

    // Set after super so that the cleanup below, the same as BackClickListener's, still runs.
    finishing = true;
    for (AudioBean audioBean : audioList) {
      audioBean.mIsSelected = false;
    }
    adapter.notifyDataSetChanged();
    if (musicPlayer != null) {
      musicPlayer.stop();
      musicPlayer.release();
      musicPlayer = null;
    }

    overridePendingTransition(R.anim.base_fragment_enter, R.anim.base_fragment_exit);

  }

  /**
   * 扫描 结束，显示列表
   */
  public void onScanFinished(List<AudioBean> list) {
    // A list that arrives without a visible dialog goes straight to showMusicList.
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.finishScan();
    }
    showMusicList(list);
  }

  /**
   * 扫描 进行
   */
  public void onScanProgress(int count) {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.setCount(count);
    }
  }

  @Override
  public void onItemClick(View view, int position) {
    AudioBean audio = audioList.get(position);
    // Every other entry is cleared, so at most one row is selected; for example, tapping an
    // already selected row B clears the others, flips B to false and stops the player.
    for (AudioBean audioBean : audioList) {
      if (!audioBean.equals(audio)) {
        audioBean.mIsSelected = false;
      }
    }

    audio.mIsSelected = !audio.mIsSelected;
    adapter.notifyDataSetChanged();
    initMusicPlayer();
    if (audio.mIsSelected) {
      musicPlayer.playPath(audio.fileUrl);
      EditStatistics.reportMusicSelect();
    } else {
      musicPlayer.stop();
    }
  }

  @Override
  public void onItemUseClick(View view, int position) {
    // The preview stops before the file check, so it stops even when the file is missing.
    musicPlayer.stop();
    AudioBean audio = audioList.get(position);
    if (FileUtils.isNonEmptyFile(audio.fileUrl)) {
      finish();
      overridePendingTransition(R.anim.base_fragment_enter, R.anim.base_fragment_exit);
      // Only the path is filled; the id and name fields of the event are null.
      EventBusHelper.post(new MusicDownloadInfo(null, null, audio.fileUrl));
      EditStatistics.reportMusicUse();
    } else {
      ToastUtils.showToastResId(VideoApplication.getContext(), R.string.file_not_exist);
    }
  }

  /**
   * checkAd true restores plain centring, which is used after the ad is closed. checkAd false pins
   * the empty view over the single ad row's padding view, and only when that row is the only child
   * present.
   */
  public void adjustEmptyViewPosition(boolean checkAd) {
    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
    if (marginLayoutParams != null) {
      if (!checkAd) {
        if (recyclerView.getChildCount() != 1 || recyclerView.getChildAt(0) == null) {
          return;
        }
        View view = recyclerView.getChildAt(0).findViewById(R.id.empty_padding_view);
        if (view == null) {
          return;
        }

        // Centres the view vertically inside the padding area: a padding of 600, an empty view of
        // 200 and a list top of 100 give a top margin of 200 + 100 = 300.
        marginLayoutParams.topMargin = (view.getHeight() - emptyView.getHeight()) / 2 + recyclerView.getTop();
        RelativeLayout.LayoutParams tmpLayoutParams = (RelativeLayout.LayoutParams) marginLayoutParams;
        tmpLayoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        tmpLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        emptyView.setLayoutParams(marginLayoutParams);
      } else {
        RelativeLayout.LayoutParams tmpLayoutParams = (RelativeLayout.LayoutParams) marginLayoutParams;
        tmpLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        emptyView.setLayoutParams(marginLayoutParams);
      }
    }
  }

}
