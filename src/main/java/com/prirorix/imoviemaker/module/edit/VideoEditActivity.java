/*
 * Hosts the video edit screen. onCreate resolves the input video path from saved state, from the
 * Intent's ClipData or data Uri, or from the "extra_file_path" extra, and records which entrance
 * opened it. It then inflates the layout and hands VideoEditDataManager's clip list to the center
 * fragment. Preselected filter, theme bean and theme music come from Intent extras and are applied
 * to the first clip and the player. Touch events reach an optional dispatcher and then the
 * interceptor of whichever panel is visible. Back goes to panel handling, then to an exit dialog
 * when edits exist, and only then releases resources; onDestroy clears shared singletons.
 */
package com.prirorix.imoviemaker.module.edit;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Toast;

import com.prirorix.imoviemaker.base.fragment.BaseFragmentActivity;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.common.ui.dialog.TextConfirmDialog;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.event.FileOpenFailEvent;
import com.prirorix.imoviemaker.filter.data.FilterManager;
import com.prirorix.imoviemaker.module.FunctionRegistry;
import com.prirorix.imoviemaker.module.camera.EventLog;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.edit.BitmapCache;
import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditCenterFragment;
import com.prirorix.imoviemaker.module.edit.fragment.center.PreviewScaleController;
import com.prirorix.imoviemaker.module.edit.glitch.GlitchFilterManager;
import com.prirorix.imoviemaker.module.edit.magic.MagicGifManager;
import com.prirorix.imoviemaker.module.edit.music.AudioEditInfo;
import com.prirorix.imoviemaker.module.edit.music.MusicManager;
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineManager;
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineQueue;
import com.prirorix.imoviemaker.module.edit.theme.bean.VideoThemeItemBean;
import com.prirorix.imoviemaker.module.home.HomeStats;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.tools.av.play.RuptChildClickRelativeLayout;
import com.prirorix.imoviemaker.tools.gpuimage.filter.DefaultFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType;
import com.prirorix.imoviemaker.utils.NumberUtil;
import com.prirorix.imoviemaker.utils.FormatUtil;
import com.prirorix.imoviemaker.utils.MediaUtil;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements SizeChangeListener so onLayoutChanged receives the preview size and forwards it to
 * the overlay fragments and the player.
 */
public class VideoEditActivity extends BaseFragmentActivity<VideoEditFragmentController>
    implements PreviewScaleController.SizeChangeListener {

  /**
   * Entrance code: read from the "entrance" extra, possibly overwritten by resolveInputPath with
   * "3" or "4", and restored from saved state on recreation; getEntranceCode maps it to a
   * reporting code.
   */
  String entrance;
  private VideoEditCenterFragment centerFragment;

  /**
   * Returns true when it consumed the event; for panel listeners onTouchEvent returns that result
   * directly.
   */
  public interface TouchInterceptor {
    boolean intercept(MotionEvent event);
  }

  /**
   * Sees every event before normal dispatch; it has no return value, so it cannot stop dispatch.
   */
  public interface TouchDispatcher {
    void dispatchTouchEvent(MotionEvent event);
  }

  private TouchDispatcher touchDispatcher;

  private TouchInterceptor centerTouchListener;

  private TouchInterceptor effectTouchListener;

  private TouchInterceptor filterTouchListener;

  private TouchInterceptor musicTouchListener;

  private TouchInterceptor themeTouchListener;

  private String filePath;

  private List<EditState> clips;

  private VideoThemeItemBean themeBean;

  private RuptChildClickRelativeLayout parentLayout;

  private String musicPath = null;

  /**
   * -1 means no preselected filter. onCreate first sets it from FilterManager, then overwrites it
   * from the "pre_select_filter" extra, whose default is -1.
   */
  int preFilter = -1;

  private TextConfirmDialog exitDialog;

  private VideoEditFragmentController presenter;

  /**
   * Stays -1 unless entrance is "6", when it is read from the bundle; for every other entrance it
   * is passed to logEnter while still -1.
   */
  private int guiUserFrom = -1;

  /**
   * Used only as the saved clip count when clips has not been loaded yet.
   */
  private int clipSize = 0;
  private int previewWidth = 0;
  private int previewHeight = 0;
  private int sceneWidth = 0;
  private int sceneHeight = 0;

  /**
   * Start of the current foreground interval, set in onResume and read by getEditedDuration.
   */
  private long resumeTime = 0;
  private long editedDuration = 0L;

  /**
   * 判断用户是否对视频做过编辑。
   */
  private boolean hasEdits() {
    // Checks run in order and return true at the first edit found: text, emoji views, magic gifs,
    // an auto theme, a trimmed clip, a scale type, music, then the filter.
    if (presenter.getCenterPanelManager().getTextEditFragment().getTextCount() != 0) {
      return true;
    }
    if (presenter.getCenterPanelManager().getEmojiEditFragment().getViewChildCount() != 0) {
      return true;
    }
    if (MagicGifManager.getInstance().countActiveViews() != 0) {
      return true;
    }
    if (AutoThemeDataManager.getInstance().getModuleManager().getThemeId() != -1) {
      return true;
    }
    // 片段是否被裁剪过
    for (EditState clip : clips) {
      // Trim times are compared against duration * 1000, so an untrimmed clip with duration 5000
      // must have end minus start equal to 5,000,000.
      if (clip.getTrimInfo().getEndTime() - clip.getTrimInfo().getStartTime() != clip.getMedia().getDuration() * 1000L) {
        return true;
      }
    }
    if (presenter.getPlayerFragment().getScaleController().getScaleType() != GPUImageScaleType.NONE) {
      return true;
    }
    // 音乐编辑
    if (!TextUtils.isEmpty(VideoEditDataManager.getInstance().getAudioEditInfo().getPath())) {
      return true;
    }

    // 滤镜编辑
    int selectFilter = clips.get(0).getFilterSelector().getFilterIndex();
    // With no preselected filter, any index other than 0 counts as a change; with preselect 3,
    // index 3 is unchanged and index 5 is changed.
    if (preFilter == -1 && selectFilter != 0
        || preFilter != -1 && selectFilter != preFilter) {
      // A filter change counts as an edit only for entrance "2"; for other entrances this returns
      // false, as if nothing changed.
      if ("2".equals(entrance)) {
        return true;
      } else {
        return false;
      }
    }
    return false;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistered so FileOpenFailEvent is no longer delivered to this destroyed activity.
    EventBusHelper.unregister(this);
    VideoEditBitmapManager.Instance.clear();
    BitmapCache.getInstance().clearCache();
    MagicGifManager.getInstance().clearAll();
    MagicGifManager.getInstance().reset();
    // A screen recreated after a configuration change edits the same clips.
    if (isFinishing()) {
      VideoEditDataManager.getInstance().initVideoList(null);
    }
    // These caches are cleared on every destroy, including recreation, unlike the clip list above.
    VideoEditDataManager.getInstance().clearThumbnails();
    MusicManager.getInstance().reset();
    FunctionUsingManager.getInstance().clear();
    GlitchFilterManager.INSTANCE.clearAll();
  }

  /**
   * Called from onBackPressed once the exit is not intercepted.
   */
  final void releaseEditors() {
    // 释放编辑页持有的资源
    FunctionRegistry.clear();
    TextTimelineQueue.getInstance().clear();
    TextTimelineManager.getInstance().clear();
    // The render context is taken before the player is released, then handed to the
    // AutoThemeRunnable queued on the surface view.
    RenderContext rc = getPresenter().getPlayerFragment().getRenderContext();
    presenter.getPlayerFragment().releasePlayer();
    presenter.getPlayerFragment().getSurfaceView().queueEvent(new AutoThemeRunnable(this, rc));
  }

  /**
   * Returns true when back was consumed: by the controller, by the music fragment, or by showing
   * the exit dialog (pausing playback) when edits exist. Otherwise it logs the exit and returns
   * false so the activity leaves.
   */
  private boolean interceptExit() {
    if (getPresenter().handleBackPressed()) {
      return true;
    }
    if (presenter.getPanelManager().getMusicFragment().dispatchBackPressed()) {
      return true;
    }
    if (hasEdits()) {
      exitDialog.show();
      getPresenter().getPlayerFragment().pausePlayer();
      return true;
    } else {
      EditLogger.logExit(entrance, "1");
      return false;
    }
  }

  /**
   * Tries the first ClipData item, then the Intent data Uri, then the "extra_file_path" extra. Uri
   * sources also seed VideoEditDataManager with a one-item list; the extra path does not.
   */
  private String resolveInputPath() {
    Intent intent = getIntent();
    if (intent == null) {
      return null;
    }
    Uri uri = intent.getData();
    // 通过 ClipData 传入
    if (intent.getClipData() != null && intent.getClipData().getItemCount() != 0) {
      // Action is matched by substring: an action containing "VIEW" sets entrance "3", one
      // containing "SEND" sets "4".
      if (intent.getAction().contains("VIEW")) {
        entrance = "3";
      } else if (intent.getAction().contains("SEND")) {
        entrance = "4";
      }
      ClipData data = intent.getClipData();
      // Only the first ClipData item is used, even when several were shared.
      ClipData.Item item = data.getItemAt(0);
      Uri uriGolbal = item.getUri();
      if (uriGolbal != null) {
        // A file Uri is turned into an absolute path directly; a content Uri is resolved through
        // the MediaStore DATA column.
        if (uriGolbal.getScheme().equals(ContentResolver.SCHEME_FILE)) {
          entrance = "4";
          String filePath = new File(uriGolbal.getPath()).getAbsolutePath();
          List<String> list = new ArrayList<>();
          list.add(filePath);
          VideoEditDataManager.getInstance().initVideoList(list);
          return filePath;
        } else if (uriGolbal.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
          String[] filePathColumn = {MediaStore.Video.Media.DATA};
          CursorLoader loader = new CursorLoader(this, uriGolbal, filePathColumn, null, null, null);
          Cursor cursor = loader.loadInBackground();
          if (cursor != null) {
            try {
              int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
              cursor.moveToFirst();
              entrance = "4";
              String path = cursor.getString(columnIndex);
              List<String> list = new ArrayList<>();
              list.add(path);
              VideoEditDataManager.getInstance().initVideoList(list);
              cursor.close();
              return path;
            } catch (Exception e) {
              StringBuilder builder = new StringBuilder();
              String[] names = cursor.getColumnNames();
              for (String name : names) {
                builder.append(name + ", ");
              }
            }
          }
        } else {
          // Any scheme other than file or content ends resolution with null.
          return null;
        }
      }
    }
    // 通过 Intent data 传入
    if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
      if (intent.getAction().contains("VIEW")) {
        entrance = "3";
      } else if (intent.getAction().contains("SEND")) {
        entrance = "4";
      }
      // A path containing "media" is treated as a MediaStore Uri and queried; any other path is
      // resolved through FileUtils.
      if (uri.getPath().contains("media")) {
        String[] filePathColumn = {MediaStore.Video.Media.DATA};
        CursorLoader loader;
        try {
          loader = new CursorLoader(this, uri, filePathColumn, null, null, null);
        } catch (Exception e) {
          e.printStackTrace();
          return null;
        }
        Cursor cursor = loader.loadInBackground();
        if (cursor != null) {
          int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
          // An empty cursor yields null, and onCreate then shows the open-failed error.
          if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
          }
          entrance = "4";
          String path = cursor.getString(columnIndex);
          List<String> list = new ArrayList<>();
          list.add(path);
          VideoEditDataManager.getInstance().initVideoList(list);
          cursor.close();

          return path;
        } else {
          return null;
        }
      } else {
        // Non-media Uris always set entrance "3", overriding the "4" a SEND action may have set
        // above.
        entrance = "3";
        String path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          path = FileUtils.getPath(this, uri);
        } else {
          path = uri.getPath();
        }
        List<String> list = new ArrayList<>();
        list.add(path);
        VideoEditDataManager.getInstance().initVideoList(list);
        return path;
      }
    }
    // Fallback for in-app starts through start(); it may be null, and onCreate treats null or
    // empty as an open failure.
    return intent.getStringExtra("extra_file_path");
  }

  @Override
  public void onBackPressed() {
    if (interceptExit()) {
      // 拦截退出
    } else {
      // Resources are released only on a real exit, not when the dialog or a panel took the back
      // press.
      releaseEditors();
      // Edit time goes from milliseconds to seconds before rounding; 12345 ms reaches
      // NumberUtil.round as 12.345 with 2 places.
      EditLogger.logEditDuration(NumberUtil.round(getEditedDuration() / 1000f, 2));
      setResult(102, getIntent());
      super.onBackPressed();
    }
  }

  @Override
  protected VideoEditFragmentController createPresenter() {
    // The controller is also kept in a field because most methods use presenter directly instead
    // of getPresenter().
    presenter = new VideoEditFragmentController(this);
    return presenter;
  }

  private void bindParentLayout() {
    parentLayout = findViewById(R.id.activity_edit_parent_layout);
  }

  /**
   *  上报视频的基本信息
   */
  private void reportVideoInfo() {
    // Returns early when onCreate failed before loading clips, as happens when showErrorAndExit
    // runs on a missing path.
    if (TextUtils.isEmpty(filePath) || clips == null) {
      return;
    }
    long fileSize = FileUtils.getSize(new File(filePath));
    long duration = clips.get(0).getMedia().getDuration();
    String dir = FileUtils.getParentPath(filePath);

    // The suffix is the text after the last dot; "/a/b.mp4" gives "mp4", while a path with no dot
    // yields the whole path.
    String[] suffixArray = filePath.split("\\.");
    String suffix = suffixArray.length > 0 ? suffixArray[suffixArray.length - 1] : "";
    EventLog.logEvent(suffix, FormatUtil.formatFileSize(fileSize).toString(), duration, dir);
  }

  public RuptChildClickRelativeLayout getParentLayout() {
    return parentLayout;
  }

  public void setCenterTouchListener(TouchInterceptor centerTouchListener) {
    this.centerTouchListener = centerTouchListener;
  }

  public void setEffectTouchListener(TouchInterceptor effectTouchListener) {
    this.effectTouchListener = effectTouchListener;
  }

  public void setFilterTouchListener(TouchInterceptor filterTouchListener) {
    this.filterTouchListener = filterTouchListener;
  }

  public void setThemeTouchListener(TouchInterceptor themeTouchListener) {
    this.themeTouchListener = themeTouchListener;
  }

  public void setMusicTouchListener(TouchInterceptor musicTouchListener) {
    this.musicTouchListener = musicTouchListener;
  }

  public void setTouchDispatcher(TouchDispatcher touchDispatcher) {
    this.touchDispatcher = touchDispatcher;
  }

  public VideoEditFragmentController getEditController() {
    return getPresenter();
  }

  public String getEntrance() {
    return entrance;
  }

  /**
   * Maps entrance to a reporting code, for example "-1" and "2" both give "2" and "12" gives "5";
   * null, empty or unlisted entrances give "".
   */
  public String getEntranceCode() {
    if (!TextUtils.isEmpty(entrance)) {
      if (entrance.equals("1")) {
        return "1";
      } else if (entrance.equals("-1") || entrance.equals("2")) {
        return "2";
      } else if (entrance.equals("3")) {
        return "3";
      } else if ("4".equals(entrance)) {
        return "4";
      } else if(entrance.equals("12")) {
        return "5";
      } else if(entrance.equals("8")) {
        return "6";
      } else if(entrance.equals("9")) {
        return "7";
      } else if(entrance.equals("10")) {
        return "8";
      } else if(entrance.equals("11")) {
        return "9";
      }
    }
    return "";
  }

  public int getPreFilter() {
    return preFilter;
  }

  /**
   * Each call adds the time since the last onResume to the running total and returns it in
   * milliseconds.
   */
  public long getEditedDuration() {
   editedDuration += System.currentTimeMillis() - resumeTime;
   return editedDuration;
  }

  // 预览区域尺寸
  public int getPreviewWidth() {
    return previewWidth;
  }

  public int getPreviewHeight() {
    return previewHeight;
  }

  public VideoThemeItemBean getThemeBean() {
    // Reads the theme bean from "extra_bundle" on every call and stores it in themeBean; it
    // returns null without a bundle.
    if (getIntent().getBundleExtra("extra_bundle") != null) {
      themeBean = getIntent().getBundleExtra("extra_bundle").getParcelable("extra_theme_bean");
      return themeBean;
    }
    return null;
  }

  /**
   * Returns "" when there is no bundle, and the stored "theme_music" value, possibly null, when
   * there is one.
   */
  public String loadThemeMusic() {
    Bundle bundle =
        getIntent().getBundleExtra("extra_bundle");
    if (bundle != null){
      String themeMusic = bundle.getString("theme_music");
      if (!TextUtils.isEmpty(themeMusic)) {
        this.musicPath = themeMusic;

        // 得到视频时长和音频时长，只截取短的部分设置进去
        int audioDuration = MediaUtil.getDuration(themeMusic);
        // Needs filePath already set, so onCreate calls this after resolveInputPath.
        int videoDuration = MediaUtil.readDuration(this.filePath);
        // Music is clipped to the shorter length from offset 0; a 30000 video with 45000 music
        // gives 30000.
        int newDuration = videoDuration < audioDuration ? videoDuration : audioDuration;
        AudioEditInfo audioEditInfo = new AudioEditInfo(musicPath, 0, newDuration);
        VideoEditDataManager.getInstance().setAudioEditInfo(audioEditInfo);
      }
      return themeMusic;
    }
    return "";
  }

  public String getMusicPath() {
    return musicPath;
  }

  /**
   * 打开视频编辑
   */
  public static void start(Activity activity, String inputFilePath,
                           String action, int requestCode, int preSelectFilter, String entrance,
                           Bundle bundle) {
    // A null activity starts nothing.
    if (activity != null) {
      Intent intent = new Intent(activity, VideoEditActivity.class);
      intent.setAction(action);
      // The extra is left out for -1, which matches the -1 default onCreate uses when reading it
      // back.
      if (preSelectFilter != -1) {
        intent.putExtra("pre_select_filter", preSelectFilter);
      }
      intent.putExtra("entrance", entrance);
      intent.putExtra("extra_file_path", inputFilePath);
      if (bundle != null) {
        intent.putExtra("extra_bundle", bundle);
      }

      activity.startActivityForResult(intent, requestCode);
    }
  }

  public void showErrorAndExit(int tipsId) {
    Toast.makeText(this, tipsId, Toast.LENGTH_SHORT).show();
    // Video info is reported only for entrance "2"; reportVideoInfo itself returns early while
    // clips is still null.
    if (entrance != null && entrance.equals("2")) {
      reportVideoInfo();
    }
    finish();
  }


  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The dispatcher observes every event, but the result always comes from normal dispatch.
    if (touchDispatcher != null) {
      touchDispatcher.dispatchTouchEvent(ev);
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // The center listener is asked first and may consume the event. After it, only the first
    // matching visible panel's listener decides the result, with no fall through to later panels.
    if (centerTouchListener != null && centerTouchListener.intercept(ev)) {
      return true;
    }

    if (effectTouchListener != null && (presenter.getPanelManager().getMagicFragment().isVisible()
        || presenter.getPanelManager().getGlitchFragment().isVisible())) {
      return effectTouchListener.intercept(ev);
    }

    if (filterTouchListener != null && (presenter.getPanelManager().getFilterFragment().isVisible()
        || presenter.getPanelManager().getFilterFragment().isVisible())) {
      return filterTouchListener.intercept(ev);
    }

    if (musicTouchListener != null && presenter.getPanelManager().getMusicFragment().isVisible()) {
      return musicTouchListener.intercept(ev);
    }

    if (themeTouchListener != null && (presenter.getPanelManager().getThemeToolFragment().isVisible()
        || presenter.getPanelManager().getThemeFragment().isVisible())) {
      return themeTouchListener.intercept(ev);
    }
    return super.onTouchEvent(ev);
  }


  public void setMusicPath(String musicPath) {
    this.musicPath = musicPath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  /**
   * Delivered on the main thread; the open failure shows a toast and finishes the activity.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(FileOpenFailEvent event) {
    showErrorAndExit(R.string.video_edit_open_failed_outside);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    EventBusHelper.register(this);
    // Recreation path: pops the back stack, restores the fields written by onSaveInstanceState,
    // and resets music. Without a saved path it finishes with result 601.
    if (savedInstanceState != null) {
      getSupportFragmentManager().popBackStackImmediate();

      filePath = savedInstanceState.getString("extra_file_path");
      themeBean = savedInstanceState.getParcelable("extra_theme_bean");
      clipSize = savedInstanceState.getInt("extra_clip_size", 1);
      preFilter = savedInstanceState.getInt("extra_pre_filter");
      entrance =
          savedInstanceState.getString("extra_filter_entrance", "");
      MusicManager.getInstance().reset();
      if (filePath == null) {
        setResult(601);
        finish();
        return;
      }
    } else {
      // Fresh start: the entrance extra is read first because resolveInputPath may overwrite it.
      entrance = getIntent().getStringExtra("entrance");
      filePath = resolveInputPath();
      if ("3".equals(entrance)) {
        HomeStats.reportActiveOpen(3);
      } else if ("4".equals(entrance)) {
        HomeStats.reportActiveOpen(4);
      }
      themeBean = getThemeBean();
      musicPath = loadThemeMusic();
      preFilter = FilterManager.getSelectedIndex();
      // Entrance "6" reads "gui_user_from" from the bundle instead of logging the enter; it
      // expects "extra_bundle" to be present.
      if (!TextUtils.isEmpty(entrance) && !"6".equals(entrance)) {
        EditLogger.logEnter(entrance, guiUserFrom);
      } else if (!TextUtils.isEmpty(entrance) && "6".equals(entrance)) {
        guiUserFrom = getIntent().getBundleExtra("extra_bundle").
                getInt("gui_user_from");
      }

    }

    if (TextUtils.isEmpty(filePath)) {
      // 没有视频路径时提示并退出
      showErrorAndExit(R.string.video_edit_open_failed_outside);
      return;
    }

    setContentView(R.layout.activity_edit_layout);
    bindParentLayout();

    centerFragment =
        (VideoEditCenterFragment) getSupportFragmentManager().findFragmentById(R.id.activity_edit_center_fragment);
    // Clips come from VideoEditDataManager, filled by resolveInputPath for Uri inputs and
    // otherwise before this activity started.
    clips = VideoEditDataManager.getInstance().getVideoItems();
    centerFragment.setClipList(clips);

    // 返回确认的弹窗
    exitDialog = new TextConfirmDialog(this, true);
    exitDialog.setMessageGravity(Gravity.CENTER);
    exitDialog.setTitleRes(R.string.give_up_edit_dialog_title);
    exitDialog.setMessageRes(R.string.give_up_edit_dialog_desc);
    exitDialog.setCancelRes(R.string.cancel);
    exitDialog.setConfirmRes(R.string.exit);
    // The confirm button runs EditResultCallback; cancel only dismisses.
    exitDialog.setConfirmListener(new EditResultCallback(this));

    // Overwrites both the restored and the FilterManager value with the extra, -1 when absent.
    preFilter = getIntent().getIntExtra("pre_select_filter", -1);
    if (preFilter != -1) {
      EditState clip = clips.get(0);
      clip.getFilterSelector().setFilterIndex(preFilter);
    }
    // && binds tighter than ||, so the default filter is used for a theme with a non-zero id or
    // when no filter was preselected; theme id 5 with preFilter 2 still gets the default.
    if (themeBean != null && themeBean.getId() != 0L || preFilter == -1) {
      // 使用默认滤镜
      RenderContext rc = new RenderContext();
      rc.addFilter(new DefaultFilter());
      presenter.getPlayerFragment().getGpuImageView().setFilter(rc);
      presenter.getPlayerFragment().getGpuImageView().setFilter(rc);
    } else {
      presenter.getPlayerFragment().getEffectController().selectEffect(preFilter);
      presenter.getPlayerFragment().switchToClip(0);
    }
  }

  @Override
  public void onLayoutChanged(int width, int height) {
    // The view size and the player's scene size are both passed so the text, emoji and gif
    // overlays can map positions between them.
    this.previewWidth = width;
    this.previewHeight = height;
    this.sceneWidth = presenter.getPlayerFragment().getPreviewWidth();
    this.sceneHeight = presenter.getPlayerFragment().getPreviewHeight();

    // 预览尺寸变化绑定相关逻辑
    presenter.getCenterPanelManager().getTextEditFragment().setVideoSurfaceSize(width, height, this.sceneWidth, this.sceneHeight);
    presenter.getCenterPanelManager().getEmojiEditFragment().setVideoSurfaceSize(width, height, this.sceneWidth, this.sceneHeight);
    presenter.getCenterPanelManager().getTextEditFragment().setContainerSize(width, height);
    presenter.getCenterPanelManager().getEmojiEditFragment().setContainerSize(width, height);
    presenter.getCenterPanelManager().getGifFragment().setSurfaceSize(width, height, this.sceneWidth, this.sceneHeight);
    MagicGifManager.getInstance().setVideoSize(width, height);
    presenter.getPlayerFragment().onSurfaceSizeChanged(width, height);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The keys onCreate reads back when the activity is recreated.
    outState.putString("extra_file_path", filePath);
    outState.putParcelable("extra_theme_bean", themeBean);
    // clips.size() once clips are loaded, otherwise the count restored earlier.
    outState.putInt("extra_clip_size", clips == null ? clipSize : clips.size());
    outState.putInt("extra_pre_filter", preFilter);
    outState.putString("extra_filter_entrance", entrance);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Starts the interval that getEditedDuration adds to the total.
    resumeTime = System.currentTimeMillis();
  }
}
