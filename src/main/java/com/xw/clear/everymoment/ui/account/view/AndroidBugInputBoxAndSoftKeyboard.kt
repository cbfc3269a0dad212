/*
 * assistActivity hangs a global-layout listener on the content view's first child. On each layout
 * pass the listener compares the visible window height with the last height seen. Only when the
 * height changes does it decide the keyboard state, resize the child if asked, and report flips to
 * the listener.
 */
package com.xw.clear.everymoment.ui.account.view

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Watches the visible height of an activity's content: when it shrinks by more than a quarter the
 * soft keyboard is shown, when it comes back it is hidden. With resize, the content is given the
 * visible height (adjustResize does not work on immersive screens).
 */
class AndroidBugInputBoxAndSoftKeyboard private constructor(activity: Activity, resize: Boolean, listener: OnChangeListener) {
    private val child: View = activity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)
    private var usableHeightPrevious = 0
    private var shown = false

    init {
        child.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            child.getWindowVisibleDisplayFrame(rect)
            val usableHeight = rect.bottom - rect.top
            if (usableHeight != usableHeightPrevious) {
                val fullHeight = child.rootView.height
                // Example: a root of 2000 px with 1200 px visible gives 800 > 500, so shown; with
                // 1900 px visible it gives 100, so hidden.
                val isShow = fullHeight - usableHeight > fullHeight / 4
                if (resize) {
                    child.layoutParams.height = if (isShow) usableHeight else FrameLayout.LayoutParams.MATCH_PARENT
                    child.requestLayout()
                }
                usableHeightPrevious = usableHeight
                // Only transitions are reported, so further layouts in the same state do not call
                // the listener again.
                if (isShow != shown) {
                    shown = isShow
                    listener.showChange(isShow)
                }
            }
        }
    }

    interface OnChangeListener {
        fun showChange(isShow: Boolean)
    }

    companion object {
        fun assistActivity(activity: Activity, resize: Boolean, listener: OnChangeListener) {
            // The instance is not kept here; it stays reachable through the layout listener
            // registered on the view tree, which uses its fields.
            AndroidBugInputBoxAndSoftKeyboard(activity, resize, listener)
        }
    }
}
