/*
 * Plain data holder for one store material as the list shows it. It holds the id, name, thumbnail,
 * download URL, zip name, VIP flag, new and selected flags, sort order, local path and download
 * state. Setters store values as given, with no checks.
 */
package com.prirorix.imoviemaker.module.resstore.entity;

import com.prirorix.imoviemaker.net.MaterialDownloadState;

public class MaterialItem {
    private long id;
    /**
     * Set to false by the list's click handler when the magic list's first item is tapped.
     */
    private boolean isNew;
    private String name;
    private String path;
    private boolean selected;
    private int sortOrder;
    private String thumbnail;
    private String url;
    private boolean vip;
    /**
     * Null until set. The listeners compare it by identity with DOWNLOAD_FINISH and DOWNLOADING,
     * so null matches neither and lets a download start.
     */
    private MaterialDownloadState downloadState;
    /**
     * Base file name only; the action listener appends .zip.
     */
    private String zipName;

    public long getId() {
        return this.id;
    }

    public void setId(long j) {
        this.id = j;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String str) {
        this.name = str;
    }

    public String getIdText() {
        // Decimal text of the id, for example 12 gives "12". The action listener appends it to the
        // material directory to name the download folder.
        return "" + getId();
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(int i) {
        this.sortOrder = i;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(String str) {
        this.thumbnail = str;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String str) {
        this.url = str;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean z) {
        this.selected = z;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String str) {
        this.path = str;
    }

    public boolean isNew() {
        return this.isNew;
    }

    public void setNew(boolean z) {
        this.isNew = z;
    }

    public boolean isVip() {
        return this.vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public MaterialDownloadState getDownloadState() {
        return this.downloadState;
    }

    public void setDownloadState(MaterialDownloadState materialDownloadState) {
        this.downloadState = materialDownloadState;
    }

    public String getZipName() {
        return this.zipName;
    }

    public void setZipName(String str) {
        this.zipName = str;
    }
}
