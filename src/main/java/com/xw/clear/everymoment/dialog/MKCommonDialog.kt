/*
 * Supplies a default for every hook BaseDialogFragment requires: full screen width, centered, not
 * cancelable, no title, no animations, and empty view and dismiss callbacks.
 */
package com.xw.clear.everymoment.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View

open class MKCommonDialog : BaseDialogFragment() {

    override fun getX(): Int {
        return 0
    }

    override fun getY(): Int {
        return 0
    }

    override fun setWidthScale(): Float {
        return 1f
    }


    override fun isCancelable(): Boolean {
        return false
    }

    /**
     * BaseDialogFragment.onCreateView rejects 0, so a subclass must override this with a real
     * layout before it can be shown.
     */
    override fun getLayoutId(): Int {
        return 0
    }

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {

    }


    override fun dismissDialog() {

    }

    override fun hasTitle(): Boolean {
        return false
    }

    override fun animIn(): Int {
        return 0
    }

    override fun animOut(): Int {
        return 0
    }


    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun dimAmountIsZero(): Boolean {
        return false
    }


}
