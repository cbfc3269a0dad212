/*
 * Animates text between two decimal numbers. animateNumber parses both strings and runs a linear
 * 0-to-1 animator for duration ms. Each frame writes the interpolated value with a fixed count of
 * decimals plus the postfix, and the last frame calls the end listener. Duration is read when a
 * count starts, while the postfix and listener are read on every frame. Detaching from the window
 * stops the count.
 */
package com.xw.clear.everymoment.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView
import java.math.BigDecimal
import java.util.Locale

/**
 * Counts from one number to another over [duration] ms, up or down, with as many decimals as the
 * given numbers have and the postfix after them; calls the end listener when the count is done.
 */
class NumberAnimTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    var duration = 1000L
    private var postfix = ""
    private var endListener: OnEndListener? = null
    private var animator: ValueAnimator? = null

    fun animateNumber(from: String, to: String) {
        // BigDecimal throws NumberFormatException on text that isn't a number, before any
        // animation starts.
        val start = BigDecimal(from)
        val end = BigDecimal(to)
        // The larger scale wins, with 0 as the floor. "1.5" to "10.25" prints two decimals, and
        // "1E+3" (scale -3) prints none.
        val scale = maxOf(start.scale(), end.scale(), 0)
        // Cancelling any earlier animator lets a new call replace a count that is still running.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = this@NumberAnimTextView.duration
            interpolator = LinearInterpolator()
            addUpdateListener {
                // Halfway from "0" to "12.50" gives 6.25, shown as "6.25" plus the postfix.
                // Counting down works the same way, because end - start is then negative.
                // Locale.US keeps the decimal point a dot.
                val value = start + (end - start) * BigDecimal(it.animatedFraction.toDouble())
                text = String.format(Locale.US, "%.${scale}f", value) + postfix
                // Only a frame whose fraction is exactly 1 calls the listener, so a count that is
                // cancelled early never calls it.
                if (it.animatedFraction == 1f) endListener?.onEndListener()
            }
            start()
        }
    }

    fun setPostfixString(postfix: String) {
        this.postfix = postfix
    }

    fun setOnEndLisenter(l: OnEndListener) {
        endListener = l
    }

    override fun onDetachedFromWindow() {
        // Update listeners are removed before cancel, so no frame writes text or calls the end
        // listener once the view has left the window.
        animator?.removeAllUpdateListeners()
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    interface OnEndListener {
        fun onEndListener()
    }
}
