/*
 * Adapter for a list of album photos, each with a selection toggle. convert loads each item's path
 * with Glide and picks the selected or unselected icon from its isChoose flag. The update methods
 * change isChoose in the data list and then notify the adapter, so the icons are redrawn. Taps on
 * iv_choose arrive as child-click events for the owner's listener.
 */
package com.xw.clear.everymoment.ui.translation

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import com.xw.clear.everymoment.R

class MKChoosePictureAdapter(var mcontext: Context) : BaseQuickAdapter<MKPhotoAlbumBean, BaseViewHolder>(R.layout.item_choose_picture) {
    init {
        addChildClickViewIds(R.id.iv_choose)

    }

    /**
     * Sets every item to the same state and then refreshes the whole list.
     */
    fun updateAllItems(isChoose: Boolean) {
        for (index in data.indices) {
            data[index].isChoose = isChoose
        }
        notifyDataSetChanged()
    }

    /**
     * Flips one item and redraws only that position; an index outside data throws.
     */
    fun updateItems(item: Int) {
        data[item].isChoose = !data[item].isChoose
        notifyItemChanged(item)
    }
    /**
     * Works as single select: all items are cleared first, then the target is flipped from false,
     * so it always ends up chosen. With item 3 already chosen, calling updateSingleItems(3) leaves
     * only item 3 chosen.
     */
    fun updateSingleItems(item: Int) {
        for (index in data.indices) {
            data[index].isChoose = false
        }
        data[item].isChoose = !data[item].isChoose
        notifyDataSetChanged()
    }
    override fun convert(holder: BaseViewHolder, item: MKPhotoAlbumBean) {

        val ivPicture = holder.getView<ImageView>(R.id.iv_picture)
        Glide.with(mcontext)
            .load(item.path)
            .into(ivPicture)

        if (item.isChoose) {
            holder.setImageResource(
                R.id.iv_choose,
                R.drawable.picture_choose_pre_icon
            )
        } else {
            holder.setImageResource(
                R.id.iv_choose,
                R.drawable.picture_choose_icon
            )
        }
    }
}
