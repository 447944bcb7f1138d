/*
 * Both events go through EditStatistics.report with no values, so every slot of the report stays
 * empty.
 */
package com.prirorix.imoviemaker.module.edit;

/**
 * Statistics of the preview's play and pause taps.
 */
public class EditReporter {

    public static void reportPreviewPlay() {
        EditStatistics.report("reportPreviewPlay");
    }

    public static void reportPreviewPause() {
        EditStatistics.report("reportPreviewPause");
    }
}
