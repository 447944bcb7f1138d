/*
 * Runnable with a volatile cancel flag; cancel only sets the flag, and subclasses poll it inside
 * run.
 */
package com.prirorix.imoviemaker.module.edit.music.task;

public abstract class CancelableTask implements Runnable {

    public volatile boolean cancelled = false;

    public void cancel() {
        cancelled = true;
    }
}
