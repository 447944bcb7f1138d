/*
 * Filter used when listing external storage entries as music folders: hidden entries are rejected,
 * and so is any path under one fixed folder at the storage root.
 */
package com.prirorix.imoviemaker.module.edit.music.scan;

import android.os.Environment;

import java.io.File;
import java.io.FileFilter;

class MusicFolderFilter implements FileFilter {

    final MusicScanManager manager;

    MusicFolderFilter(MusicScanManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean accept(File p1) {
        boolean filter = p1.isHidden();
        // Rebuilt on every call from the current external storage root; because the match is on a
        // path prefix, everything nested below that folder is excluded too.
        String rootPath = Environment.getExternalStorageDirectory() + File.separator + "SVideoEditor";
        String[] excludeFolders = {rootPath};
        for (String excludeFolder : excludeFolders) {
            if (p1.getAbsolutePath().startsWith(excludeFolder)) {
                filter = true;
            }
        }
        return !filter;
    }

}
