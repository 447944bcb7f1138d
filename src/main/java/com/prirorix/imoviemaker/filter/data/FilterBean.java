/*
 * Holds one filter's data: id, type index, display name and its string resource id, drawable
 * resource id, function item and intensity, plus flags for selection, local, pro and rate lock.
 * The six-argument constructor resolves the name from a string resource name and marks the bean
 * local. A bean from the no-argument constructor stays non-local until setLocal(true), so
 * loadThumbnail serves its iconPath instead of rendering.
 */
package com.prirorix.imoviemaker.filter.data;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.FunctionItem;

public class FilterBean {
    private long filterId;
    /**
     * 0 to 3; the thumbnail tasks use it to pick the source tile.
     */
    private int filterType;
    /**
     * Image location that FilterManager.createFilter loads for a user filter.
     */
    private String path;
    private int nameResourceId;
    private String name;
    private String iconPath;
    private boolean selected;
    private boolean local;
    /**
     * Starts at 1.0; resetIntensities sets every active bean back to it, and filter layers copy
     * it.
     */
    private float intensity = 1.0f;
    private boolean pro;
    private boolean lockedForRate = false;

    private FunctionItem function;
    private int resourceId;

    public FilterBean() {
    }

    /**
     * Delegates with pro set to false.
     */
    public FilterBean(long id, int filterType, String nameStr, int resourceId, FunctionItem _function) {
        this(id, filterType, nameStr, resourceId, _function, false);
    }

    /**
     * nameStr is a resource entry name in the com.prirorix.imoviemaker.effect package; when no
     * string has that name, getIdentifier returns 0 and getString then throws
     * Resources.NotFoundException.
     */
    public FilterBean(long id, int filterType,String nameStr, int resourceId, FunctionItem _function, boolean pro) {
        this.filterId = id;
        this.filterType = filterType;
        int identifierName = VideoApplication.getInstance().getResources().getIdentifier(nameStr, "string","com.prirorix.imoviemaker.effect");
        this.nameResourceId = identifierName;
        this.resourceId = resourceId;
        this.local = true;
        this.name = VideoApplication.getInstance().getResources().getString(identifierName);
        this.function = _function;
        this.pro = pro;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setFilterId(long id) {
        this.filterId = id;
    }

    public void setNameResourceId(int nameResourceId) {
        this.nameResourceId = nameResourceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public FunctionItem getFunction() {
        return function;
    }

    public float getIntensity() {
        return intensity;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getName() {
        return name;
    }

    public int getNameResourceId() {
        return nameResourceId;
    }

    public String getPath() {
        return path;
    }

    public int getResourceId() {
        return resourceId;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isLockedForRate() {
        return lockedForRate;
    }

    public boolean isPro() {
        return pro;
    }

    /**
     * Reads the same selected flag as isSelected.
     */
    public boolean isChecked() {
        return selected;
    }

    @Override
    public String toString() {
        // Lists every field except the function item.
        return "FilterBean{" +
            "mFilterId=" + filterId +
            ", mFilterType=" + filterType +
            ", mName='" + name + '\'' +
            ", mNameResourceId=" + nameResourceId +
            ", mIsLocal=" + local +
            ", mPath='" + path + '\'' +
            ", mResourcesId=" + resourceId +
            ", mIsSelected=" + selected +
            ", mFilterIconPath='" + iconPath + '\'' +
            ", mIntensity=" + intensity +
            ", mIsPro=" + pro +
            ", mIsLockForRate=" + lockedForRate +
            '}';
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public long getFilterId() {
        return filterId;
    }

    public void setLockedForRate(boolean lockedForRate) {
        this.lockedForRate = lockedForRate;
    }

    public String getIconPath() {
        return iconPath;
    }
}
