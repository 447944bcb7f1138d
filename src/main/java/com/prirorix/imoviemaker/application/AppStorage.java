/*
 * Computes one path constant when the class loads, starting from the external storage root. The
 * folder is not created here.
 */
package com.prirorix.imoviemaker.application;

import android.os.Environment;

import java.io.File;

/**
 * The app's data folder on external storage (no trailing separator): the hidden folder in the saved
 * videos' folder, as PathUtils.getRootPath(), so the video folder scan skips it.
 */
public class AppStorage {

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + File.separator + "SVideoEditor" + File.separator + ".data";
}
