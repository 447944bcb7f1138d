/*
 * A GPU filter whose strength changes over time: a list of timed ranges decides whether the filter
 * is active at a given time. The matching range's value is pushed into the subclass through
 * setValue before it draws. Filters of this kind sort by the declaration order of their adjustment
 * type.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.support.annotation.NonNull;

import com.prirorix.imoviemaker.module.edit.data.AdjustType;

import java.util.ArrayList;
import java.util.List;

public abstract class AdjustableFilter extends GPUFilter implements Comparable {
    private List<TimedValue> ranges = new ArrayList<>();
    public AdjustType adjustType = defaultAdjustType();

    public AdjustableFilter(final String vertexShader, final String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    abstract void setValue(float value);
    abstract AdjustType defaultAdjustType();

    /**
     * The first range that contains the time wins, and both ends are inclusive. A single range
     * 0..1000 with value 0.5 calls setValue(0.5) at time 1000 and returns false at 1001. With no
     * ranges the filter is active whenever it is enabled, but no value is set.
     */
    @Override
    protected boolean isActiveAt(long currentTime) {
        if(!enabled) return false;
        for(TimedValue range: ranges){
            if(currentTime <= range.end &&
                    currentTime >= range.start){
                setValue(range.value);
                return true;
            }
        }
        return ranges.isEmpty();
    }

    /**
     * Null or empty lists leave the current ranges in place; a non-empty list is stored by
     * reference.
     */
    public void setRanges(List<TimedValue> list){
        if(list != null && list.size() != 0){
            ranges = list;
        }
    }

    /**
     * The argument must be an AdjustableFilter or the cast throws.
     */
    @Override
    public int compareTo(@NonNull Object another) {
        if (adjustType.ordinal() < ((AdjustableFilter) another).adjustType.ordinal())
            return -1;
        else if (adjustType.ordinal() > ((AdjustableFilter) another).adjustType.ordinal())
            return 1;
        else
            return 0;
    }

    public static class TimedValue{
        long start;
        long end;
        float value;
        public void setEnd(long e) {
            this.end = e;
        }

        public void setStart(long s) {
            this.start = s;
        }

        public void setValue(float v) {
            this.value = v;
        }
    }
}
