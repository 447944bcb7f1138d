/*
 * Filters directory listings down to audio files by comparing each file's extension with a fixed
 * lowercase list.
 */
package com.prirorix.imoviemaker.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;

/**
 * Accepts files with an audio extension (any case); folders are not accepted.
 */
final class AudioFileFilter implements FileFilter {
    private static final List<String> EXTENSIONS = Arrays.asList("mp3", "aac", "m4a", "wav", "ogg", "flac", "amr");

    @Override
    public boolean accept(File file) {
        // isFile also rejects paths that do not exist.
        return file.isFile() && EXTENSIONS.contains(MediaFileUtils.getFileExtension(file));
    }
}
