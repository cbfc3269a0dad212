/*
 * Uses the same picker layout as the style screen, as a vertical list of fixed delays in seconds.
 */
package com.xw.clear.everymoment.ui.mulcall

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.ui.base.BaseMKActivity

/** Lists the delays, the current one ("time") checked, and returns the picked one as 102 "selectTime". */
class StartTimeActivity : BaseMKActivity() {

    override fun setLayoutId(): Int = R.layout.activity_mulcall_picker

    override fun initView(savedInstanceState: Bundle?) {
        val time = intent.getIntExtra("time", 5)
        val adapter = MKTimeItemAdapter()
        // Example: a time of 30 checks the third item, and a value not in the list, such as 7,
        // checks none.
        adapter.setList(intArrayOf(5, 10, 30, 60, 120, 300).map { TimeItem(it, it == time) })
        adapter.setOnItemClickListener { _, _, position ->
            setResult(102, Intent().putExtra("selectTime", adapter.data[position].time))
            finish()
        }
        val rv = findViewById<RecyclerView>(R.id.rv_list)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
    }

    override fun initData() {
    }
}
