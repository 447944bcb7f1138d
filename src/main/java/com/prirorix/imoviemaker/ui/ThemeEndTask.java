/*
 * Holds at most one toast: show cancels the current one before making a new one, and only the
 * application context is kept, so no activity is held.
 */
package com.prirorix.imoviemaker.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Short notice shown when the theme intro or outro is switched on or off; a new notice replaces
 * the one still showing.
 */
public class ThemeEndTask {
    private final Context context;
    private Toast toast;

    public ThemeEndTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public void show(String text) {
        cancel();
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
