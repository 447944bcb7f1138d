/*
 * Mutable set of ExifTags for one IFD id, holding at most one tag per tag id with the short id
 * boxed as the map key. Equality takes the id plus every stored tag through ExifTag.equals.
 */
package com.prirorix.imoviemaker.exif;

import java.util.HashMap;
import java.util.Map;

/**
 * The tags of one IFD, keyed by tag id.
 */
class IfdData {

    private final int id;
    private final Map<Short, ExifTag> tags = new HashMap<Short, ExifTag>();

    IfdData(int id) {
        this.id = id;
    }

    int getId() {
        return id;
    }

    ExifTag getTag(short tagId) {
        return tags.get(tagId);
    }

    /**
     * Stores tag under its id and returns the tag it replaced, or null.
     */
    ExifTag setTag(ExifTag tag) {
        return tags.put(tag.getTagId(), tag);
    }

    void removeTag(short tagId) {
        tags.remove(tagId);
    }

    ExifTag[] getTags() {
        // Returns a fresh array in HashMap order, which follows neither insertion nor id order.
        return tags.values().toArray(new ExifTag[tags.size()]);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IfdData)) {
            return false;
        }
        IfdData ifd = (IfdData) obj;
        return ifd.id == id && ifd.tags.equals(tags);
    }
}
