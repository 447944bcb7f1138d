/*
 * Holds one music id string, set at construction and read with getId.
 */
package com.prirorix.imoviemaker.module.edit.music.event;

public class MusicIdHolder {

    private String id;

    public MusicIdHolder(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
