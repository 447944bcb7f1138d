/*
 * Writes the body of one ranged download response into a temporary file, appending when the
 * request began at a saved offset, and reports throttled progress. When the byte count reaches the
 * expected total, it renames the file to its final name, optionally unzips it, reports completion
 * and removes the URL's entry from the manager's task map. If the manager paused the call, the
 * offset reached is stored in the paused task for DownloadManager.resume. Other failures report an
 * error code.
 */
package com.prirorix.imoviemaker.net;

import com.prirorix.imoviemaker.utils.ZipUtils;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class DownloadCallback implements Callback {
    final DownloadManager manager;
    final DownloadListener listener;
    /**
     * Bytes already on disk from an earlier attempt, and the offset sent in the Range header; 0
     * for a fresh download.
     */
    final long startBytes;
    final String fileName;
    final String saveFolder;
    final boolean needUnzip;
    /**
     * Wall-clock millis taken when the request was enqueued; onComplete receives the time elapsed
     * since then.
     */
    final long startTime;
    final String url;

    DownloadCallback(DownloadManager manager,
                     DownloadListener listener,
                     long startBytes,
                     String fileName,
                     String saveFolder,
                     boolean needUnzip,
                     long startTime,
                     String url) {
        this.manager = manager;
        this.listener = listener;
        this.startBytes = startBytes;
        this.fileName = fileName;
        this.saveFolder = saveFolder;
        this.needUnzip = needUnzip;
        this.startTime = startTime;
        this.url = url;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A call paused before its response came keeps its offset, as the read path below does.
        DownloadTask task = manager.getTasks().get(url);
        if (call.isCanceled() && task != null && task.getState() == DownloadState.STATE_PAUSE) {
            task.configure(startBytes, saveFolder, fileName, needUnzip, listener);
            if (listener != null) {
                listener.onPause2();
            }
            return;
        }
        if (listener != null) {
            // Code 1 covers failures before any body arrives, as does an unsuccessful status
            // below.
            listener.onError(1);
        }
        e.printStackTrace();
    }


    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            InputStream is = null;
            byte[] buf = new byte[4096];
            int len = 0;
            FileOutputStream fos = null;

            is = response.body().byteStream();
            long current = startBytes;
            // Expected final size is the remaining bytes in this response plus the offset: a
            // download paused at 3,000,000 bytes with 7,000,000 left gives 10,000,000, so progress
            // resumes at 0.3.
            long total = response.body().contentLength() + current;
            boolean resume = startBytes > 0 ? true : false;
            float lastProgress = 0;
            int index = fileName.lastIndexOf(".");
            // The body is staged under a separate name: "clip.mp4" becomes "cliptemp.zip", while
            // ".cfg" (dot at index 0) becomes ".cfgtemp.zip".
            String tempName =
                    index > 0 ? (fileName.substring(0, index) + "temp.zip") : (fileName + "temp.zip");
            File file = FileUtils.getOrCreateFileInDir(saveFolder, tempName, !resume);

            try {

                // Appends when resuming so the new bytes follow those already written; a fresh
                // download opens the file without append and writes from its start.
                fos = new FileOutputStream(file, resume);

                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    current += len;
                    float progress = (float) ((double) current / (double) total);

                    // Progress is reported only after a gain of more than 0.001 or at exactly 1:
                    // with a 10,000,000-byte total and 4096-byte reads, each read adds about
                    // 0.0004, so about every third read triggers a report.
                    if (((progress - lastProgress) > 0.001) || (progress == 1)) {
                        if (listener != null) {
                            listener.onProgress(progress);
                        }
                        lastProgress = progress;
                    }
                }
                // Only a stream that delivered exactly the expected total counts as finished; a
                // shorter one reports code 2 and discards the temporary file.
                if (current == total) {
                    File realfile = FileUtils.getOrCreateFileInDir(saveFolder, fileName, true);
                    file.renameTo(realfile);
                    boolean unzipSuccess = true;
                    // Extraction goes into a folder named after the file without ".zip", e.g.
                    // "pack.zip" into saveFolder/pack, and the archive is deleted whether or not
                    // unzip succeeded.
                    if (fileName.endsWith(".zip") && needUnzip) {
                        String realFolderName = fileName.replace(".zip", "");
                        File realFolder = new File(saveFolder, realFolderName);
                        if (!realFolder.exists()) {
                            realFolder.mkdirs();
                        }
                        unzipSuccess = ZipUtils.unzip(realfile, realFolder.getPath());
                        realfile.delete();
                    }
                    long duration = System.currentTimeMillis() - startTime;
                    if (listener != null) {
                        // Code 3 means the unzip failed; with needUnzip set but a name not ending
                        // in ".zip", unzipSuccess stays true and completion is reported.
                        if (needUnzip) {
                            if (unzipSuccess) {
                                listener.onComplete(duration);
                            } else {
                                listener.onError(3);
                            }
                        } else {
                            listener.onComplete(duration);
                        }
                    }
                    manager.getTasks().remove(url);
                } else {
                    if (listener != null) {
                        listener.onError(2);
                    }
                    FileUtils.deleteFile(file.getPath());
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (current < total) {
                    DownloadTask task = manager.getTasks().get(url);
                    // A cancelled call whose task is in STATE_PAUSE counts as a pause; any other
                    // mid-stream failure reports code 2 and deletes the partial file, so it cannot
                    // be resumed.
                    if (call.isCanceled() && task != null && task.getState() == DownloadState.STATE_PAUSE) {
                        // The offset is saved before the listener hears of the pause, so a
                        // listener may resume at once.
                        task.configure(current, saveFolder, fileName, needUnzip, listener);
                        if (listener != null) {
                            listener.onPause2();
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(2);
                        }
                        FileUtils.deleteFile(file.getPath());
                    }

                }
            } finally {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
                response.close();

            }

        } else {
            if (listener != null) {
                listener.onError(1);
            }
            response.close();
        }
    }
}
