/*
 * Prepares the app process at startup and runs a once-per-second countdown on the main thread,
 * driven by EventBus timer events. onCreate calls initZMConfig, which sets up MMKV and the WebView
 * data directory in every process. Only in the main process does it go on to register for EventBus
 * and process lifecycle, start Koin, apply night mode and the channel, and start analytics if the
 * agreement is accepted. A TimerState.Start event copies its duration and reminder details into
 * shared fields and schedules message 100. Each tick posts Running or Finish and stores it in
 * Config.timerState; Paused, Finished and Idle cancel pending ticks, and a running timer is handed
 * to startTimerService when the app goes to the background.
 */
package com.xw.clear.everymoment.app

import com.chad.library.adapter.base.module.LoadMoreModuleConfig
import app.adapter.ItemViewFactory
import app.common.ThemeConfig
import app.settings.AgreementPrefs
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.webkit.WebView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex

import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.xw.clear.everymoment.ui.mulcall.Config
import com.xw.clear.everymoment.ui.mulcall.ReminderActivity
import com.xw.clear.everymoment.ui.mulcall.startTimerService
import com.xw.clear.everymoment.ui.mulcall.TimerState
import com.xw.clear.everymoment.ui.mulcall.TimerStopService
import com.xw.clear.everymoment.util.ActivityUtil
import com.xw.clear.everymoment.util.ChannelUtil
import com.xw.clear.everymoment.util.MmkvUtil

import java.io.BufferedReader
import java.io.File
import java.io.FileReader

import kotlin.properties.Delegates

import me.jessyan.autosize.utils.LogUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class MyMKApplication : Application(), Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Remaining countdown in seconds, set by each Start event and lowered by one on every tick of
     * timerHandler.
     */
    var time: Int = 0

    var toast: Toast? = null

    /**
     * Reminder options copied from the latest Start event and forwarded in every Running and
     * Finish state and to ReminderActivity.
     */
    var vibration = false
    var voice = false
    var mHandler = Handler()

    /**
     * Compared with the name read from /proc/self/cmdline, so setup meant for the main process is
     * skipped in any other process.
     */
    val PROCESSNAME = "com.xw.clear.everymoment"

    companion object {
        /**
         * Assigned in initZMConfig; because of Delegates.notNull, reading it before that throws.
         */
        var CONTEXT: Context by Delegates.notNull()
    }

    /**
     * Reads the first line of /proc/self/cmdline and trims every char <= ' ', which also strips
     * NUL padding; on any exception it prints the trace and returns null, and the reader is closed
     * in finally either way.
     */
    private fun getProcessName(context: Context): String? {
        var processName: String? = null
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader(File("/proc/self/cmdline")))
            processName = reader.readLine().trim { it <= ' ' }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            reader?.close()
        }
        return processName
    }

    /**
     * Writes through MmkvUtil, so it must run after MMKV.initialize.
     */
    private fun initJLConfig() {
        MmkvUtil.set("dst_chl", ChannelUtil.getChannel(this))
    }

    private fun initZMConfig() {
        CONTEXT = applicationContext
        MMKV.initialize(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(this)
            // From Android P a WebView data directory cannot be shared across processes, so each
            // secondary process gets its own process name as a suffix.
            if (packageName != processName) WebView.setDataDirectorySuffix(processName!!)
        }
        // Every step below runs in the main process only; any other process returns here after
        // MMKV and WebView setup.
        if (!TextUtils.equals(PROCESSNAME,getProcessName(this))){
            return
        }
        // Registration lets the @Subscribe handlers get timer events, and the lifecycle observer
        // drives onAppBackgrounded and onAppForegrounded.
        EventBus.getDefault().register(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        startKoin {
            androidLogger(Level.ERROR)
            androidContext(this@MyMKApplication)
            modules(appModule)
        }

        LoadMoreModuleConfig.defLoadMoreView = ItemViewFactory()
        val uiModeManager = getSystemService(UI_MODE_SERVICE) as UiModeManager
        uiModeManager.nightMode = ThemeConfig.getNightMode()
        initJLConfig()
        // Analytics start here only when the agreement is already accepted; otherwise nothing is
        // started, and initSDK stays public so it can run later.
        if (AgreementPrefs.getAgreementStatus()) {
            initSDK()
        }
    }

    /**
     * Also registers this as ActivityLifecycleCallbacks, so ActivityUtil tracks activities only
     * after this has run.
     */
    fun initSDK(){
        // 在调用SDK组件中任何接口之前调用preInit
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", ChannelUtil.getChannel(this));
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", ChannelUtil.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, "")
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        //多进程初始化的方式
        UMConfigure.setProcessEvent(true)
        registerActivityLifecycleCallbacks(this)
    }

    /**
     * Message 100 is one tick; each tick removes any queued 100 before queuing the next, so at
     * most one tick is pending.
     */
    private val timerHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                100 -> {
                    removeMessages(100)
                    // With duration 3, the ticks give 2 and 1 (Running), then 0 (Finish plus
                    // ReminderActivity), then -1, which returns without rescheduling and ends the
                    // loop.
                    time--
                    if (time < 0) {
                        return
                    }
                    if (time > 0) {
                        val running = TimerState.Running(time, people, number, voice,vibration,style)
                        EventBus.getDefault().post(running)
                        // Config.timerState keeps the latest state so onAppBackgrounded can tell
                        // whether a countdown is running.
                        Config.timerState = running
                    } else if (time == 0) {
                        //倒计时结束
                        Config.timerEnd = true
                        val finish = TimerState.Finish(time, people, number, voice,vibration,style)
                        Config.timerState = finish
                        EventBus.getDefault().post(finish)
                        EventBus.getDefault().post(TimerStopService)
                        val intent = Intent(this@MyMKApplication, ReminderActivity::class.java)
                        // Needed because startActivity is called from the Application context, not
                        // from an Activity.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra("people", people)
                        intent.putExtra("number", number)
                        intent.putExtra("voice", voice)
                        intent.putExtra("vibration", vibration)
                        intent.putExtra("style", style)
                        startActivity(intent)
                    }
                    // Also reached when time is 0, which gives the one extra tick that ends the
                    // loop.
                    sendEmptyMessageDelayed(100, 1000)
                }
            }
        }
    }

    private var people = ""
    private var number = ""
    private var style = 1

    override fun onCreate() {
        super.onCreate()
        initZMConfig()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext so secondary dex files are loaded before onCreate touches
        // their classes.
        MultiDex.install(base)
    }

    @SuppressLint("NewApi")
    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Paired with appendActivity in onActivityResumed.
        ActivityUtil.getInstance().removeActivity(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
        ActivityUtil.getInstance().appendActivity(activity)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackgrounded() {
        LogUtils.e("application onAppBackgrounded")
        when(Config.timerState){
            is TimerState.Running ->{
                startTimerService(this)
            }
            else -> {}
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onAppForegrounded() {
        LogUtils.e("application onAppForegrounded")
        // Posted on every return to the foreground, whether or not a service was started.
        EventBus.getDefault().post(TimerStopService)
        // App in foreground
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TimerState.Start) {
        LogUtils.e("application timer Start")
        time = event.duration
        people = event.people
        number = event.number
        voice = event.isVoice
        vibration = event.vibration
        style = event.style
        // If a tick is already queued, whichever fires first removes the other, so ticks stay one
        // second apart.
        timerHandler.sendEmptyMessageDelayed(100, 1000)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TimerState.Pause) {
        LogUtils.e("application timer Pause")
        // Re-posted as Paused, so storing the state and cancelling ticks happen in the Paused
        // handler only.
        EventBus.getDefault().post(
                TimerState.Paused(
                        event.duration,
                        event.people,
                        event.number,
                        event.isVoice,
                        event.vibration,
                        event.style
                )
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TimerState.Paused) {
        LogUtils.e("application timer Paused")
        Config.timerState = event
        // Clears the queued tick; time keeps its value until the next Start overwrites it.
        timerHandler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TimerState.Finished) {
        LogUtils.e("application timer Finished")
        Config.timerState = event
        timerHandler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TimerState.Idle) {
        LogUtils.e("application timer Idle")
        Config.timerState = event
        timerHandler.removeCallbacksAndMessages(null)
    }

    override fun onTerminate() {
        EventBus.getDefault().unregister(this)
        // Stops any queued tick so the handler does not outlive the unregistered subscriber.
        timerHandler.removeCallbacksAndMessages(null)
        super.onTerminate()
    }
}
