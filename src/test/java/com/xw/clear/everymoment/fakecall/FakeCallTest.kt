/*
 * Exercises the fake-call tab in MainActivity: the delay and style pickers, the name and number
 * dialogs, the countdown held in Config.timerState, TimerService's background notification, and
 * ReminderActivity's ringing, vibration and hang-up. openTab must run first, because click, text
 * and pick read the host and tab fields it sets. All timing comes from clock advances and
 * main-looper idling.
 */
package com.xw.clear.everymoment.fakecall

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.recyclerview.widget.RecyclerView
import com.xw.clear.everymoment.AppTestRunner
import com.xw.clear.everymoment.ui.MainActivity
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.ui.mulcall.CALL_STYLES
import com.xw.clear.everymoment.ui.mulcall.Config
import com.xw.clear.everymoment.ui.mulcall.MulCallFragment
import com.xw.clear.everymoment.ui.mulcall.ReminderActivity
import com.xw.clear.everymoment.ui.mulcall.SelectStyleActivity
import com.xw.clear.everymoment.ui.mulcall.StartTimeActivity
import com.xw.clear.everymoment.ui.mulcall.TimerService
import com.xw.clear.everymoment.ui.mulcall.TimerState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(AppTestRunner::class)
class FakeCallTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by openTab; pick delivers picker results back through this controller's activity.
     */
    private lateinit var host: ActivityController<MainActivity>
    private lateinit var tab: View

    /**
     * A process as a device starts it: no activity started yet (earlier tests' activities leave
     * ProcessLifecycleOwner's counts behind), then the manifest's lifecycle initializer, which
     * Robolectric does not install by itself.
     */
    @Before
    fun freshProcess() {
        val owner = ProcessLifecycleOwner.get()
        // Reflection resets the process-wide owner's counters and flags, so stopping the host in
        // this test registers as the app going to the background.
        for ((name, value) in listOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true))
            owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
    }

    private fun openTab() {
        host = Robolectric.buildActivity(MainActivity::class.java).setup()
        host.get().findViewById<View>(R.id.ll_three).performClick()
        idle(0)
        tab = host.get().supportFragmentManager.fragments.first { it is MulCallFragment }.requireView()
    }

    private fun click(id: Int) {
        // Each click comes 600 ms of simulated time after the one before, so clicks in quick
        // succession are spaced apart in time.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600))
        tab.findViewById<View>(id).performClick()
    }

    private fun text(id: Int) = tab.findViewById<TextView>(id).text.toString()

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Opens a picker from [row], checks which entry it shows checked, picks [pick] and hands the result back. */
    private fun pick(row: Int, picker: Class<out AppCompatActivity>, checked: (RecyclerView) -> Int, pick: Int): Intent {
        click(row)
        // The tab starts the picker for a result, so the request is read from the host. Its extras
        // carry the current value that the picker must show as checked.
        val ask = shadowOf(host.get()).nextStartedActivityForResult.intent
        assertEquals(picker.name, ask.component!!.className)
        val screen = Robolectric.buildActivity(picker, ask).setup().get()
        val list: RecyclerView = screen.findViewById(R.id.rv_list)
        // StartTimeActivity receives the current value under "time" and SelectStyleActivity under
        // "style"; both default to 0 here.
        assertEquals(ask.getIntExtra(if (picker == StartTimeActivity::class.java) "time" else "style", 0), checked(list))
        list.findViewHolderForAdapterPosition(pick)!!.itemView.performClick()
        assertTrue(screen.isFinishing)
        // Handing the picker's result code and intent back to the host is what updates the tab's
        // row text.
        shadowOf(host.get()).receiveResult(ask, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        return ask
    }

    /**
     * The checked row is the one whose check icon came from R.mipmap.yes. Its label, for example
     * "30s后", loses the suffix and gives 30.
     */
    private fun checkedTime(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }
        .single { shadowOf(it.findViewById<ImageView>(R.id.iv_check).drawable).createdFromResId == R.mipmap.yes }
        .findViewById<TextView>(R.id.tv_time).text.toString().removeSuffix("s后").toInt()

    private fun checkedStyle(list: RecyclerView) =
        (0 until list.childCount).single { list.getChildAt(it).findViewById<View>(R.id.iv_check).visibility == View.VISIBLE } + 1

    private fun phoneDialog(row: Int, input: String): android.app.Dialog {
        click(row)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_content).setText(input)
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        return dialog
    }

    @Test
    fun pickersAndDialogsFillTheTab() {
        openTab()
        // Picking position 2 gives 30 s. The next request carries that 30, and picking position 0
        // then gives 5 s.
        pick(R.id.rl_select_time, StartTimeActivity::class.java, ::checkedTime, 2)
        assertEquals("30s后", text(R.id.tv_time))
        assertEquals(30, pick(R.id.rl_select_time, StartTimeActivity::class.java, ::checkedTime, 0).getIntExtra("time", 0))
        assertEquals("5s后", text(R.id.tv_time))

        pick(R.id.rl_select_style, SelectStyleActivity::class.java, ::checkedStyle, 2)
        assertEquals("来电样式3", text(R.id.tv_style))
        assertEquals(3, pick(R.id.rl_select_style, SelectStyleActivity::class.java, ::checkedStyle, 1).getIntExtra("style", 0))
        assertEquals("来电样式2", text(R.id.tv_style))

        assertFalse(phoneDialog(R.id.rl_select_people, "张三").isShowing)
        assertEquals("张三", text(R.id.tv_people))

        // A rejected number keeps the dialog open and leaves the number row empty. The dialog
        // closes only after a valid number.
        val bad = phoneDialog(R.id.rl_select_number, "12812345678")
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        assertTrue(bad.isShowing)
        assertEquals("", text(R.id.tv_number))
        bad.findViewById<EditText>(R.id.et_content).setText("13812345678")
        bad.findViewById<View>(R.id.tv_sure).performClick()
        assertFalse(bad.isShowing)
        assertEquals("13812345678", text(R.id.tv_number))
    }

    /**
     * Matches the call below, whose intent carries voice false, vibration true and style 1.
     */
    private fun running(tick: Int) = TimerState.Running(tick, "张三", "13812345678", false, true, 1)

    @Test
    fun eachPressStartsTheCountdownOverAndZeroOpensTheCall() {
        openTab()
        tab.findViewById<TextView>(R.id.tv_people).text = "张三"
        tab.findViewById<TextView>(R.id.tv_number).text = "13812345678"
        click(R.id.cb_shock)
        click(R.id.tv_ml_click)
        // Two seconds into the five-second countdown the state shows tick 3. Pressing again
        // restarts it, so one second later it shows 4, not 2.
        idle(2000)
        assertEquals(running(3), Config.timerState)
        click(R.id.tv_ml_click)
        idle(1000)
        assertEquals(running(4), Config.timerState)
        // Four more seconds end the restarted countdown. ReminderActivity is started through the
        // application, and the state becomes TimerState.Finished.
        idle(4000)
        val call = shadowOf(app).nextStartedActivity
        assertEquals(ReminderActivity::class.java.name, call.component!!.className)
        assertEquals("张三", call.getStringExtra("people"))
        assertEquals("13812345678", call.getStringExtra("number"))
        assertFalse(call.getBooleanExtra("voice", true))
        assertTrue(call.getBooleanExtra("vibration", false))
        assertEquals(1, call.getIntExtra("style", 0))
        assertEquals(TimerState.Finished, Config.timerState)
        // Once the countdown has finished, a press starts a fresh one from five.
        click(R.id.tv_ml_click)
        idle(1000)
        assertEquals(running(4), Config.timerState)
    }

    @Test
    fun inTheBackgroundTheServiceShowsTheCountdownUntilTheAppReturns() {
        openTab()
        click(R.id.tv_ml_click)
        idle(1000)
        // Pausing and stopping the host puts the process in the background. The service starts
        // only between 500 and 1000 ms after the stop.
        host.pause().stop()
        idle(500)
        assertNull(shadowOf(app).peekNextStartedService())
        idle(500)
        val started = shadowOf(app).nextStartedService
        assertEquals(TimerService::class.java.name, started.component!!.className)
        // The started intent is replayed into a Robolectric-built service; startCommand(0, 1)
        // passes flags 0 and start id 1.
        val service = Robolectric.buildService(TimerService::class.java, started).create().startCommand(0, 1)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        fun shown() = notifications.getNotification(Config.TIMER_NOTIF_ID)?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()
        // Two seconds after the press the notification shows 3 s left, and one second later it
        // shows 2 s, following the same countdown.
        assertEquals("3s后来电", shown())
        idle(1000)
        assertEquals("2s后来电", shown())
        // Bringing the host back makes the service stop itself. The notification is gone once the
        // service is destroyed.
        host.restart()
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        service.destroy()
        assertNull(shown())
    }

    /**
     * Each call builds a fresh ReminderActivity with style 2 and the given ring and vibration
     * choices.
     */
    private fun call(voice: Boolean, vibration: Boolean) = Robolectric.buildActivity(
        ReminderActivity::class.java, Intent(app, ReminderActivity::class.java).putExtra("people", "张三")
            .putExtra("number", "13812345678").putExtra("voice", voice).putExtra("vibration", vibration).putExtra("style", 2)
    ).setup()

    @Test
    fun theCallRingsAndVibratesAsChosenUntilHungUp() {
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        call(voice = false, vibration = false)
        assertFalse(vibrator.isVibrating)
        val screen = call(voice = true, vibration = true)
        assertTrue(vibrator.isVibrating)
        val activity = screen.get()
        assertEquals("张三", activity.findViewById<TextView>(R.id.tv_people).text.toString())
        // Style 2 uses CALL_STYLES[1], because styles start at 1 and the list starts at 0.
        assertEquals(CALL_STYLES[1], shadowOf(activity.findViewById<ImageView>(R.id.iv_style).drawable).createdFromResId)
        activity.findViewById<View>(R.id.tv_hang_up).performClick()
        assertTrue(activity.isFinishing)
        // The vibrator is checked to be off only after the screen has been paused, stopped and
        // destroyed.
        screen.pause().stop().destroy()
        assertFalse(vibrator.isVibrating)
    }
}
