/*
 * Runs as a started service. Each start reads the clip paths and output path from the intent,
 * registers with the event bus once and starts a SpliceThread. The TaskMessage events it then
 * receives decide when it reports and stops.
 */
package com.prirorix.imoviemaker.tools.camera;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.prirorix.imoviemaker.common.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import app.video.splice.SpliceThread;
import app.video.splice.task.TaskMessage;

/**
 * Joins the recorded clips into one video and keeps the process alive meanwhile; when the join
 * ends it sends "action_video_save_suc" with the joined file's path.
 */
public class VideoJointRetainService extends Service {
    public static final String EXTRA_CLIPS = "extra_clip_paths";
    public static final String EXTRA_OUTPUT = "extra_dst_video_path";
    /**
     * True from the first start command until onDestroy, and readable by other code without a
     * service instance.
     */
    public static boolean active;
    private String outputPath;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ArrayList<String> clips = intent.getStringArrayListExtra(EXTRA_CLIPS);
        outputPath = intent.getStringExtra(EXTRA_OUTPUT);
        active = true;
        // The check keeps repeated starts from registering the same service twice.
        if (!EventBusHelper.isRegistered(this)) {
            EventBusHelper.register(this);
        }
        new SpliceThread(clips, outputPath, false).start();
        // The system does not restart the service if the process is killed during the join.
        return START_NOT_STICKY;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskMessage message) {
        // Progress messages are ignored. Finished, failed and cancelled all send the same
        // broadcast with the output path and then stop the service.
        if (!message.isFinished() && !message.isFailed() && !message.isCancelled()) {
            return;
        }
        Intent result = new Intent("action_video_save_suc");
        result.putExtra("extra_video_splice_type", true);
        result.putExtra("extra_dst_video_path", outputPath);
        sendBroadcast(result);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        active = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
