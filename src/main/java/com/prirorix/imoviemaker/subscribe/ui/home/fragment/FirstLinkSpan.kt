/*
 * Clickable text span that, when tapped, opens a fixed document link through IntentLauncher with
 * the fragment's activity.
 */
package com.prirorix.imoviemaker.subscribe.ui.home.fragment

import android.text.style.ClickableSpan
import android.view.View

import com.prirorix.imoviemaker.utils.IntentLauncher

class FirstLinkSpan(private val fragment: SubscribeContentFragment) : ClickableSpan() {

    override fun onClick(view: View) {
        IntentLauncher.openUrl(fragment.activity, "https://docs.example/document/d/first-document")
    }

}
