/*
 * Event describing a chosen music track. The three-argument constructor takes id, name and url in
 * that order and leaves duration and size at 0; the five-argument form chains to it and then sets
 * both. The local picker posts one with only url set, so receivers must allow null id and name.
 */
package com.prirorix.imoviemaker.module.edit.music.event;

/**
 * 选择音乐， event
 */

public class MusicDownloadInfo {

    private String name;
    private String url;
    private String musicId;
    private int duration;
    private int size;

    public MusicDownloadInfo(String id, String name, String url) {
        this.musicId = id;
        this.name = name;
        this.url = url;
    }

    public MusicDownloadInfo(String id, String name, String url, int duration, int size) {
        this(id, name, url);
        this.duration = duration;
        this.size = size;
    }

    public String getMusicId() {
        return musicId;
    }

    public int getDuration() {
        return duration;
    }

    public int getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
