// Stand-in for Android-PickerView's TimePickerBuilder: collects the settings for a TimePickerView.
package com.bigkoo.pickerview.builder

import android.content.Context
import android.graphics.Color
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(private val context: Context?, internal val listener: OnTimeSelectListener) {
    internal var type = booleanArrayOf(true, true, true, false, false, false)
    internal var cancelText = "Cancel"
    internal var submitText = "OK"
    internal var subCalSize = 17
    internal var titleSize = 18
    internal var titleText = ""
    internal var cyclic = false
    internal var outSideCancelable = true
    internal var submitColor = 0xFF057DFF.toInt()
    internal var cancelColor = 0xFF057DFF.toInt()
    internal var titleColor = Color.BLACK
    internal var textColorCenter = 0xFF2A2A2A.toInt()
    internal var dividerColor = 0xFFD5D5D5.toInt()
    internal var bgColor = Color.WHITE
    internal var date: Calendar? = null
    internal var start: Calendar? = null
    internal var end: Calendar? = null
    internal var labels: Array<out String> = arrayOf("", "", "")
    internal var dialog = false
    internal var centerLabel = true

    fun setType(type: BooleanArray) = apply { this.type = type }
    fun setCancelText(text: String) = apply { cancelText = text }
    fun setSubmitText(text: String) = apply { submitText = text }
    fun setSubCalSize(size: Int) = apply { subCalSize = size }
    fun setTitleSize(size: Int) = apply { titleSize = size }
    fun setTitleText(text: String) = apply { titleText = text }
    fun isCyclic(cyclic: Boolean) = apply { this.cyclic = cyclic }
    fun setOutSideCancelable(cancelable: Boolean) = apply { outSideCancelable = cancelable }
    fun setSubmitColor(color: Int) = apply { submitColor = color }
    fun setCancelColor(color: Int) = apply { cancelColor = color }
    fun setTitleColor(color: Int) = apply { titleColor = color }
    fun setTextColorCenter(color: Int) = apply { textColorCenter = color }
    fun setDividerColor(color: Int) = apply { dividerColor = color }
    fun setBgColor(color: Int) = apply { bgColor = color }
    fun setDate(date: Calendar) = apply { this.date = date }
    fun setRangDate(start: Calendar, end: Calendar) = apply { this.start = start; this.end = end }
    /**
     * Only the year, month and day labels are kept; the library also labels its hour, minute and
     * second wheels.
     */
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) =
        apply { labels = arrayOf(year, month, day) }
    fun isDialog(dialog: Boolean) = apply { this.dialog = dialog }
    fun isCenterLabel(centerLabel: Boolean) = apply { this.centerLabel = centerLabel }
    fun build() = TimePickerView(requireNotNull(context), this)
}
