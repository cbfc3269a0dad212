/*
 * Drives the ledger tab of the main screen and its add, edit and details screens under
 * Robolectric, then checks what the tab's list and totals show. Helpers build activities, press
 * keypad keys, pick dates in the dialog and hand results back to the activity that started them.
 * Each interaction is followed by idle(), so work posted within two seconds has run before any
 * assertion. Bills can be stored through AppendBillActivity before or after showTab(), but
 * showTab() must run before anything that reads host or tab. rows() flattens the list into
 * day-header and entry strings so a whole month can be compared in one assertion.
 */
package com.xw.clear.everymoment.ledger

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.xw.clear.everymoment.AppTestRunner
import com.xw.clear.everymoment.ui.MainActivity
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.ui.account.AccountFragment
import com.xw.clear.everymoment.ui.account.AppendBillActivity
import com.xw.clear.everymoment.ui.account.BillDetailsActivity
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

@RunWith(AppTestRunner::class)
class LedgerTest {
    /**
     * Index equals the digit, so type() finds a key with `it - '0'`.
     */
    private val digits = intArrayOf(R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9)
    private val now = Calendar.getInstance()
    private val year = now[Calendar.YEAR]
    /**
     * Calendar.MONTH is 0-based, so January gives 0 + 1 = 1; every month the tests use is 1-based.
     */
    private val month = now[Calendar.MONTH] + 1
    /**
     * Returns the year and the 1-based month `back` months before now, stepped back from day 1 of
     * this month. For example, from March with back = 1 this gives (year, 2), and from January it
     * gives (year - 1, 12).
     */
    private fun ym(back: Int) = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, -back) }
        .let { it[Calendar.YEAR] to it[Calendar.MONTH] + 1 }

    /**
     * Set only by showTab(); as lateinit, reading it before showTab() throws.
     */
    private lateinit var host: AppCompatActivity
    private lateinit var tab: View

    /**
     * Advances the main looper's clock by two seconds and runs every task due in that span,
     * including delayed posts and dialog work.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Returns performClick's Boolean and idles only after the click.
     */
    private fun click(v: View, id: Int) = v.findViewById<View>(id).performClick().also { idle() }

    /**
     * '<' is the clear key and '=' the finish/evaluate key. Any other character indexes digits by
     * its offset from '0', so only 0–9 and the five symbols are valid.
     */
    private fun type(a: Activity, keys: String) = keys.forEach {
        a.findViewById<View>(when (it) { '+' -> R.id.tv_plus; '-' -> R.id.tv_minus; '.' -> R.id.tv_dot; '<' -> R.id.rl_clear; '=' -> R.id.tv_finish; else -> digits[it - '0'] }).performClick()
    }

    /** Opens the year/month(/day) picker with [v] and confirms the date given. */
    private fun pick(v: View, y: Int, m: Int, d: Int = 1) {
        v.performClick()
        idle()
        // The picker is the most recently shown dialog, and its wheels are found by tag rather
        // than by id.
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        root.findViewWithTag<NumberPicker>("year").value = y
        root.findViewWithTag<NumberPicker>("month").value = m
        root.findViewWithTag<NumberPicker>("day").value = d
        // Confirming the dialog writes the chosen date back to the screen that opened it.
        root.findViewWithTag<View>("submit").performClick()
        idle()
    }

    /** The ledger tab of MainActivity. */
    private fun showTab() {
        // setup() runs create, start and resume, so the main screen is fully laid out.
        host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // ll_four switches the main screen to the ledger tab.
        host.findViewById<View>(R.id.ll_four).performClick()
        idle()
        // first() throws if no AccountFragment is attached.
        tab = host.supportFragmentManager.fragments.first { it is AccountFragment }.requireView()
    }

    /** Fills the append screen opened by [intent]: category, keypad, date (day of this/an earlier month), finish. */
    private fun append(intent: Intent, category: Int, keys: String, date: Triple<Int, Int, Int>? = null, income: Boolean = false): AppendBillActivity {
        val a = Robolectric.buildActivity(AppendBillActivity::class.java, intent).setup().get()
        // The income toggle is pressed before the category; in these tests income = true is used
        // only with rb_salary.
        if (income) a.findViewById<View>(R.id.ll_income).performClick()
        a.findViewById<View>(category).performClick()
        type(a, keys)
        // The date is picked after the amount but before the final '=', so the saved bill carries
        // it.
        date?.let { pick(a.findViewById(R.id.tv_time), it.first, it.second, it.third) }
        // With a plain amount and no pending operator, a single '=' saves and finishes the screen.
        type(a, "=")
        idle()
        return a
    }

    /** From the tab: "iv_append_bill", the append screen, then back to the tab. */
    private fun addFromTab(category: Int, keys: String, date: Triple<Int, Int, Int>? = null, income: Boolean = false) {
        click(tab, R.id.iv_append_bill)
        // Consumes the intent the tab started, so a later call sees only newer starts.
        val started = shadowOf(host).nextStartedActivityForResult
        assertTrue(append(started.intent, category, keys, date, income).isFinishing)
        // The tab receives RESULT_CANCELED, yet later totals include the new bill, so the tab
        // reloads on any return.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        idle()
    }

    private fun rows(): List<String> {
        val rv = tab.findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
        // A hidden list means the month has no bills, and it counts as no rows.
        if (rv.visibility != View.VISIBLE) return emptyList()
        // The `!!` requires every adapter position to have a bound holder, so each row must be
        // laid out within the list.
        return (0 until rv.adapter!!.itemCount).map { i ->
            val v = rv.findViewHolderForAdapterPosition(i)!!.itemView
            // Only day headers have tv_day_date. An entry with empty remarks leaves two spaces,
            // for example "餐饮  -5.5".
            v.findViewById<TextView>(R.id.tv_day_date)?.let { "${it.text} | ${text(v, R.id.tv_day_amount)}" }
                ?: "${text(v, R.id.tv_bill_name)} ${text(v, R.id.tv_bill_remarks)} ${text(v, R.id.tv_bill_amount)}"
        }
    }

    /**
     * Pair of (income, expense) for the month shown.
     */
    private fun totals() = text(tab, R.id.tv_income) to text(tab, R.id.tv_expend)

    /**
     * For example, day(3, 5) gives "03月05日".
     */
    private fun day(m: Int, d: Int) = "%02d月%02d日".format(m, d)

    @Test
    fun addingBillsFillsTheMonthWithDaysAndTotals() {
        showTab()
        // The tab opens on the current year and a zero-padded month.
        assertEquals("$year" to "%02d".format(month), text(tab, R.id.tv_year) to text(tab, R.id.tv_month))
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.ll_month_no_bill).visibility)
        assertEquals("0" to "0", totals())

        click(tab, R.id.iv_append_bill)
        val started = shadowOf(host).nextStartedActivityForResult
        val a = Robolectric.buildActivity(AppendBillActivity::class.java, started.intent).setup().get()
        // The info panel is hidden when a bill is added rather than edited.
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_append_bill_info).visibility)
        a.findViewById<View>(R.id.rb_catering).performClick()
        a.findViewById<View>(R.id.rb_traffic).performClick()
        // Categories act as one radio group: choosing traffic clears catering.
        assertFalse(a.findViewById<RadioButton>(R.id.rb_catering).isChecked)
        type(a, "12+3")
        // While an operator is pending, the finish key reads "=" and the amount shows the raw
        // expression.
        assertEquals("12+3" to "=", text(a.window.decorView, R.id.tv_amount) to text(a.window.decorView, R.id.tv_finish))
        type(a, "=")
        // The first '=' evaluates 12 + 3 to "15.00", with two decimals, and the key turns into
        // "完成".
        assertEquals("15.00" to "完成", text(a.window.decorView, R.id.tv_amount) to text(a.window.decorView, R.id.tv_finish))
        a.findViewById<EditText>(R.id.et_remarks).setText("bus")
        pick(a.findViewById(R.id.tv_time), year, month, 1)
        type(a, "=")
        assertTrue(a.isFinishing)
        // Here the tab receives RESULT_OK, unlike addFromTab.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, null)
        idle()
        // A day header comes first, then its entries.
        assertEquals(listOf("${day(month, 1)} ${weekday(1)} | 收入 0  支出 15.00", "交通 bus -15.00"), rows())
        assertEquals(View.GONE, tab.findViewById<View>(R.id.ll_month_no_bill).visibility)

        addFromTab(R.id.rb_salary, "100", Triple(year, month, 2), income = true)
        addFromTab(R.id.rb_catering, "5.5", Triple(year, month, 1))
        // The expense total is 15.00 + 5.5 = 20.50, and income 100 keeps the form it was typed in.
        assertEquals("100" to "20.50", totals())
        // Days run newest first, and entries within a day keep the order they were added, so the
        // bus fare stays above the 5.5 meal.
        assertEquals(listOf("${day(month, 2)} ${weekday(2)} | 收入 100  支出 0", "工资  +100",
            "${day(month, 1)} ${weekday(1)} | 收入 0  支出 20.50", "交通 bus -15.00", "餐饮  -5.5"), rows())
    }

    /**
     * DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes this array from Sunday.
     */
    private fun weekday(d: Int, y: Int = year, m: Int = month) = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")[
        Calendar.getInstance().apply { set(y, m - 1, d) }[Calendar.DAY_OF_WEEK] - 1]

    @Test
    fun keypadComputesAndRefusesAmountsOfZeroOrBelow() {
        // Built with no intent, it starts as a plain append screen.
        val a = Robolectric.buildActivity(AppendBillActivity::class.java).setup().get()
        val v = a.window.decorView
        a.findViewById<View>(R.id.rb_catering).performClick()
        type(a, "3.456")
        // Digits after the second decimal are dropped: "3.456" becomes "3.45".
        assertEquals("3.45", text(v, R.id.tv_amount))
        type(a, "+1-")
        // A second operator first evaluates the pending one: 3.45 + 1 becomes "4.45", then "-" is
        // appended.
        assertEquals("4.45-", text(v, R.id.tv_amount))
        type(a, "+")
        // An operator pressed right after another replaces it.
        assertEquals("4.45+", text(v, R.id.tv_amount))
        type(a, "0.1=")
        // 4.45 + 0.1 = 4.55.
        assertEquals("4.55", text(v, R.id.tv_amount))
        type(a, "<<<<<")
        // Clearing past the last character leaves "0".
        assertEquals("0", text(v, R.id.tv_amount))
        type(a, "=")
        assertEquals("输入金额必须大于0~", ShadowToast.getTextOfLatestToast())
        // Subtraction may go negative: 5 - 8 shows "-3.00".
        type(a, "5-8=")
        assertEquals("-3.00", text(v, R.id.tv_amount))
        // Resets the toast record so the next assertion sees a fresh toast, not the earlier one.
        ShadowToast.reset()
        type(a, "=")
        assertEquals("输入金额必须大于0~", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        // After clearing, "7" with no operator saves on a single '='.
        type(a, "<<<<<7=")
        assertTrue(a.isFinishing)
    }

    @Test
    fun monthPickerAndPullingMoveBetweenStoredMonthsInDateOrder() {
        val (y1, m1) = ym(1)
        val (y2, m2) = ym(2)
        val (y3, m3) = ym(3)
        // Bills are stored before the tab opens, in the order current month, two back, one back.
        append(Intent(), R.id.rb_fruit, "6", Triple(year, month, 1))
        append(Intent(), R.id.rb_book, "8", Triple(y2, m2, 3))
        append(Intent(), R.id.rb_pet, "7", Triple(y1, m1, 2))
        showTab()
        // The tab opens on the current month, which has only the 6 for fruit.
        assertEquals("0" to "6", totals())

        pick(tab.findViewById(R.id.ll_month_choose), y2, m2)
        assertEquals("$y2-%02d".format(m2), text(tab, R.id.tv_year) + "-" + text(tab, R.id.tv_month))
        assertEquals(listOf("${day(m2, 3)} ${weekday(3, y2, m2)} | 收入 0  支出 8", "书籍  -8"), rows())
        pick(tab.findViewById(R.id.ll_month_choose), y3, m3)
        // Three months back has no bills, so the empty-state view shows and totals drop to zero.
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.ll_month_no_bill).visibility)
        assertEquals("0" to "0", totals())

        // pulling down goes to the first later month in the ledger's order, which is by date
        drag(10f, 460f)
        // Pulling down from the empty month lands on two back (8), the nearest later month that
        // holds bills.
        assertEquals("%02d".format(m2) to ("0" to "8"), text(tab, R.id.tv_month) to totals())
        drag(10f, 460f)
        assertEquals("%02d".format(m1) to ("0" to "7"), text(tab, R.id.tv_month) to totals())
        // pulling up goes to an earlier one
        drag(460f, 10f)
        // Pulling up from one back returns to two back.
        assertEquals("%02d".format(m2) to ("0" to "8"), text(tab, R.id.tv_month) to totals())
    }

    private fun drag(from: Float, to: Float) {
        val refresh = tab.findViewById<View>(R.id.refresh)
        var t = 0L
        // Each event is stamped 16 ms after the last, at a fixed x of 100.
        fun ev(action: Int, y: Float) = refresh.dispatchTouchEvent(MotionEvent.obtain(0, t, action, 100f, y, 0).also { t += 16 })
        ev(MotionEvent.ACTION_DOWN, from)
        // Twenty evenly spaced moves carry the finger from `from` to `to`.
        for (i in 1..20) ev(MotionEvent.ACTION_MOVE, from + (to - from) * i / 20)
        ev(MotionEvent.ACTION_UP, to)
        idle()
        // The layout must be back at rest, not held in a refreshing or loading state.
        assertEquals(RefreshState.None, (refresh as SmartRefreshLayout).state)
        // the month slides in: the frames a device draws play the list's animation to its end
        tab.findViewById<View>(R.id.rv_month_bill).animation?.getTransformation(AnimationUtils.currentAnimationTimeMillis(), Transformation())
        idle()
    }

    /** Taps the row at [position]: the details screen it opens. */
    private fun openDetails(position: Int): Pair<BillDetailsActivity, Intent> {
        // Positions count day headers as rows, so position 0 is always a header.
        val row = tab.findViewById<SwipeRecyclerView>(R.id.rv_month_bill).findViewHolderForAdapterPosition(position)!!.itemView
        // The tap goes to the first child inside the swipe content, not the swipe frame itself.
        row.findViewById<ViewGroup>(R.id.swipe_content).getChildAt(0).performClick()
        idle()
        val started = shadowOf(host).nextStartedActivityForResult.intent
        // The intent is returned so backToTab can answer the tab's request.
        return Robolectric.buildActivity(BillDetailsActivity::class.java, started).setup().get() to started
    }

    /** "tv_editor" on the details, the edit screen filled by [edit], the result handed back to the details. */
    private fun edit(details: BillDetailsActivity, edit: (AppendBillActivity) -> Unit) {
        click(details.window.decorView, R.id.tv_editor)
        val started = shadowOf(details).nextStartedActivityForResult
        // An isAppend extra of 2 marks the append screen as editing an existing bill.
        assertEquals(2, started.intent.getIntExtra("isAppend", 0))
        val a = Robolectric.buildActivity(AppendBillActivity::class.java, started.intent).setup().get()
        edit(a)
        type(a, "=")
        assertTrue(a.isFinishing)
        // An edit finishes with result code 100.
        assertEquals(100, shadowOf(a).resultCode)
        // The edit screen's result intent is forwarded so the details screen can show the new
        // values.
        shadowOf(details).receiveResult(started.intent, 100, shadowOf(a).resultIntent)
        idle()
    }

    private fun backToTab(started: Intent) {
        // The tab refreshes on this result even though it is RESULT_CANCELED.
        shadowOf(host).receiveResult(started, Activity.RESULT_CANCELED, null)
        idle()
    }

    @Test
    fun detailsEditMoveAndDeleteABill() {
        append(Intent(), R.id.rb_catering, "20", Triple(year, month, 1))
        append(Intent(), R.id.rb_catering, "30", Triple(year, month, 1))
        showTab()
        assertEquals("0" to "50", totals())

        // Position 0 is the day header, 1 is the 20 bill and 2 is the 30 bill, in the order they
        // were added.
        var (details, started) = openDetails(2)
        val v = details.window.decorView
        val date = "$year-%02d-01".format(month)
        assertEquals(listOf("餐饮", "支出", "30", date), listOf(R.id.tv_bill_name, R.id.tv_type_name, R.id.tv_amount, R.id.tv_time).map { text(v, it) })
        // The details title bar takes the amber colour for this expense.
        assertEquals(ContextCompat.getColor(details, R.color.bill_amber), (v.findViewById<View>(R.id.rl_title).background as ColorDrawable).color)
        edit(details) { a ->
            assertTrue(a.findViewById<RadioButton>(R.id.rb_catering).isChecked)
            assertEquals(View.GONE, a.findViewById<View>(R.id.ll_income).visibility)
            type(a, "35")
            // The first key replaces the loaded 30 rather than appending to it.
            assertEquals("35", text(a.window.decorView, R.id.tv_amount))
        }
        assertEquals("35", text(v, R.id.tv_amount))
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        backToTab(started)
        // 20 + 35 = 55.
        assertEquals("0" to "55", totals())
        assertEquals("${day(month, 1)} ${weekday(1)} | 收入 0  支出 55", rows()[0])

        // a new date in an earlier month moves the bill there
        val (y1, m1) = ym(1)
        // Position 1 is the 20 bill.
        openDetails(1).let { (d, s) ->
            edit(d) { a -> pick(a.findViewById(R.id.tv_time), y1, m1, 5) }
            assertEquals("$y1-%02d-05".format(m1), text(d.window.decorView, R.id.tv_time))
            backToTab(s)
        }
        // Only the 35 remains in the current month.
        assertEquals("0" to "35", totals())
        assertEquals(listOf("${day(month, 1)} ${weekday(1)} | 收入 0  支出 35", "餐饮  -35"), rows())
        pick(tab.findViewById(R.id.ll_month_choose), y1, m1)
        // The moved 20 now shows under one month back.
        assertEquals("0" to "20", totals())
        // moved back, then deleted from the same screen: the delete finds it where it is now
        openDetails(1).let { (d, s) ->
            edit(d) { a -> pick(a.findViewById(R.id.tv_time), year, month, 1) }
            // The delete runs after the bill has moved back to the current month, so that month's
            // total drops from 35.
            click(d.window.decorView, R.id.tv_delete)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
            backToTab(s)
        }
        // One month back is now empty.
        assertEquals("0" to "0", totals())

        pick(tab.findViewById(R.id.ll_month_choose), year, month)
        // The deleted bill left the current month too, so only the 35 remains.
        assertEquals("0" to "35", totals())
        openDetails(1).let { details = it.first; started = it.second }
        click(details.window.decorView, R.id.tv_delete)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        // A delete closes the details screen.
        assertTrue(details.isFinishing)
        backToTab(started)
        assertEquals("0" to "0", totals())
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.ll_month_no_bill).visibility)
    }

    /** Swipes the row at [position] to the left and taps its "删除". */
    private fun swipeDelete(position: Int) {
        val rv = tab.findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
        val row = rv.findViewHolderForAdapterPosition(position)!!.itemView
        // Vertical middle of the row, so the swipe stays on that row.
        val y = row.top + row.height / 2f
        var t = 0L
        fun ev(action: Int, x: Float) = rv.dispatchTouchEvent(MotionEvent.obtain(0, t, action, x, y, 0).also { t += 16 })
        ev(MotionEvent.ACTION_DOWN, 300f)
        for (i in 1..20) ev(MotionEvent.ACTION_MOVE, 300f - i * 15)
        // The finger travels 300 px to the left, 15 px per move, enough to open the row's
        // right-hand menu.
        ev(MotionEvent.ACTION_UP, 0f)
        idle()
        // The first item of the right-hand swipe menu; its first child holds the "删除" label.
        val item = row.findViewById<ViewGroup>(R.id.swipe_right).getChildAt(0)
        assertEquals("删除", (item as ViewGroup).getChildAt(0).let { (it as TextView).text })
        item.performClick()
        idle()
    }

    @Test
    fun swipingDeletesAnEntryOrAWholeDay() {
        append(Intent(), R.id.rb_catering, "20", Triple(year, month, 1))
        append(Intent(), R.id.rb_traffic, "5", Triple(year, month, 1))
        append(Intent(), R.id.rb_salary, "100", Triple(year, month, 2), income = true)
        showTab()
        assertEquals("100" to "25", totals())
        // Rows are: day 2 header, 工资, day 1 header, 餐饮, 交通; position 4 is the 5 for traffic.
        swipeDelete(4)
        assertEquals(listOf("${day(month, 2)} ${weekday(2)} | 收入 100  支出 0", "工资  +100",
            "${day(month, 1)} ${weekday(1)} | 收入 0  支出 20", "餐饮  -20"), rows())
        assertEquals("100" to "20", totals())
        // Swiping the day 2 header deletes that day along with its entry.
        swipeDelete(0)
        assertEquals(listOf("${day(month, 1)} ${weekday(1)} | 收入 0  支出 20", "餐饮  -20"), rows())
        assertEquals("0" to "20", totals())
        // Deleting the only entry of day 1 removes the day, and the list hides.
        swipeDelete(1)
        assertEquals(emptyList<String>(), rows())
        assertEquals("0" to "0", totals())
    }

    @Test
    fun idsFreedByADeleteAreNotHandedOutAgain() {
        append(Intent(), R.id.rb_fruit, "5", Triple(year, month, 3))
        append(Intent(), R.id.rb_pet, "30", Triple(year, month, 1))
        append(Intent(), R.id.rb_gift, "70", Triple(year, month, 1))
        showTab()
        // Rows are: day 3 header, 水果, day 1 header, 宠物, 礼物; this removes 宠物, then the next call
        // removes the whole of day 3.
        swipeDelete(3)
        swipeDelete(0)
        // a new entry on that day and a new day: neither may take an id that is still in use
        append(Intent(), R.id.rb_medical, "12", Triple(year, month, 1))
        append(Intent(), R.id.rb_fruit, "6", Triple(year, month, 4))
        showTab()
        // 70 + 12 + 6 = 88.
        assertEquals("0" to "88", totals())

        // Rows are now: day 4 header, 水果, day 1 header, 礼物, 医疗; position 4 must be the new medical
        // bill.
        val (details, started) = openDetails(4)
        assertEquals("医疗", text(details.window.decorView, R.id.tv_bill_name))
        click(details.window.decorView, R.id.tv_delete)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        backToTab(started)
        val day4 = listOf("${day(month, 4)} ${weekday(4)} | 收入 0  支出 6", "水果  -6")
        // Deleting 医疗 must leave 礼物 (70) in place, which fails if both had shared an id.
        assertEquals(day4 + listOf("${day(month, 1)} ${weekday(1)} | 收入 0  支出 70", "礼物  -70"), rows())
        assertEquals("0" to "76", totals())
        // Position 2 is the day 1 header, so all of day 1 goes.
        swipeDelete(2)
        assertEquals(day4, rows())
        assertEquals("0" to "6", totals())
    }
}
