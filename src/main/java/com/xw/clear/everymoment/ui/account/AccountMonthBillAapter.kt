/*
 * Binds MKHomeSection items to two row layouts through BaseSectionQuickAdapter. Header sections
 * get a day row and all other sections get a bill row.
 */
package com.xw.clear.everymoment.ui.account

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.ui.account.bean.MKHomeSection

/**
 * The month's rows on the fragment's own list: a row per day (date, weekday, its totals), then a
 * row per bill (category, remarks, amount: − for an expense, + for an income).
 */
class AccountMonthBillAapter(data: MutableList<MKHomeSection>) :
    BaseSectionQuickAdapter<MKHomeSection, BaseViewHolder>(R.layout.item_bill_day, R.layout.item_bill_entry, data) {

    override fun convertHeader(helper: BaseViewHolder, item: MKHomeSection) {
        // A header section must carry dailyBillDetail, and a bill section must carry
        // userAccountBook; a null one throws here.
        val day = item.dailyBillDetail!!
        helper.setText(R.id.tv_day_date, "${day.billDate} ${day.weekFlag}")
            .setText(R.id.tv_day_amount, "收入 ${day.incomeAmount}  支出 ${day.expenditureAmount}")
    }

    override fun convert(holder: BaseViewHolder, item: MKHomeSection) {
        // Only a billTypeName of exactly "收入" gets "+". Any other name gets "-", so an amount of
        // "12.5" shows as "-12.5".
        val book = item.userAccountBook!!
        holder.setText(R.id.tv_bill_name, book.billName)
            .setText(R.id.tv_bill_remarks, book.remarks)
            .setText(R.id.tv_bill_amount, (if (book.billTypeName == "收入") "+" else "-") + book.billAmount)
    }
}
