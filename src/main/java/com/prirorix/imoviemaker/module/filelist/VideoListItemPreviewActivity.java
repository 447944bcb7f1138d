/*
 * Previews one picked file and reports a selection decision back to the picker. start packs the
 * path and three flags into the intent, and onCreate reads them to show either the video or the
 * photo and to set up the check box. Both ways out go through finishWith, which always returns
 * RESULT_OK with the path, the box's state and a do-nothing flag, so the picker must check that
 * flag rather than the result code. Playback is paused whenever the screen leaves the foreground.
 */
package com.prirorix.imoviemaker.module.filelist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.prirorix.imoviemaker.base.activity.BaseActivity;
import com.prirorix.imoviemaker.effect.R;

import java.io.File;

/**
 * Full-screen look at one grid item: a video plays, a photo is shown. Its check box hands the new
 * selection back to the picker (request 201); leaving without it tells the picker to do nothing.
 */
public class VideoListItemPreviewActivity extends BaseActivity {
    private static final String EXTRA_PATH = "extra_path";
    private static final String EXTRA_SELECTED = "extra_selected";
    private static final String EXTRA_CAN_SELECT = "extra_can_select";
    private static final String EXTRA_IS_VIDEO = "extra_is_video";

    /**
     * Holds the file's path for photos too, and is sent back so the picker can find the item.
     */
    String videoPath;
    VideoView videoView;
    private CheckBox checkBox;

    public static void start(Activity activity, String path, boolean selected, boolean canSelect, boolean isVideo) {
        Intent intent = new Intent(activity, VideoListItemPreviewActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_SELECTED, selected);
        intent.putExtra(EXTRA_CAN_SELECT, canSelect);
        intent.putExtra(EXTRA_IS_VIDEO, isVideo);
        activity.startActivityForResult(intent, 201);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list_item_preview);
        Intent intent = getIntent();
        videoPath = intent.getStringExtra(EXTRA_PATH);
        videoView = (VideoView) findViewById(R.id.video_list_preview_video);
        ImageView imageView = (ImageView) findViewById(R.id.video_list_preview_image);
        checkBox = (CheckBox) findViewById(R.id.video_list_preview_check);
        // Missing extras default to unselected, selectable and a photo.
        checkBox.setChecked(intent.getBooleanExtra(EXTRA_SELECTED, false));
        // With the box hidden, back is the only exit, and it always reports do-nothing.
        checkBox.setVisibility(intent.getBooleanExtra(EXTRA_CAN_SELECT, true) ? View.VISIBLE : View.GONE);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CompoundButton toggles its state before the click listener runs, so this sends
                // the new state and closes the preview on a single tap.
                finishWith(checkBox.isChecked(), false);
            }
        });
        findViewById(R.id.video_list_preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button goes through the same path as the system back key.
                onBackPressed();
            }
        });
        if (intent.getBooleanExtra(EXTRA_IS_VIDEO, false)) {
            imageView.setVisibility(View.GONE);
            // The listeners are set before the URI so that failures during preparation already
            // reach them.
            videoView.setOnErrorListener(new PreviewErrorListener(this));
            videoView.setOnInfoListener(new PreviewInfoListener(this));
            videoView.setVideoURI(Uri.fromFile(new File(videoPath)));
            // VideoView accepts start before the file is prepared and begins playback once it is
            // ready.
            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
            // fitCenter shows the whole photo scaled into the view.
            Glide.with(this).load(Uri.fromFile(new File(videoPath))).fitCenter().into(imageView);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving this way still sends the box's current state, but marks the result as
        // do-nothing.
        finishWith(checkBox.isChecked(), true);
    }

    private void finishWith(boolean checked, boolean doNothing) {
        Intent data = new Intent();
        data.putExtra("KEY_VIDEO_PREVIEW_PATH", videoPath);
        data.putExtra("KEY_VIDEO_PREVIEW_CHECK", checked);
        data.putExtra("KEY_VIDEO_PREVIEW_DO_NOTHING", doNothing);
        // Both exits use RESULT_OK; only the do-nothing flag tells them apart.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This also runs for photos, where the video view is hidden and was never given a source.
        videoView.pause();
    }
}
