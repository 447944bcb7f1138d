/*
 * Callbacks for one download; onError gets 1 for request failure, 2 for an incomplete body, 3 for
 * failed unzip.
 */
package com.prirorix.imoviemaker.net;

public interface DownloadListener {

    /*
     *  开始
     * */
    void onStart();

    /*
     *   进度
     * */
    void onProgress(float progress);

    /*
     *   错误
     * */
    void onError(int statusCode);

    /*
     *   完成
     * */
    void onComplete(long duration);

    void onPause2();
}
