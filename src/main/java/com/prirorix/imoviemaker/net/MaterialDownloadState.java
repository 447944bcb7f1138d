package com.prirorix.imoviemaker.net;

/**
 * Per-material download states, separate from DownloadState.
 */
public enum MaterialDownloadState {
    //没有下载
    HAVE_NOT_DOWNLOAD,
    //等待下载
    WAITING_DOWNLOAD,
    //下载中
    DOWNLOADING,
    //暂停下载
    PAUSE_DOWNLOAD,
    //下载完成
    DOWNLOAD_FINISH,
    //下载失败
    DOWNLOAD_FAILED
}
