/*
 * Binds TimeItem rows into view_item_time. Each row shows its delay with an s后 suffix and switches
 * the check image between the yes and no mipmaps by isCheck.
 */
package com.xw.clear.everymoment.ui.mulcall

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xw.clear.everymoment.R

class MKTimeItemAdapter: BaseQuickAdapter<TimeItem,BaseViewHolder>(R.layout.view_item_time,null) {

    override fun convert(holder: BaseViewHolder, item: TimeItem) {
        holder.setText(R.id.tv_time, "${item.time}s后")
        if (item.isCheck){
            holder.setImageResource(R.id.iv_check,R.mipmap.yes)
        }else {
            holder.setImageResource(R.id.iv_check,R.mipmap.no)
        }
    }
}
