/*
 * A function object that returns the language manager's current LocalizedResources;
 * SubscribeSubTitleSimple uses it as a lazy initializer.
 */
package com.prirorix.imoviemaker.subscribe.ui

import com.prirorix.imoviemaker.application.AppHolder
import com.prirorix.imoviemaker.common.language.LocalizedResources

object LocalizedResourcesProvider : () -> LocalizedResources {

    override fun invoke(): LocalizedResources {
        return AppHolder.getInstance().languageManager.localizedResources
    }
}
