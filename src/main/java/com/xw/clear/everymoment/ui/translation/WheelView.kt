/*
 * setItems builds one fixed-height TextView per entry in a vertical column. onScrollChanged turns
 * the scroll offset into the selected index and notifies the listener. Releasing a touch starts
 * the snap runnable, which polls every 50 ms until the scrolling stops. paintRows colours the
 * selected row black and the rest light grey.
 */
package com.xw.clear.everymoment.ui.translation

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * A wheel of three rows: the middle row is the selected item. The list carries its own blank first
 * and last entries, so the selected index runs from 1 to size - 2 and is an index into that list.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {
    /**
     * 40 dp in pixels; the view is measured to exactly three of these.
     */
    private val rowHeight = (40 * resources.displayMetrics.density).toInt()
    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var items: List<TranslationBean> = emptyList()
    private var listener: OnWheelViewListener? = null
    private var selectedIndex = 1

    /** After a drag or fling, waits until the scroll stops, then centres the selected row. */
    private val snap = object : Runnable {
        var lastY = -1
        override fun run() {
            // The same offset on two checks means scrolling has stopped. It then scrolls row
            // selectedIndex - 1 to the top, which puts selectedIndex in the middle; while the
            // offset still changes, as during a fling, it checks again in 50 ms.
            if (scrollY != lastY) {
                lastY = scrollY
                postDelayed(this, 50)
            } else smoothScrollTo(0, (selectedIndex - 1) * rowHeight)
        }
    }

    init {
        isVerticalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
        addView(column)
    }

    fun setItems(items: List<TranslationBean>) {
        this.items = items
        column.removeAllViews()
        for (item in items) {
            column.addView(TextView(context).apply {
                text = item.content
                gravity = Gravity.CENTER
                textSize = 16f
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight))
        }
        selectedIndex = 1
        scrollTo(0, 0)
        paintRows()
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * 3, MeasureSpec.EXACTLY))

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Example: with rowHeight 120 and scrollY 200, (200 + 60) / 120 + 1 = 3. Adding half a row
        // rounds to the nearest row, and the + 1 skips the blank first entry.
        val index = (t + rowHeight / 2) / rowHeight + 1
        // The range keeps the blank first and last entries from being selected; with fewer than
        // three items, no index qualifies.
        if (index != selectedIndex && index in 1..items.size - 2) {
            selectedIndex = index
            paintRows()
            listener?.onSelected(index, items[index].content)
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP) {
            // Resetting lastY forces at least one more poll before the snap.
            snap.lastY = -1
            post(snap)
        }
        return super.onTouchEvent(ev)
    }

    private fun paintRows() {
        for (i in 0 until column.childCount) {
            (column.getChildAt(i) as TextView).setTextColor(if (i == selectedIndex) Color.BLACK else Color.LTGRAY)
        }
    }

    open class OnWheelViewListener {
        open fun onSelected(selectedIndex: Int, item: String) {}
    }
}
