/*
 * Writes a theme zip to savePath/fileName and reports progress. It then unzips into savePath plus
 * the name without ".zip", deletes the zip, and reports onComplete with that name. Both failure
 * paths call onFailed and ThemeManager.deleteThemeFiles. Every path clears manager.downloading and
 * ends with onFinish.
 */
package com.prirorix.imoviemaker.module.edit.download;

import com.prirorix.imoviemaker.module.camera.EventLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ThemeZipDownloadCallback implements Callback {
    final ThemeDownloader manager;
    final ThemeDownloader.DownloadListener listener;
    final String fileName;
    final String savePath;

    ThemeZipDownloadCallback(ThemeDownloader manager, ThemeDownloader.DownloadListener listener, String fileName, String savePath) {
        this.manager = manager;
        this.listener = listener;
        this.fileName = fileName;
        this.savePath = savePath;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        if (listener != null) {
            listener.onFailed();
        }
        EventLog.logEvent("1");
        ThemeManager.getInstance().deleteThemeFiles(fileName);
        // A failed download ends like a finished one, so the queued ones go on.
        manager.downloading = false;
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A non-200 reply is closed and treated as a network failure, so the listener gets
        // onFailed and then onFinish once.
        if (response.code() != HttpURLConnection.HTTP_OK) {
            response.close();
            onFailure(call, new IOException("HTTP " + response.code()));
            return;
        }

        InputStream is = null;
        byte[] buf = new byte[1024 * 4];
        int len;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            // total is the byte count the server declared, and the percentages below are computed
            // against it.
            long total = response.body().contentLength();
            File file = new File(savePath, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            int sum = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // sum is converted to float before dividing, so the result is not truncated to 0.
                // Example: 8,192 of 16,384 bytes gives 50.
                int progress = (int) ((float) sum / total * 100);
                if (listener != null) {
                    // Skips repeats, because many 4 KB reads can fall in the same whole
                    // percentage.
                    if (progress != manager.progress) {
                        listener.onProgress(progress);
                        manager.progress = progress;
                    }
                }
            }

            //下载完成，开始解压
            String name = fileName.replace(".zip", "");

            // Plain concatenation: savePath "/themes/" with fileName "rain.zip" gives the folder
            // "/themes/rain". replace removes every ".zip" in the name, not only the suffix.
            String path = savePath + name;
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            //调用解压主题
            manager.unzipTheme(file, path);

            //删除下载好的zip文件
            file.delete();

            // The name passed on is the folder name, which is fileName without ".zip".
            if (listener != null) {
                listener.onComplete(name);
            }
        } catch (IOException e) {
            // Create, write or read errors end here. The finally block still closes the streams,
            // frees the downloader and calls onFinish.
            e.printStackTrace();
            if (listener != null) {
                listener.onFailed();
            }
            ThemeManager.getInstance().deleteThemeFiles(fileName);
        } finally {
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
            // Cleared in finally, so a download that fails partway through does not block later
            // downloads.
            if (manager.downloading) {
                manager.downloading = false;
            }
            if (listener != null) {
                listener.onFinish();
            }
        }
    }
}
