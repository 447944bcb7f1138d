/*
 * Extensions that replace the fragment in a container and commit at once; the Fragment version
 * does nothing when its fragmentManager is null.
 */
package com.prirorix.imoviemaker.utils

import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

fun AppCompatActivity.replaceFragmentInActivity(fragment: Fragment, containerId: Int) {
    val transaction = supportFragmentManager.beginTransaction()
    transaction.replace(containerId, fragment)
    transaction.commit()
}

fun Fragment.replaceFragment(fragment: Fragment, containerId: Int) {
    fragmentManager?.beginTransaction()?.apply {
        replace(containerId, fragment)
    }?.commit()
}
