/*
 * Subclasses choose the title and the status code, and can override from, to and postfix for the
 * range and unit. The status bar padding, the back bar, the 3000 ms animation and the hand-off to
 * FinishActivity are shared here.
 */
package com.xw.clear.everymoment.ui.home

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.ui.base.BaseMKActivity
import com.xw.clear.everymoment.util.StatusBarUtil
import com.xw.clear.everymoment.view.NumberAnimTextView
import org.jetbrains.anko.startActivity

/**
 * A cleaning screen: counts [from] to [to] for 3 s under [title], then does its work ([done]) and
 * opens FinishActivity with [fromStatu]. Leaving before the count ends does nothing.
 */
abstract class HomeCleanActivity(private val title: String, private val fromStatu: Int) : BaseMKActivity() {
    /**
     * These open vals are read in initView, after construction, so subclass overrides are already
     * set; the defaults count from 0 to 100 %.
     */
    open val from = "0"
    open val to = "100"
    open val postfix = "%"

    abstract fun done()

    override fun setLayoutId(): Int = R.layout.activity_home_clean

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<View>(R.id.rl_waste))
        findViewById<View>(R.id.rl_waste).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = title
        val natv = findViewById<NumberAnimTextView>(R.id.natv)
        natv.duration = 3000
        natv.setPostfixString(postfix)
        natv.setOnEndLisenter(object : NumberAnimTextView.OnEndListener {
            override fun onEndListener() {
                if (isFinishing) return
                // done() runs first, so its changes are made before FinishActivity is launched and
                // this screen closes.
                done()
                startActivity<FinishActivity>("from_statu" to fromStatu)
                finish()
            }
        })
        natv.animateNumber(from, to)
    }

    override fun initData() {
    }
}
