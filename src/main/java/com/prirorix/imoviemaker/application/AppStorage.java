package com.prirorix.imoviemaker.application;

import android.os.Environment;

import java.io.File;

/**
 * The app's folder on external storage (no trailing separator).
 */
public class AppStorage {

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + File.separator + "SVideoEditor";
}
