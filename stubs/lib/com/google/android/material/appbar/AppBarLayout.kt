// Stand-in for Material's AppBarLayout, which the app does not use: SmartRefreshLayout names it on
// its optional CoordinatorLayout path, and the JVM's verifier loads its listener type.
package com.google.android.material.appbar

import android.content.Context
import android.widget.LinearLayout

class AppBarLayout(context: Context) : LinearLayout(context) {
    private val listeners = ArrayList<OnOffsetChangedListener>()

    /**
     * Listeners are kept but never called, unlike Material's, which reports offset changes.
     */
    fun addOnOffsetChangedListener(listener: OnOffsetChangedListener) {
        listeners.add(listener)
    }

    interface OnOffsetChangedListener {
        fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int)
    }
}
