/*
 * Holds a context and the x and y offsets that FontStylePartRenderer reads when it draws text.
 */
package com.prirorix.imoviemaker.subscribe.ui

import android.content.Context
import android.content.res.Resources

class SubscribeSubTitleSimple(val context: Context) {

    companion object {

    }

    /**
     * Fetched from LocalizedResourcesProvider on first access, then kept for later reads.
     */
    private val resources: Resources by lazy(LocalizedResourcesProvider)

    var offsetX: Int = 0

    var offsetY: Int = 0
}
