/*
 * Binds each AudioItem to a row of the audio list layout: the item's duration is formatted through
 * TimeUtils and shown as text, and the item's selection flag is copied onto the choose icon's
 * selected state.
 */
package com.xw.clear.everymoment.adapter

import android.content.Context
import android.widget.ImageView
import app.common.bean.AudioItem
import app.common.bean.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xw.clear.everymoment.R

class AudioAdapter(context: Context) : BaseQuickAdapter<AudioItem, BaseViewHolder>(R.layout.mkql_module_audio_item) {

    override fun convert(holder: BaseViewHolder, item: AudioItem) {
        val ivChoose = holder.getView<ImageView>(R.id.iv_choose)

        holder.setText(R.id.tv_duration, TimeUtils.formatDuration(item.duration).toString())
        ivChoose.isSelected = item.isSelected
    }
}
