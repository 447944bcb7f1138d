/*
 * Mapping step of the append stream: it ignores its input and returns the outcome of adding the
 * chosen thumbnails to the session, which SelectionResultConsumer turns into the picker's result
 * code.
 */
package com.prirorix.imoviemaker.module.filelist;

import com.prirorix.imoviemaker.module.home.ThumbnailBean;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;

import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * Entrances 7 and 11 come from the editor: the chosen items are appended to the running session.
 */
class SelectionMapper implements Function<Boolean, Boolean> {
    private final VideoFileListActivity activity;
    private final ArrayList<ThumbnailBean> thumbnails;

    SelectionMapper(VideoFileListActivity activity, ArrayList<ThumbnailBean> thumbnails) {
        this.activity = activity;
        this.thumbnails = thumbnails;
    }

    @Override
    public Boolean apply(Boolean ignored) {
        // The returned flag is passed on unchanged; the only use shown for it is choosing the
        // result code and the posted event.
        return VideoEditDataManager.getInstance().addThumbnails(thumbnails);
    }
}
