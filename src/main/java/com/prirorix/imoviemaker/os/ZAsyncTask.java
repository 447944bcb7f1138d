package com.prirorix.imoviemaker.os;

/**
 * Holds the task Status enum, which was split out of this class as ZAsyncTask$Status.
 */
public class ZAsyncTask {

    /**
     * Declared in lifecycle order, so the ordinals are PENDING 0, RUNNING 1, FINISHED 2.
     */
    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that the task has finished.
         */
        FINISHED,
    }
}
