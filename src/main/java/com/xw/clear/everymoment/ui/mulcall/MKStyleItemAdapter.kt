/*
 * Binds StyleItem rows into view_item_style. Each row shows its image resource and shows the check
 * overlay only while isCheck is true, so rebinding after toggling isCheck moves the mark.
 */
package com.xw.clear.everymoment.ui.mulcall

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xw.clear.everymoment.R

class MKStyleItemAdapter: BaseQuickAdapter<StyleItem,BaseViewHolder>(R.layout.view_item_style,null) {
    override fun convert(holder: BaseViewHolder, item: StyleItem) {
        holder.setImageResource(R.id.iv_photo,item.resource)
        if (item.isCheck){
            holder.setVisible(R.id.iv_check,true)
        }else {
            holder.setVisible(R.id.iv_check,false)
        }
    }
}
