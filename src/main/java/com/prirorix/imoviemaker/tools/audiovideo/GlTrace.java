package com.prirorix.imoviemaker.tools.audiovideo;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Logs any pending GL error after the named operation.
 */
public class GlTrace {
    private static final String TAG = "GlTrace";

    public static void trace(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
