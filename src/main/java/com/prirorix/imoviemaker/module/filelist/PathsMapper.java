/*
 * Mapping step of the conversion stream: it replaces the edit session's clip list with the chosen
 * paths and hands the unchanged entrance value on to PathsResultConsumer.
 */
package com.prirorix.imoviemaker.module.filelist;

import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Off the main thread: starts a new edit session with the chosen paths, in the order shown, and
 * passes the entrance code on.
 */
class PathsMapper implements Function<String, String> {
    private final VideoFileListActivity activity;
    private final List<String> paths;

    PathsMapper(VideoFileListActivity activity, List<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public String apply(String entrance) {
        // This runs on whatever scheduler the stream puts the mapping on, and it must finish
        // before the editor starts reading the session.
        VideoEditDataManager.getInstance().initVideoList(paths);
        return entrance;
    }
}
