/*
 * Wraps a month-list row for a sectioned adapter: the day constructor fills dailyBillDetail and
 * lets the caller choose isHeader, and the bill constructor fills only userAccountBook and is
 * never a header.
 */
package com.xw.clear.everymoment.ui.account.bean

import com.chad.library.adapter.base.entity.JSectionEntity

/** A row of the month list: a day (header) or one of its bills. */
class MKHomeSection private constructor(
    override val isHeader: Boolean,
    val dailyBillDetail: MKHomeBillBean.DailyBillDetail?,
    val userAccountBook: MKHomeBillBean.DailyBillDetail.UserAccountBook?
) : JSectionEntity() {
    constructor(isHeader: Boolean, day: MKHomeBillBean.DailyBillDetail) : this(isHeader, day, null)

    constructor(book: MKHomeBillBean.DailyBillDetail.UserAccountBook) : this(false, null, book)
}
