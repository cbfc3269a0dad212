/*
 * Binds video and photo entries to file rows: it shows the formatted duration and the selection
 * state, and it loads a thumbnail from item.url with Glide. The numeric item.type decides the
 * placeholder and error image, a video icon for 1 and a photo icon for 2. Any other type value
 * loads nothing into ivType.
 */
package com.xw.clear.everymoment.adapter

import android.content.Context
import android.widget.ImageView
import app.common.bean.TimeUtils
import app.common.bean.VideoPhotoItem
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xw.clear.everymoment.R

class VideoPhotoAdapter(context: Context) :
    BaseQuickAdapter<VideoPhotoItem, BaseViewHolder>(R.layout.mkql_module_file_item) {

    override fun convert(holder: BaseViewHolder, item: VideoPhotoItem) {
        val ivChoose = holder.getView<ImageView>(R.id.iv_choose)
        val ivType = holder.getView<ImageView>(R.id.iv_type)
        holder.setText(R.id.tv_duration, TimeUtils.formatDuration(item.duration).toString())
        ivChoose.isSelected = item.isSelected

        when (item.type) {
            // The placeholder shows while the load runs, and the error image replaces it if the
            // load fails. centerCrop fills the view and trims the overflow.
            1 -> Glide.with(context)
                .load(item.url)
                .placeholder(R.mipmap.mkql_module_video_ic)
                .error(R.mipmap.mkql_module_video_ic)
                .centerCrop()
                .into(ivType)

            2 -> Glide.with(context)
                .load(item.url)
                .placeholder(R.mipmap.mkql_module_photo_ic)
                .error(R.mipmap.mkql_module_photo_ic)
                .centerCrop()
                .into(ivType)
        }
    }
}
