/*
 * Holds one tab's title and its selected and unselected icon ids for the flyco tab layout, which
 * reads them back through a, b and c.
 */
package com.prirorix.imoviemaker.module.filelist.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

public class TabEntity implements CustomTabEntity {

    public String title;
    public int selectedIcon;
    public int unselectedIcon;

    public TabEntity(String name, int selected, int unselected) {
        title = name;
        selectedIcon = selected;
        unselectedIcon = unselected;
    }

    @Override
    public int a() {
        return selectedIcon;
    }

    @Override
    public String b() {
        return title;
    }

    @Override
    public int c() {
        return unselectedIcon;
    }
}
