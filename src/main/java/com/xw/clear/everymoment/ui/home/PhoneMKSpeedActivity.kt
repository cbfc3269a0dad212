/*
 * Shows a four-second speed-up screen: a counter animates from 0 to 100% while a one-second Rx
 * timer ticks four times. When the timer completes, the stored memory figure drops by a random
 * gain, the time is saved under "speed_time", and FinishActivity opens with from_statu 3. Back,
 * the stop text and onPause all dispose the timer first, so leaving early applies no gain and
 * opens no result screen.
 */
package com.xw.clear.everymoment.ui.home

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.xw.clear.everymoment.R
import app.settings.AcmkManager
import com.xw.clear.everymoment.ui.base.BaseMKActivity
import com.xw.clear.everymoment.util.MmkvUtil
import com.xw.clear.everymoment.util.RxUtils
import com.xw.clear.everymoment.util.StatusBarUtil
import com.xw.clear.everymoment.view.NumberAnimTextView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class PhoneMKSpeedActivity : BaseMKActivity() {
    private var isStartLoadGG: Boolean = false
    /**
     * Holds the countdown from startTest so back and onPause can cancel it before doOnComplete
     * runs.
     */
    private var mdDisposable: Disposable? = null
    private var speedup=0

    /**
     * 开始测试
     */
    private fun startTest() {
        // Emits 0 to 3, the first after a one-second delay and then one per second, so completion
        // lands about four seconds in, in step with the 4000 ms counter animation set in initView.
        mdDisposable = Flowable.intervalRange(0, 4, 1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())//在主线程中执行接下来的任务
            .doOnNext {
                // the ticks only drive the countdown
            }
            .doOnComplete(object : Action {
                override fun run() {
                    findViewById<TextView>(R.id.tv_stop).visibility = View.GONE
                    // The gain was fixed in initView before the timer started; with a gain of 5, a
                    // stored memory of 60 becomes 55.
                    AcmkManager.getInstance().memory = AcmkManager.getInstance().memory - this@PhoneMKSpeedActivity.speedup
                    MmkvUtil.set("speed_time", System.currentTimeMillis())
                    toFinish()
                }
            }).subscribe()
    }

    private fun toFinish(){
        this@PhoneMKSpeedActivity.startActivity<FinishActivity>("from_statu" to 3)
        isStartLoadGG = false
        finish()
    }

    override fun setLayoutId(): Int = 2131427429

    override fun initView(savedInstanceState: Bundle?) {
        MmkvUtil.set("isFirst", true)
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_waste))
        StatusBarUtil.darkMode(this, false)

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_waste), object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_stop), object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        // random gain between 3 and 11
        speedup = Random.nextInt(9) + 3
        findViewById<NumberAnimTextView>(R.id.tv_speedup).duration=4000
        findViewById<NumberAnimTextView>(R.id.tv_speedup).animateNumber("0", "100")
        findViewById<NumberAnimTextView>(R.id.tv_speedup).setPostfixString("%")

        startTest()
    }

    override fun onBackPressed() {
        if (!isStartLoadGG) {
            this@PhoneMKSpeedActivity.mdDisposable?.dispose()
            super.onBackPressed()
        }
    }

    override fun initData() {
    }


    /**
     * Any pause, such as the home key or another app coming forward, cancels the timer and closes
     * this screen, so the speed-up never completes out of sight.
     */
    override fun onPause() {
        super.onPause()
        this@PhoneMKSpeedActivity.mdDisposable?.dispose()
        isStartLoadGG = false
        finish()
    }

}
