// Stand-in for Android-PickerView's TimePickerView: a dialog with a title bar (cancel, title, submit)
// and year/month/day NumberPicker columns (tags "year", "month", "day"; buttons "cancel", "submit"),
// shown per setType, kept within the range; submit hands the picked Date to the listener.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR

class TimePickerView internal constructor(private val context: Context, private val b: TimePickerBuilder) {

    fun show() {
        val date = b.date?.clone() as Calendar? ?: Calendar.getInstance()
        val start = b.start ?: Calendar.getInstance().apply { set(1900, Calendar.JANUARY, 1) }
        val end = b.end ?: Calendar.getInstance().apply { set(2100, Calendar.DECEMBER, 31) }
        // This is always a Dialog. The library, when isDialog is false, adds its view to the
        // activity's decor view instead; here that flag only sets bottom gravity and full width.
        val dialog = Dialog(context)
        val wheels = LinearLayout(context).apply { gravity = Gravity.CENTER; setBackgroundColor(b.bgColor) }
        val (y, m, d) = listOf("year", "month", "day").mapIndexed { i, tag ->
            NumberPicker(context).also { p ->
                p.tag = tag
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) p.textColor = b.textColorCenter
                val column = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL; addView(p) }
                val label = b.labels[i]
                if (label.isNotEmpty()) {
                    if (b.centerLabel) column.addView(TextView(context).apply { text = label; setTextColor(b.textColorCenter) })
                    else p.setFormatter { "$it$label" }
                }
                // Only the first three type flags are read. The hour, minute and second wheels
                // that the library shows for the last three flags are never built here.
                column.visibility = if (b.type.getOrElse(i) { false }) View.VISIBLE else View.GONE
                wheels.addView(column)
            }
        }
        fun NumberPicker.range(lo: Int, hi: Int) {
            if (lo > maxValue) { maxValue = hi; minValue = lo } else { minValue = lo; maxValue = hi }
            wrapSelectorWheel = b.cyclic
        }
        fun update() {
            m.range(if (y.value == start[YEAR]) start[MONTH] + 1 else 1, if (y.value == end[YEAR]) end[MONTH] + 1 else 12)
            val days = Calendar.getInstance().apply { clear(); set(y.value, m.value - 1, 1) }.getActualMaximum(DAY_OF_MONTH)
            val atStart = y.value == start[YEAR] && m.value == start[MONTH] + 1
            val atEnd = y.value == end[YEAR] && m.value == end[MONTH] + 1
            d.range(if (atStart) start[DAY_OF_MONTH] else 1, if (atEnd) end[DAY_OF_MONTH] else days)
        }
        y.range(start[YEAR], end[YEAR])
        y.value = date[YEAR]
        update()
        m.value = date[MONTH] + 1
        update()
        d.value = date[DAY_OF_MONTH]
        y.setOnValueChangedListener { _, _, _ -> update() }
        m.setOnValueChangedListener { _, _, _ -> update() }

        val pad = (12 * context.resources.displayMetrics.density).toInt()
        fun text(s: String, size: Int, color: Int) = TextView(context).apply {
            text = s; textSize = size.toFloat(); setTextColor(color); gravity = Gravity.CENTER; maxLines = 1; setPadding(pad, pad, pad, pad)
        }
        // The bar is light, or a mid grey on which a light and a dark button text both read.
        val light = listOf(b.submitColor, b.cancelColor).any { ColorUtils.calculateLuminance(it) > 0.5 }
        val bar = LinearLayout(context).apply {
            setBackgroundColor(if (light) 0xFF888888.toInt() else 0xFFF5F5F5.toInt())
            addView(text(b.cancelText, b.subCalSize, b.cancelColor).apply {
                tag = "cancel"
                setOnClickListener { dialog.dismiss() }
            })
            addView(text(b.titleText, b.titleSize, b.titleColor), LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            addView(text(b.submitText, b.subCalSize, b.submitColor).apply {
                tag = "submit"
                setOnClickListener { v ->
                    update()
                    date.set(y.value, m.value - 1, 1)
                    date.set(DAY_OF_MONTH, d.value)
                    dialog.dismiss()
                    b.listener.onTimeSelect(date.time, v)
                }
            })
        }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar, MATCH_PARENT, WRAP_CONTENT)
            addView(View(context).apply { setBackgroundColor(b.dividerColor) }, MATCH_PARENT, 2)
            addView(wheels, MATCH_PARENT, WRAP_CONTENT)
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        dialog.setCanceledOnTouchOutside(b.outSideCancelable)
        dialog.show()
        dialog.window?.run {
            setBackgroundDrawable(ColorDrawable(b.bgColor))
            if (!b.dialog) {
                setGravity(Gravity.BOTTOM)
                setLayout(MATCH_PARENT, WRAP_CONTENT)
            }
        }
    }
}
