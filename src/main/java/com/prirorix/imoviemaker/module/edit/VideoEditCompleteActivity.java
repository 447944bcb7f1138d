/*
 * createIntent packs the output path, a flag and the entrance as extras; onCreate reads back only
 * the path, shows it, and connects the share and done buttons to onClick. The editor hears about
 * this page through EditShareFinishEvent posts on the event bus: one when the page opens and one
 * when done is tapped.
 */
package com.prirorix.imoviemaker.module.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.bean.VideoInfo;
import com.prirorix.imoviemaker.module.edit.model.EditShareFinishEvent;
import com.prirorix.imoviemaker.module.share.ShareDialog;

/**
 * Shown when an export has finished: tells where the video was saved and offers to share it.
 * Going back returns to the editor; "done" finishes the editor too (EditShareFinishEvent(true)).
 */
public class VideoEditCompleteActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String EXTRA_OUTPUT_PATH = "extra_output_path";
    private static final String EXTRA_FLAG = "extra_complete_flag";
    private static final String EXTRA_ENTRANCE = "entrance";

    private String outputPath;
    private View shareButton;
    private View doneButton;

    /**
     * flag is passed through as an extra (the export passes false).
     */
    public static Intent createIntent(Context context, String outputPath, boolean flag, String entrance) {
        Intent intent = new Intent(context, VideoEditCompleteActivity.class);
        intent.putExtra(EXTRA_OUTPUT_PATH, outputPath);
        intent.putExtra(EXTRA_FLAG, flag);
        intent.putExtra(EXTRA_ENTRANCE, entrance);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit_complete);
        // A missing extra yields null, which shows as empty text and is passed unchanged to
        // VideoInfo when sharing.
        outputPath = getIntent().getStringExtra(EXTRA_OUTPUT_PATH);
        ((TextView) findViewById(R.id.video_edit_complete_path)).setText(outputPath);
        shareButton = findViewById(R.id.video_edit_complete_share);
        doneButton = findViewById(R.id.video_edit_complete_done);
        shareButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        // The editor behind stops its preview while this page is up.
        EventBusHelper.post(new EditShareFinishEvent(false));
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the stored views, and any other clicked view
        // does nothing.
        if (v == shareButton) {
            ShareDialog.showShareDialog(this, new VideoInfo(outputPath));
        } else if (v == doneButton) {
            // The event is posted before finish, so it goes out while this page is still open.
            EventBusHelper.post(new EditShareFinishEvent(true));
            finish();
        }
    }
}
