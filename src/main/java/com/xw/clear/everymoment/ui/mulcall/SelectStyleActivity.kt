/*
 * Shares the picker layout with StartTimeActivity; the grid has as many columns as there are
 * styles, so they sit in one row.
 */
package com.xw.clear.everymoment.ui.mulcall

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.ui.base.BaseMKActivity

/** Shows the styles' pictures, the current one ("style", from 1) checked, and returns the picked one as 103 "selectStyle". */
class SelectStyleActivity : BaseMKActivity() {

    override fun setLayoutId(): Int = R.layout.activity_mulcall_picker

    override fun initView(savedInstanceState: Bundle?) {
        val style = intent.getIntExtra("style", 1)
        val adapter = MKStyleItemAdapter()
        // i + 1 == style marks the current one, so a style outside 1..3 leaves none checked.
        adapter.setList(CALL_STYLES.mapIndexed { i, res -> StyleItem(res, i + 1 == style) })
        adapter.setOnItemClickListener { _, _, position ->
            setResult(103, Intent().putExtra("selectStyle", position + 1))
            finish()
        }
        val rv = findViewById<RecyclerView>(R.id.rv_list)
        rv.layoutManager = GridLayoutManager(this, CALL_STYLES.size)
        rv.adapter = adapter
    }

    override fun initData() {
    }
}
