/*
 * Mutable bean filled through setters and read through getters with different names: getPath
 * returns animBgPath, getDirPath musicPath, getCoverPath holderPath and getCaption name. Unset
 * fields read as null, while subtitle starts as an empty string and has no setter.
 */
package com.prirorix.imoviemaker.module.camera.superCamera;

/**
 * One effect of a super-power material, as SuperPowerManager.loadEffects finds it on disk: the
 * animated-background frames folder, the music folder and the holder (cover) image.
 */
public class SuperEffectInfo {

    private String animBgPath;

    private String musicPath;

    private String holderPath;

    private String id;

    private String name;

    // Nothing in a material names a subtitle; it stays empty like ClipItem's own default.
    private String subtitle = "";

    public void setAnimBgPath(String animBgPath) {
        this.animBgPath = animBgPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public void setHolderPath(String holderPath) {
        this.holderPath = holderPath;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The frames folder (it also holds the json with the tips). */
    public String getPath() {
        return this.animBgPath;
    }

    /** The music folder; its first file is the clip's audio source. */
    public String getDirPath() {
        return this.musicPath;
    }

    /**
     * The holder image doubles as the cover.
     */
    public String getCoverPath() {
        return this.holderPath;
    }

    /**
     * The caption is the name given to setName.
     */
    public String getCaption() {
        return this.name;
    }

    public String getSubtitle() {
        return this.subtitle;
    }
}
