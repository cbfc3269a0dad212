/*
 * Result screen that only picks a message from the launching intent; the back bar closes it.
 */
package com.xw.clear.everymoment.ui.home

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.ui.base.BaseMKActivity
import com.xw.clear.everymoment.util.StatusBarUtil

/** Shows what was done, by from_statu: 1 optimise, 2 rubbish, 3 speed-up, 4 battery, 5 WeChat. */
class FinishActivity : BaseMKActivity() {
    override fun setLayoutId(): Int = R.layout.activity_finish

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<View>(R.id.rl_waste))
        findViewById<View>(R.id.rl_waste).setOnClickListener { finish() }
        // getIntExtra returns 0 when the extra is absent, which matches no branch and shows the
        // generic text. The codes match the fromStatu values the cleaning screens pass, for
        // example ClearRubbishActivity's 2.
        findViewById<TextView>(R.id.tv_content).text = when (intent.getIntExtra("from_statu", 0)) {
            1 -> "一键优化完成，垃圾已清理，内存已释放"
            2 -> "垃圾清理完成"
            3 -> "手机加速完成"
            4 -> "电池优化完成"
            5 -> "微信垃圾清理完成"
            else -> "完成"
        }
    }

    override fun initData() {
    }
}
