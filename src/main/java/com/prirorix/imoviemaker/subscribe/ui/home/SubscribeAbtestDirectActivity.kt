/*
 * Subscription screen that keeps its base activity's creation unchanged but ignores back presses,
 * so pressing back never leaves it.
 */
package com.prirorix.imoviemaker.subscribe.ui.home

import android.os.Bundle
import com.prirorix.imoviemaker.subscribe.ui.SubscribeAbtestBaseActivity

class SubscribeAbtestDirectActivity : SubscribeAbtestBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onBackPressed() {}
}
