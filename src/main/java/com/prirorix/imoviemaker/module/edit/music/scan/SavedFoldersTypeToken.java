/*
 * Gives Gson the generic HashSet of String type it needs to read the saved folder JSON back.
 */
package com.prirorix.imoviemaker.module.edit.music.scan;

import com.google.gson.reflect.TypeToken;

import java.util.HashSet;

class SavedFoldersTypeToken extends TypeToken<HashSet<String>> {

    final MusicScanManager manager;

    SavedFoldersTypeToken(MusicScanManager manager) {
        this.manager = manager;
    }
}
