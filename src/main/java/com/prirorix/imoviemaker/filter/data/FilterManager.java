/*
 * Static registry of filters and of the current selection. The static block builds four built-in
 * lists, joins them into allFilters and copies that into activeFilters; rebuildActiveFilters later
 * puts user filters in front. Selection is kept as the selected flag on beans, so index lookups
 * scan activeFilters, and the positions of built-ins shift with the number of user filters.
 * createFilter turns a position into a GPU filter: pass-through for the original, a
 * drawable-backed layer for a built-in, and a layer filled asynchronously for a user filter. The
 * last used filter is saved by name under last_using_filter.
 */
package com.prirorix.imoviemaker.filter.data;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.VideoFunction;
import com.prirorix.imoviemaker.module.rate.GpRateManager;
import com.prirorix.imoviemaker.preference.PreferenceStore;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.TimedBitmapLayer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class FilterManager {
    // user filters followed by the built-in ones
    private static List<FilterBean> activeFilters;
    /**
     * addUserFilter and clearUserFilters each rebuild activeFilters after changing this list.
     */
    private static List<FilterBean> userFilters;

    /**
     * Built-ins in the order woman, temp, scenery, art, which is not the type order. With no user
     * filters, woman takes positions 0-4 (original first), temp 5-9, scenery 10-17 and art 18-26.
     */
    private static List<FilterBean> allFilters;
    private static List<FilterBean> womanFilters;
    private static List<FilterBean> tempFilters;
    private static List<FilterBean> artFilters;
    private static List<FilterBean> sceneryFilters;

    /**
     * One shared instance, returned for every request for the original filter.
     */
    public final static GPUFilter passThroughFilter = new GPUFilter();

    /**
     * Id 0 and type 0 with no drawable; being first in womanFilters places it right after the user
     * filters in activeFilters.
     */
    private static final FilterBean originalFilter = new FilterBean(0, 0, "filter_original", 0, VideoFunction.FilterOriginal);

    private static String lastUsedFilterName;

    static {
        userFilters = new ArrayList<>();
        activeFilters = new ArrayList<>();
        allFilters = new ArrayList<>();
        womanFilters = new ArrayList<>();
        tempFilters = new ArrayList<>();
        artFilters = new ArrayList<>();
        sceneryFilters = new ArrayList<>();

        originalFilter.setLocal(true);
        originalFilter.setName(VideoApplication.getInstance().getString(R.string.filter_original));
        originalFilter.setNameResourceId(VideoApplication.getInstance().getResources().getIdentifier("filter_original","string", "com.prirorix.imoviemaker.effect"));
        originalFilter.setFilterId(0);

        womanFilters.add(originalFilter);
        // Ids are not in list order; the id names the thumbnail file, so reordering a list keeps
        // file names.
        womanFilters.add(new FilterBean(3, 0, "filter_lips", R.drawable.filter_lips, VideoFunction.FilterLips));
        womanFilters.add(new FilterBean(2, 0, "filter_1970s", R.drawable.filter_1970s, VideoFunction.Filter1970s));
        womanFilters.add(new FilterBean(1, 0, "filter_movie_star", R.drawable.filter_movie_star, VideoFunction.FilterMovieStar, true));
        womanFilters.add(new FilterBean(4, 0, "filter_vintage", R.drawable.filter_vintage, VideoFunction.FilterVintage));

        // These carry type 0, so the render tasks draw them on the woman tile, while
        // loadThumbnail's type argument still picks the temp folder.
        tempFilters.add(new FilterBean(5, 0, "filter_gentle", R.drawable.filter_teatime, VideoFunction.FilterGentle, true));
        tempFilters.add(new FilterBean(6, 0, "filter_high_end", R.drawable.filter_cocoa, VideoFunction.FilterHighEnd));
        tempFilters.add(new FilterBean(7, 0, "filter_pro_portrait", R.drawable.filter_pro_color, VideoFunction.FilterProPortrait, true));
        tempFilters.add(new FilterBean(8, 0, "filter_vampire", R.drawable.filter_noir, VideoFunction.FilterVampire));
        tempFilters.add(new FilterBean(9, 0, "filter_tanned", R.drawable.filter_tanned, VideoFunction.FilterTanned));

        sceneryFilters.add(new FilterBean(10, 3, "filter_vast", R.drawable.filter_vast, VideoFunction.FilterVast));
        sceneryFilters.add(new FilterBean(17, 3, "filter_ocean", R.drawable.filter_ocean, VideoFunction.FilterOcean));
        sceneryFilters.add(new FilterBean(11, 3, "filter_cinerama", R.drawable.filter_teatime, VideoFunction.FilterCinerama));
        sceneryFilters.add(new FilterBean(12, 3, "filter_pro_color", R.drawable.filter_pro_color, VideoFunction.FilterProColor, true));
        sceneryFilters.add(new FilterBean(13, 3, "filter_polaroid", R.drawable.filter_polaroid, VideoFunction.FilterPolariod, true));
        sceneryFilters.add(new FilterBean(16, 3, "filter_country", R.drawable.filter_country, VideoFunction.FilterCountry));
        sceneryFilters.add(new FilterBean(14, 3, "filter_pro_bw", R.drawable.filter_pro_bw, VideoFunction.FilterProBw, true));
        sceneryFilters.add(new FilterBean(15, 3, "filter_sunny", R.drawable.filter_sunny, VideoFunction.FilterSunny, true));

        artFilters.add(new FilterBean(18, 2, "filter_blue_only", R.drawable.filter_blue, VideoFunction.FilterBlueOnly));
        artFilters.add(new FilterBean(20, 2, "filter_hulk", R.drawable.filter_hulk, VideoFunction.FilterHulk));
        artFilters.add(new FilterBean(19, 2, "filter_yellow_only", R.drawable.filter_yellow, VideoFunction.FilterYellow));
        artFilters.add(new FilterBean(21, 2, "filter_allure", R.drawable.filter_allure, VideoFunction.FilterAllure));
        artFilters.add(new FilterBean(26, 2, "filter_devil", R.drawable.filter_terror, VideoFunction.FilterDevil, true));
        artFilters.add(new FilterBean(23, 2, "filter_thriller", R.drawable.filter_darkness, VideoFunction.FilterThriller, true));
        artFilters.add(new FilterBean(24, 2, "filter_horror", R.drawable.filter_horror, VideoFunction.FilterHorror));
        artFilters.add(new FilterBean(25, 2, "filter_alien", R.drawable.filter_alien, VideoFunction.FilterAlien));
        artFilters.add(new FilterBean(22, 2, "filter_cyan", R.drawable.filter_cyan, VideoFunction.FilterCyan));

        allFilters.addAll(womanFilters);
        allFilters.addAll(tempFilters);
        allFilters.addAll(sceneryFilters);
        allFilters.addAll(artFilters);

        // activeFilters receives the same bean objects, so anything filterLocked sets on them
        // shows there too.
        GpRateManager.getInstance().filterLocked(allFilters);

        activeFilters.addAll(allFilters);

        PreferenceStore store = AppHolder.getInstance().getPreferenceStore();
        // Compared against display names in findFilterIndex, which gives 0 when nothing matches.
        lastUsedFilterName = store.getString("last_using_filter", "Original");
    }

    /**
     * With 2 user filters, original moves from 0 to 2 and the last art filter from 26 to 28.
     * Selected flags stay on the beans, so the selection survives at its new position.
     */
    private static void rebuildActiveFilters() {
        activeFilters.clear();
        activeFilters.addAll(userFilters);
        activeFilters.addAll(allFilters);
    }

    /**
     * The first bean whose display name matches wins; no match gives 0, which is the first user
     * filter if there is one, else original.
     */
    public static int findFilterIndex(String name) {
        for (FilterBean ai : activeFilters) {
            if (ai == null) {
                continue;
            }

            if (ai.getName().equals(name)) {
                return activeFilters.indexOf(ai);
            }
        }
        return 0;
    }

    public static String getFilterNameAt(int index) {
        if (index >= activeFilters.size() || index < 0) {
            return "";
        }

        FilterBean af = activeFilters.get(index);
        return af == null ? "" : af.getName();
    }

    /**
     * Clears every flag and sets one, so at most one bean in activeFilters is selected afterwards;
     * index must be in range or List.get throws.
     */
    public static void selectFilter(int index) {
        for (FilterBean ai : activeFilters) {
            if (ai != null) {
                ai.setSelected(false);
            }
        }
        FilterBean aj = activeFilters.get(index);
        if (aj != null) {
            aj.setSelected(true);
        }
    }

    /**
     * Wraps around: with 27 filters, position 26 goes to 0.
     */
    public static void selectNext() {
        if (getSelectedIndex() < activeFilters.size() - 1) {
            selectFilter(getSelectedIndex() + 1);
        } else {
            selectFilter(0);
        }
    }

    /**
     * Wraps around: position 0 goes to the last position.
     */
    public static void selectPrevious() {
        if (getSelectedIndex() > 0) {
            selectFilter(getSelectedIndex() - 1);
        } else {
            selectFilter(activeFilters.size() - 1);
        }
    }

    public static void selectOriginal() {
        selectFilter(activeFilters.indexOf(originalFilter));
    }

    public static void resetIntensities() {
        for (FilterBean ai : activeFilters) {
            if (ai != null) {
                ai.setIntensity(1.0f);
            }
        }
    }

    public static String getSelectedFilterName() {
        return getFilterNameAt(getSelectedIndex());
    }

    /**
     * Returns 0 also when nothing is selected, so that case looks like position 0.
     */
    public static int getSelectedIndex() {
        int as = 0;
        for (FilterBean ai : activeFilters) {
            if (ai != null && ai.isSelected()) {
                return as;
            }

            as++;
        }
        return 0;
    }

    public static void clearUserFilters() {
        userFilters.clear();
        rebuildActiveFilters();
    }

    public static void addUserFilter(FilterBean filter) {
        userFilters.add(filter);
        rebuildActiveFilters();
    }

    /**
     * Matches by name, so a user filter named like the selected built-in also counts.
     */
    public static boolean isUserFilterSelected() {
        String name = getSelectedFilterName();
        for (int i = 0; i < userFilters.size(); i++) {
            if (userFilters.get(i).getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stored by name rather than position, because positions shift as user filters are added or
     * cleared.
     */
    public static void saveLastUsedFilter() {
        lastUsedFilterName = activeFilters.get(getSelectedIndex()).getName();
        PreferenceStore store = AppHolder.getInstance().getPreferenceStore();
        store.putString("last_using_filter", lastUsedFilterName);
    }

    public static int getLastUsedFilterIndex() {
        return findFilterIndex(lastUsedFilterName);
    }

    /**
     * Looks the bean up by display name; when none matches, i ends at activeFilters.size(), which
     * the index overload treats as past the end and answers with the last used filter.
     */
    public static GPUFilter createFilter(Context context, FilterBean bean) {
        int i = 0;
        for (FilterBean ai : activeFilters) {
            if (ai != null && ai.getName().equals(bean.getName())) {
                break;
            }

            i++;
        }
        return createFilter(context, i);
    }

    /**
     * Example with 2 user filters: position 2 gives passThroughFilter, and 0 or 1 give a layer
     * whose bitmap arrives later from the user filter's path. Positions 3 to 28 give a layer with
     * the built-in drawable decoded now.
     */
    public static GPUFilter createFilter(Context context, int index) {
        int userFiltersSize = userFilters.size();
        if (index == userFiltersSize) {
            return passThroughFilter;
        }

        String userFilterPath = null;
        if (index < userFiltersSize) {
            userFilterPath = userFilters.get(index).getPath();
        }

        TimedBitmapLayer f = new TimedBitmapLayer();

        // Built-ins decode their drawable synchronously and take the bean's intensity.
        if (index >= userFiltersSize && index < activeFilters.size() && index >= 0) {
            FilterBean filterBean = getFilterAt(index);
            f.setIntensity(filterBean == null ? 1.0f : filterBean.getIntensity());
            if (filterBean != null) {
                f.setBitmap(BitmapFactory.decodeResource(context.getResources(), filterBean.getResourceId()));
            }
        } else if (userFilterPath != null) {
            // the user filter's bitmap is loaded asynchronously and set on the layer when ready
            Observable.just(userFilterPath).observeOn(AndroidSchedulers.mainThread()).subscribe(new FilterBitmapConsumer(context, f, index));
        } else {
            // Reached for a position past the end or for a user filter whose path is null; it
            // falls back to the last used filter's position.
            return createFilter(context, getLastUsedFilterIndex());
        }

        return f;
    }

    /**
     * Returns the live list, not a copy.
     */
    public static List<FilterBean> getActiveFilters() {
        return activeFilters;
    }

    /**
     * Null for any position outside 0 to size - 1.
     */
    public static FilterBean getFilterAt(int position) {
        if (position >= 0 && position <= activeFilters.size() - 1) {
            return activeFilters.get(position);
        }
        return null;
    }

    /**
     * When no bean is flagged, this marks original as selected before returning it, so calling
     * this getter can change the selection.
     */
    public static FilterBean getSelectedFilter() {
        for (FilterBean ai : activeFilters) {
            if (ai == null) {
                continue;
            }

            if (ai.isSelected()) {
                return ai;
            }
        }

        originalFilter.setSelected(true);
        return originalFilter;
    }

    public static List<FilterBean> getWomanFilters() {
        return womanFilters;
    }

    public static List<FilterBean> getTempFilters() {
        return tempFilters;
    }

    public static List<FilterBean> getArtFilters() {
        return artFilters;
    }

    public static List<FilterBean> getSceneryFilters() {
        return sceneryFilters;
    }

    public static List<FilterBean> getUserFilters() {
        return userFilters;
    }
}
