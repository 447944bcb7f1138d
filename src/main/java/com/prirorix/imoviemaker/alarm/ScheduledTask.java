/*
 * Work that AlarmScheduler calls once the alarm for its type fires.
 */
package com.prirorix.imoviemaker.alarm;

public interface ScheduledTask {
    void run();
}
