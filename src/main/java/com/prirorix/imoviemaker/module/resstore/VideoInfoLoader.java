/*
 * Switches the detail screen from the placeholder to the video preview. It hides the placeholder
 * image and the progress view and reads the downloaded material's mp4. The preview layout is sized
 * to the video's aspect ratio and faded in, and the player starts on that file if a player exists.
 */
package com.prirorix.imoviemaker.module.resstore;

import android.view.View;

import com.prirorix.imoviemaker.module.resstore.widget.MPlayerException;
import com.prirorix.imoviemaker.tools.av.play.AdjustsPreviewFrameLayout;
import com.prirorix.imoviemaker.utils.AnimatorUtils;
import com.prirorix.imoviemaker.utils.MediaUtil;
import com.prirorix.imoviemaker.utils.PathUtils;

import java.io.File;

class VideoInfoLoader implements Runnable {
    final ResStoreDetailActivity activity;

    VideoInfoLoader(ResStoreDetailActivity resStoreDetailActivity) {
        this.activity = resStoreDetailActivity;
    }

    public void run() {
        try {
            this.activity.holderImage.setVisibility(View.GONE);
            this.activity.downloadProgress.setVisibility(View.GONE);
            // The path is the magic material directory, then the material id, a separator, and the
            // material name plus .mp4. For example, id 12 named Rain gives <dir>12/Rain.mp4.
            MediaUtil.VideoInfo videoInfo = MediaUtil.getVideoInfo(PathUtils.getMagicMaterialDir() + this.activity.material.getIdString() + File.separator + this.activity.material.getName() + ".mp4");
            this.activity.previewLayout.setAutoFit(true);
            AdjustsPreviewFrameLayout layout = this.activity.previewLayout;
            // Casting to double avoids integer division: 1920x1080 gives about 1.78 rather than 1.
            layout.setAspectRatio(((double) videoInfo.getWidth()) / ((double) videoInfo.getHeight()));
            AnimatorUtils.fadeIn(this.activity.previewLayout, 300, 0, null);
            // Without a player the layout is still sized and shown; only playback is skipped.
            if (this.activity.player != null) {
                this.activity.player.setDataSource(videoInfo.getPath());
                this.activity.player.play();
            }
        } catch (MPlayerException e) {
            e.printStackTrace();
        }
    }
}
