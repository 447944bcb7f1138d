/*
 * States a DownloadTask can hold; STATE_PAUSE marks a resumable download.
 */
package com.prirorix.imoviemaker.net;

public enum DownloadState {


    STATE_INITIAL,
    STATE_WAITING,
    STATE_DOWNLOADING,
    STATE_PAUSE,
    STATE_CONTINUE,
    STATE_CANCEL,
    STATE_SUCCESS,
    STATE_FAIL

}
