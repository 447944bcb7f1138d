/*
 * Success end of the conversion stream: it hides the progress and launches the editor on the
 * session that PathsMapper has just filled, passing along the entrance code it received.
 */
package com.prirorix.imoviemaker.module.filelist;

import android.view.View;

import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.home.ThumbnailBean;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * On the main thread: opens the editor on the new session; its result comes back as request 701.
 * The picker's extras (a store material's material_id and is_magic) go on as the editor's bundle.
 */
class PathsResultConsumer implements Consumer<String> {
    private final VideoFileListActivity activity;
    private final ArrayList<ThumbnailBean> thumbnails;

    PathsResultConsumer(VideoFileListActivity activity, ArrayList<ThumbnailBean> thumbnails) {
        this.activity = activity;
        this.thumbnails = thumbnails;
    }

    @Override
    public void accept(String entrance) {
        activity.progressBar.setVisibility(View.GONE);
        activity.progressMask.setVisibility(View.GONE);
        // The first chosen item's path is the editor's opening path, so the list must hold at
        // least one item or get(0) throws. The extras are read from the intent that opened the
        // picker.
        VideoEditActivity.start(activity, thumbnails.get(0).getPath(),
                "com.prirorix.imoviemaker.action.MOTION_EDIT_AND_PUBLISH", 701, -1, entrance, activity.getIntent().getExtras());
    }
}
