/*
 * Bridges the recorder's frame callbacks: each frame time is wrapped in a TimeHolder and set as
 * the owner's pending frame, acquire returns the owner's frameLock object, and release does
 * nothing.
 */
package com.prirorix.imoviemaker.tools.av.edit;

class MergeListenerAdapter implements VideoRecorder.FrameSource {
    final VideoRecorder owner;

    MergeListenerAdapter(VideoRecorder owner) {
        this.owner = owner;
    }

    @Override
    public void onFrameTime(long playTime) {
        owner.setPendingFrame(new VideoRecorder.TimeHolder(playTime));
    }

    @Override
    public Object acquire() {
        return owner.frameLock;
    }

    @Override
    public void release() {
    }
}
