/*
 * Mutable holder of one operation event's fields; only operateId is set by the constructor, and
 * StatisticsReporter reads the rest straight from the public fields.
 */
package com.prirorix.imoviemaker.statistics.event;

public class Statistics101Bean {
    public String entrance;
    public String location;
    public String operateId;
    public String relativeObject;
    public String remark;
    public String statisticsObject;
    public String tab;

    public Statistics101Bean(String operateId) {
        this.operateId = operateId;
    }

    /**
     * Labels the fields with an m prefix; unset fields print as null.
     */
    @Override
    public String toString() {
        return "Statistics101Bean{mOperateId='" + this.operateId + '\'' + ", mStatisticsObject='" + this.statisticsObject + '\'' + ", mEntrance='" + this.entrance + '\'' + ", mTab='" + this.tab + '\'' + ", mLocation='" + this.location + '\'' + ", mRelativeObject='" + this.relativeObject + '\'' + ", mRemark='" + this.remark + '\'' + '}';
    }
}
