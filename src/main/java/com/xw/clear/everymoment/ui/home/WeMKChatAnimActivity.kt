/*
 * Plays a three-second counter that runs from the stored junk size down to 0, then opens
 * FinishActivity with from_statu 5 and closes itself. The end listener returns early if the
 * activity is already finishing, so a screen closed mid-animation does not launch the result
 * screen.
 */
package com.xw.clear.everymoment.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.xw.clear.everymoment.R
import app.settings.AcmkManager
import com.xw.clear.everymoment.ui.base.BaseMKActivity
import com.xw.clear.everymoment.util.StatusBarUtil
import com.xw.clear.everymoment.view.NumberAnimTextView

class WeMKChatAnimActivity : BaseMKActivity() {
    override fun setLayoutId(): Int = 2131427435

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_we_chat_clear))
        findViewById<NumberAnimTextView>(R.id.natv).duration = 3000
        findViewById<NumberAnimTextView>(R.id.natv).animateNumber(AcmkManager.getInstance().junkSize.toString(), "0")

        findViewById<NumberAnimTextView>(R.id.natv).setOnEndLisenter(object : NumberAnimTextView.OnEndListener {
            override fun onEndListener() {
                if (isFinishing) {
                    return
                }
                val intent = Intent(this@WeMKChatAnimActivity, FinishActivity::class.java)
                intent.putExtra("from_statu", 5)
                startActivity(intent)
                finish()
            }
        })
    }

    override fun initData() {
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        Glide.with(this).pauseRequests()
    }

    /**
     * Consumes every back key event before it reaches onBackPressed, so the back key cannot cut
     * the animation short.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.dispatchKeyEvent(event)
    }

}
