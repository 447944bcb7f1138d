/*
 * Keeps a singleton list of text items placed on a timeline. Each TextBean is paired by index with
 * a Time range, and the class also holds the selected index and a window range. setWindow must run
 * before addItem, which clamps the new item's start to the window and selects it. getItems
 * combines the two lists into entries flagged by selection, and updateSelectedTime edits the
 * selected range in place. Time derives its length from start and end, and TimelineEntry wraps one
 * pair.
 */
package com.prirorix.imoviemaker.module.edit.sticker;

import com.prirorix.imoviemaker.module.edit.text.bean.TextBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 文字时间轴的管理
 */
public class TextTimelineManager {
    private static TextTimelineManager instance;
    // 时间轴
    private LinkedList<Time> times;
    // 文字记录, 和times一一对应
    private LinkedList<TextBean> beans;
    // 当前选中
    private int selected;
    // 窗口时间
    private Time window;

    private TextTimelineManager() {
        times = new LinkedList<>();
        beans = new LinkedList<>();
        // A value of -1 means nothing is selected.
        selected = -1;
    }

    public static TextTimelineManager getInstance() {
        if (instance == null) {
            synchronized (TextTimelineManager.class) {
                if (instance == null) {
                    instance = new TextTimelineManager();
                }
            }
        }
        return instance;
    }

    /**
     * 清除时间信息
     */
    public void clear() {
        times.clear();
        beans.clear();
        selected = -1;
        window = null;
    }

    public Time getWindow() {
        return window;
    }

    public int getSelected() {
        return selected;
    }

    /**
     * Builds a new list on each call, but each entry holds the manager's own Time object. Changing
     * that Time through its setters changes the timeline, while setTimeRange on an entry only
     * replaces the entry's reference.
     */
    public List<TimelineEntry> getItems() {
        if (beans == null || beans.size() == 0) {
            return new ArrayList<>();
        }
        if (times == null || times.size() == 0) {
            return new ArrayList<>();
        }
        // Unequal sizes mean the two parallel lists are out of step, and this is reported by
        // throwing IllegalStateException.
        if (beans.size() != times.size()) {
            throw new IllegalStateException("textbean size must be equal with time size");
        }
        List<TimelineEntry> entry = new ArrayList<>();
        for (int i = 0; i < times.size(); i++) {
            TextBean bean = beans.get(i);
            Time time = times.get(i);
            // A selection of -1, or an index past the end, marks no entry.
            if (i == selected) {
                entry.add(new TimelineEntry(bean, time, true));
            } else {
                entry.add(new TimelineEntry(bean, time, false));
            }
        }
        return entry;
    }

    public List<Time> getTimes() {
        return times;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * Takes int bounds, which are widened to long inside Time.
     */
    public void setWindow(int start, int end) {
        window = new Time(start, end);
    }

    /**
     * 新增一个文字item
     */
    public void addItem(long position, TextBean textBean) {
        // Requires setWindow first, because a null window throws NullPointerException. For a
        // window from 2000 to 8000, position 1500 gives Time(2000, 8000) and position 3000 gives
        // Time(3000, 8000). The end is always the window end.
        long startTime = position;
        // 选中时间只能大于窗口时间
        if (position <= window.getStartTime()) {
            startTime = window.getStartTime();
        }
        Time time = new Time(startTime, window.getEndTime());
        times.add(time);
        beans.add(textBean);
        selected = times.size() - 1;
    }

    public Time getTime(int position) {
        // An index past the end returns a fresh Time(0, 0), whose total is clamped to 1. A
        // negative index passes this check, and LinkedList.get then throws.
        if (times == null || times.size() < position + 1) {
            // 当前位置还没记录
            return new Time(0, 0);
        }
        return times.get(position);
    }

    /**
     * Removing any item clears the selection, because indexes after the removed one shift down by
     * one.
     */
    public void removeItem(int position) {
        times.remove(position);
        beans.remove(position);
        selected = -1;
    }

    /**
     * 更新选中的时间
     */
    public void updateSelectedTime(long startTime, long endTime) {
        if (times == null || selected < 0) {
            return;
        }
        if (times.size() <= selected || times.get(selected) == null) {
            return;
        }
        // The start is set before the end, and only setStartTime clamps a zero total to 1. For
        // start 500 and end 500, the total ends up as 0.
        Time time = times.get(selected);
        time.setStartTime(startTime);
        time.setEndTime(endTime);
    }

    public static class Time {
        // 开始时间
        private long startTime;
        // 结束时间
        private long endTime;
        // 总时长
        private long totalTime;

        /**
         * A zero length is stored as 1, so a range built here never has a total of 0. For example,
         * Time(3000, 3000) has a total of 1.
         */
        public Time(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.totalTime = endTime - startTime;
            this.totalTime = totalTime == 0 ? 1 : totalTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getTotalTime() {
            return totalTime;
        }

        @Override
        public String toString() {
            return "Time{" +
                    "mStartTime=" + startTime +
                    ", mEndTime=" + endTime +
                    ", mTotalTime=" + totalTime +
                    '}';
        }

        /**
         * Unlike the constructor and setStartTime, this keeps a zero difference as 0.
         */
        public Time setEndTime(long endTime) {
            this.endTime = endTime;
            this.totalTime = endTime - startTime;
            return this;
        }

        public Time setStartTime(long startTime) {
            this.startTime = startTime;
            this.totalTime = endTime - startTime;
            this.totalTime = totalTime == 0 ? 1 : totalTime;
            return this;
        }
    }

    public static class TimelineEntry {
        private TextBean bean;
        private Time time;
        private boolean selected;

        public TextBean getBean() {
            return bean;
        }

        public Time getTime() {
            return time;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * The constructor is private, so entries come from the enclosing class; here only getItems
         * creates them.
         */
        private TimelineEntry(TextBean bean, Time time, boolean selected) {
            this.bean = bean;
            this.time = time;
            this.selected = selected;
        }

        public void setTimeRange(long startTime, long endTime) {
            time = new Time(startTime, endTime);
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
