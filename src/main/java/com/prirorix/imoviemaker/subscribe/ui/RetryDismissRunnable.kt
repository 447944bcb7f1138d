/*
 * When run, calls dismissWithEvent on the SubscribeSuccessDialog it was given.
 */
package com.prirorix.imoviemaker.subscribe.ui

class RetryDismissRunnable(
    private val owner: SubscribeSuccessDialog
) : Runnable {

    override fun run() {
        owner.dismissWithEvent()
    }
}
