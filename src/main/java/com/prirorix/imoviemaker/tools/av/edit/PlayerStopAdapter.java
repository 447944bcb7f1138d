package com.prirorix.imoviemaker.tools.av.edit;

class PlayerStopAdapter implements VideoRecorder.FrameReadyListener {
    final VideoRecorder owner;

    PlayerStopAdapter(VideoRecorder owner) {
        this.owner = owner;
    }

    /**
     * Stops and then releases the encoder once the decoder has ended; stop must come before release.
     */
    @Override
    public void onFrameReady() {
        owner.recordThread.videoEncoder.stop();
        owner.recordThread.videoEncoder.release();
        // The render thread then quits, which reports the finished file.
        owner.shutdown();
    }
}
