/*
 * Event wrapper holding one MusicCategoryBean, fixed at construction and returned by getCategory.
 */
package com.prirorix.imoviemaker.module.edit.music.event;

import com.prirorix.imoviemaker.module.edit.music.bean.MusicCategoryBean;

public class MusicCategoryHolder {

    private MusicCategoryBean category;

    public MusicCategoryHolder(MusicCategoryBean category) {
        this.category = category;
    }

    public MusicCategoryBean getCategory() {
        return category;
    }
}
