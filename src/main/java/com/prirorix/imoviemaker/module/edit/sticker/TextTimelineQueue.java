/*
 * Holds a singleton queue of timed text items. Each TextBean sits at the same index as its Time
 * range, alongside a selected index and a window range. setWindow has to be called before addItem,
 * which starts the new item no earlier than the window start, ends it at the window end and
 * selects it. getItems returns entries pairing bean, time and selection flag, and
 * updateSelectedTime rewrites the selected item's range. Time computes its length from its bounds,
 * and TimelineEntry wraps one pair.
 */
package com.prirorix.imoviemaker.module.edit.sticker;

import com.prirorix.imoviemaker.module.edit.text.bean.TextBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 文字时间轴队列存处理
 */
public class TextTimelineQueue {
    private static TextTimelineQueue instance;
    // 时间轴
    private LinkedList<Time> times;
    // 文字记录, 和times一一对应
    private LinkedList<TextBean> beans;
    // 当前选中
    private int selected;
    // 窗口时间
    private Time window;

    private TextTimelineQueue() {
        times = new LinkedList<>();
        beans = new LinkedList<>();
        // A value of -1 stands for no selection.
        selected = -1;
    }

    public static TextTimelineQueue getInstance() {
        if (instance == null) {
            synchronized (TextTimelineQueue.class) {
                if (instance == null) {
                    instance = new TextTimelineQueue();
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

    /**
     * Returns a fresh list on each call, but the Time objects inside are shared with the queue.
     * Mutating them through their setters changes the queue, while setTimeRange on an entry swaps
     * only that entry's reference.
     */
    public List<TimelineEntry> getItems() {
        if (beans == null || beans.size() == 0) {
            return new ArrayList<>();
        }
        if (times == null || times.size() == 0) {
            return new ArrayList<>();
        }
        // The parallel lists must stay the same length, and a mismatch is reported as
        // IllegalStateException.
        if (beans.size() != times.size()) {
            throw new IllegalStateException("textbean size must be equal with time size");
        }
        List<TimelineEntry> entry = new ArrayList<>();
        for (int i = 0; i < times.size(); i++) {
            TextBean bean = beans.get(i);
            Time time = times.get(i);
            // A selection that is -1 or out of range leaves every entry unselected.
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

    public int getSelected() { return selected; }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * The int bounds are widened to long by Time.
     */
    public void setWindow(int start, int end) {
        window = new Time(start, end);
    }

    /**
     * 新增一个文字item
     */
    public void addItem(long position, TextBean textBean) {
        // Throws NullPointerException if no window is set. With a window from 1000 to 5000,
        // position 800 starts at 1000 and position 2500 starts at 2500, and both end at 5000.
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
        // An index beyond the last item yields a new Time(0, 0) with a total of 1. A negative
        // index is not caught here, and LinkedList.get throws.
        if (times == null || times.size() < position + 1) {
            // 当前位置还没记录
            return new Time(0, 0);
        }
        return times.get(position);
    }

    /**
     * The selection is reset on every removal, since later indexes shift down by one.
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
        // setStartTime runs first and clamps, then setEndTime recomputes the total without
        // clamping. For a start and end of 700 each, the total becomes 0.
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
         * A zero-length range gets a total of 1 instead of 0. For example, Time(4000, 4000)
         * reports a total of 1.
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
         * The difference is stored as is, with no clamping of 0 to 1.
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
         * The constructor is private; in the code here only getItems builds entries.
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
