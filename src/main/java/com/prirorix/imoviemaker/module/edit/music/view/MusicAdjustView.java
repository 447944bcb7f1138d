/*
 * Music clip picker. Given an audio path, it reads the edit's total duration and the file's
 * duration and sizes the inner VolumeView in proportion to duration. It limits scrolling so the
 * window it leaves covers one clip. If the file is longer than the clip, scrolling is handed to a
 * MusicAdjustListener; otherwise the whole file is selected at once and a MusicClipSkippedEvent is
 * posted. setClipChoose moves the scroll position and the time label to a given start.
 */
package com.prirorix.imoviemaker.module.edit.music.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.model.MusicClipSkippedEvent;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.utils.DensityUtils;
import com.prirorix.imoviemaker.utils.MediaUtil;
import com.prirorix.imoviemaker.utils.format.TimeUtils;

public class MusicAdjustView extends RelativeLayout {
   VolumeView volumeView;
   OnClipSelectListener clipSelectListener;
   private int totalWidth;
   private String path;
   long clipDuration;
   TextView timeText;
   long mediaDuration;
   private int screenWidth;

   public MusicAdjustView(Context context) {
      this(context, (AttributeSet)null);
   }

   public MusicAdjustView(Context context, @Nullable AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public MusicAdjustView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      LayoutInflater.from(context).inflate(R.layout.music_edit_adjust_layout, this, true);
      this.timeText = (TextView)this.findViewById(R.id.tv_start_music_at_value);
      this.volumeView = (VolumeView)this.findViewById(R.id.edit_music_clip_volume_view);
      this.screenWidth = DensityUtils.getScreenWidth(context);
   }

   /**
    * Needs setPath first, because it maps start to pixels with mediaDuration and totalWidth: a
    * start of 9000 in a 36000 file over 2160 px gives 540.
    */
   public void setClipChoose(int start) {
      this.volumeView.setScrollPosition((int)((float)start / (float)this.mediaDuration * (float)this.totalWidth));
      this.timeText.setText(TimeUtils.formatElapsed((float)start));
   }

   private void updateVolumeLayout() {
      // Width scales with file length relative to screen width. A 36000 file with 18000 on a 1080
      // px screen gives 2160 px, and a clip of 18000 leaves a scroll range of 0 to 1080.
      this.totalWidth = (int)((float)this.mediaDuration / 18000.0F * (float)this.screenWidth);
      this.volumeView.setWidth(this.totalWidth);
      this.volumeView.setScrollBounds(0, (int)((float)this.totalWidth - (float)this.clipDuration / 18000.0F * (float)this.screenWidth));
      // A clip as long as the file or longer skips picking entirely.
      if (this.clipDuration < this.mediaDuration) {
         this.volumeView.setOnClipChooseListener(new MusicAdjustListener(this));
      } else {
         if (this.clipSelectListener != null) {
            this.clipSelectListener.onClipSelected(0, (int)this.mediaDuration);
         }

         EventBusHelper.post(new MusicClipSkippedEvent());
      }

   }

   public void setOnClipSelectListener(MusicAdjustView.OnClipSelectListener listener) {
      this.clipSelectListener = listener;
   }

   public void setPath(String path) {
      this.path = path;
      this.clipDuration = VideoEditDataManager.getInstance().getTotalDurationMs();
      this.mediaDuration = MediaUtil.getDuration(this.path);
      this.updateVolumeLayout();
   }

   public interface OnClipSelectListener {
      void onClipSelected(int start, int end);
   }
}
