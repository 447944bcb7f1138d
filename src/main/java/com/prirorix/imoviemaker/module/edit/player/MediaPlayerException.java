/*
 * Checked IOException subtype delivered through IMediaPlayerListener.onError; the three
 * constructors mirror IOException's message, message-with-cause and cause forms.
 */
package com.prirorix.imoviemaker.module.edit.player;

import java.io.IOException;

public class MediaPlayerException extends IOException {

    public MediaPlayerException(String message) {
        super(message);
    }

    public MediaPlayerException(String message, Throwable cause) {
        super(message, cause);
    }

    public MediaPlayerException(Throwable cause) {
        super(cause);
    }

}
