/*
 * Carries one update of a splice or music-mix job to its subscribers: a state code, a progress
 * value, an output path and a stage. The is-methods each compare the one state field with one
 * constant, so exactly one of them is true when the state comes from the constants, and none is
 * true for any other int.
 */
package app.video.splice.task;

/**
 * Progress and result of a splice job, posted on the EventBus. A new message is a progress
 * message; SpliceThread sets state 2001 when the joined file is written.
 */
public class TaskMessage {
    public static final int STATE_PROGRESS = 2000;
    public static final int STATE_FINISHED = 2001;
    public static final int STATE_CANCELLED = 2002;
    public static final int STATE_FAILED = 2003;
    public static final int STATE_AUDIO_PROGRESS = 2004;

    private int state = STATE_PROGRESS;
    private float progress;
    /**
     * Stays null until setOutputPath is called.
     */
    private String outputPath;
    // Music-mix stage of an audio progress message (1002 resample, 2002 mix, 3002 mux), read by
    // VideoEditTopFragment.updateExportProgress; 0 for splice messages.
    private int stage;

    public void setState(int state) {
        this.state = state;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public float getProgress() {
        return progress;
    }

    public int getStage() {
        return stage;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public boolean isProgress() {
        return state == STATE_PROGRESS;
    }

    public boolean isFinished() {
        return state == STATE_FINISHED;
    }

    public boolean isCancelled() {
        return state == STATE_CANCELLED;
    }

    public boolean isFailed() {
        return state == STATE_FAILED;
    }

    /**
     * isProgress is false for these messages, because it compares only against STATE_PROGRESS.
     */
    public boolean isAudioProgress() {
        return state == STATE_AUDIO_PROGRESS;
    }
}
