/*
 * Saves the bill entered on AppendBillActivity into the month list stored under "billInfoList",
 * running as the callback given to the interstitial loader. It first rejects an amount that reads
 * as zero or contains a minus sign. With isAppend == 1, it finds or inserts the bill's month in
 * order and hands that month bean to appendMonthBillDate. Otherwise it edits the bill found by
 * month, day id and bill id: the same date adjusts the totals in place, and a new date subtracts,
 * removes and re-files the bill under its new month. Both paths write the whole list back, but
 * only the edit path returns the bill as result 100.
 */
package com.xw.clear.everymoment.ui.account

import android.widget.EditText
import android.widget.TextView
import com.umeng.analytics.MobclickAgent
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.ui.account.bean.MKHomeBillBean
import com.xw.clear.everymoment.ui.account.bean.MKLocalBillInfo
import com.xw.clear.everymoment.ui.account.bean.MKSingleBillBean
import com.xw.clear.everymoment.ui.account.util.SharedPreUtils
import com.xw.clear.everymoment.util.ToastUtils
import java.math.BigDecimal

class AppendBillSaveAction(val mClick: AppendBillFinishClick) : () -> Unit {
    /**
     * The activity's views and fields are read through mClick.activity each time they are needed,
     * so their values at the moment this callback runs are what gets saved.
     */
    override fun invoke() {
        // The event is logged before validation, so rejected saves are counted too.
        MobclickAgent.onEvent(mClick.activity, "appendBill")
        /*金额必须大于0*/
        if (mClick.activity.findViewById<TextView>(R.id.tv_amount).text == "0" || mClick.activity.findViewById<TextView>(R.id.tv_amount).text == "0.0" || mClick.activity.findViewById<TextView>(R.id.tv_amount).text == "0.00" || mClick.activity.findViewById<TextView>(R.id.tv_amount).text == "0.") {
            // The toast shows and the method returns before storage is read, so nothing is written
            // and the screen stays open.
            ToastUtils.showLong("输入金额必须大于0~")
            return
        }
        // Any minus sign is rejected, so a negative result from the calculator cannot be saved.
        if (mClick.activity.findViewById<TextView>(R.id.tv_amount).text.contains("-")) {
            ToastUtils.showLong("输入金额必须大于0~")
            return
        }

        // A null from getDataList makes the append branch start an empty list and makes the edit
        // branch return without saving.
        var billInfoList =
            SharedPreUtils.getInstance().getDataList("billInfoList")
        // Filled from tv_amount just before each BigDecimal parse that needs it.
        var amount: String?

        val yearMonthStr = mClick.activity.billDate!!.substring(startIndex = 0, endIndex = 7)
        // yearMonthStr is the first seven characters of billDate and is the key compared with each
        // entry's getDate(). billDate must be non-null and at least seven characters long, or this
        // throws. An isAppend of 1 adds a bill; any other value edits the bill chosen on the
        // activity.
        if (mClick.activity.isAppend == 1) {
            if (billInfoList == null) {
                // Starting empty means the month lookup below finds nothing, so the new month
                // becomes the list's only entry.
                billInfoList = ArrayList()
            }

            // Set to the bean of the month matching yearMonthStr. Null after the loop means the
            // month must be created.
            var jzHomeBillBean: MKHomeBillBean? = null
            // There is no break, so if two entries share a month, the last one wins and each is
            // passed to appendMonthBillDate.
            for (entity in billInfoList) {
                if (entity.getDate().equals(yearMonthStr)) {
                    jzHomeBillBean = entity.getJZHomeBillBean()
                    // This method never adds the bill to the month itself. It passes the month
                    // bean to appendMonthBillDate, and the whole list is saved afterwards.
                    mClick.activity.appendMonthBillDate(jzHomeBillBean!!)
                }
            }

            // A created month gets yearMonthStr as its date and a fresh MKHomeBillBean whose
            // totals start at "0".
            if (jzHomeBillBean == null) {
                //新增一个月份数据，并且数据插入到正确位置
                val monthEntity = MKLocalBillInfo()
                monthEntity.setDate(yearMonthStr)
                val homeBillBean = MKHomeBillBean()
                mClick.activity.appendMonthBillDate(homeBillBean)
                monthEntity.setJZHomeBillBean(homeBillBean)

                // A new month goes before the first entry for which compareDate1 returns true.
                // With no such entry, or an empty list, it goes at the end.
                if (billInfoList.size > 0) {
                    // For example, if compareDate1 returns false for the entries at 0 and 1 and
                    // true at 2, insertIndex stops at 2. The new month then goes in at index 2 and
                    // the old entry there moves to 3.
                    var insertIndex = 0
                    var isExist = false
                    for (entity in billInfoList) {
                        isExist = mClick.activity.compareDate1(yearMonthStr, entity.getDate())

                        // Breaking before the increment keeps insertIndex on the first entry that
                        // tested true.
                        if (isExist) break else insertIndex++
                    }
                    if (isExist) {
                        billInfoList.add(insertIndex, monthEntity)
                    } else {
                        billInfoList.add(monthEntity)
                    }
                } else {
                    billInfoList.add(monthEntity)
                }
            }


            //数据逻辑处理
            SharedPreUtils.getInstance().setDataList("billInfoList", billInfoList)
            // Append mode closes without calling setResult, unlike the edit branch.
            mClick.activity.finish()
        } else {
            // Edit mode needs stored data; without it nothing is saved and the screen stays open.
            if (billInfoList == null) {
                return
            }
            /*把之前的金额修改成最新的金额*/
            val billInfoList1 = SharedPreUtils.getInstance().getDataList("billInfoList")
                ?: return
            // From here on, only billInfoList1, from the second getDataList call, is changed and
            // written back; billInfoList served only the null check above. isReinsert records that
            // the bill left its old day because its date changed.
            var isComplete = false
            var isReinsert = false
            // Months are picked by the activity's chooseMonth, not by yearMonthStr. The new date
            // only decides where a moved bill goes. This loop is never broken; after a match,
            // isComplete makes every remaining month be skipped.
            for (entity in billInfoList1) {
                // isComplete ensures that only the first bill matching month, daily id and bill id
                // is changed.
                if (mClick.activity.chooseMonth.equals(entity.getDate()) && !isComplete) {
                    // A matched month must have a bean and a day list, or this throws.
                    val bean = entity.getJZHomeBillBean()!!
                    val dailyBillDetailList = bean.getDailyBillDetailList()!!
                    /*选择月份下面所有记录*/
                    for (detailBean in dailyBillDetailList) {
                        // Days are matched by id against dailyBillId. Inside the day, bills are
                        // matched by id against billId.
                        if (detailBean.getId() == mClick.activity.dailyBillId && !isComplete) {
                            val mkUserAccountBooks = detailBean.getUserAccountBooks()!!
                            for (userAccountBook in mkUserAccountBooks) {
                                if (userAccountBook.getId() != mClick.activity.billId) {
                                    continue
                                }
                                if (!isComplete) {
                                    // Same date: the bill is updated in place. Changed date: it is
                                    // taken out of its old day and added again under the new month
                                    // below.
                                    if (mClick.activity.billOldDate.equals(mClick.activity.billDate)) {
                                        // This text already passed the zero and minus checks
                                        // above. It is parsed here, and its normalised form is
                                        // what the totals below use.
                                        amount = mClick.activity.findViewById<TextView>(R.id.tv_amount).text.toString()
                                        // BigDecimal throws NumberFormatException if the text is
                                        // not a plain number. toString normalises it for storage.
                                        val amountDecimal = BigDecimal(amount).toString()
                                        // The bill's stored billTypeName decides which pair of
                                        // totals changes: exactly "收入" means income, and any other
                                        // name means expenditure.
                                        if (userAccountBook.getBillTypeName().equals( "收入")) {
                                            var income = detailBean.getIncomeAmount()
                                            // New total = old total − old bill amount + new
                                            // amount, e.g. 100 − 30 + 50 = 120. The daily and
                                            // monthly totals are adjusted the same way.
                                            var decimal = BigDecimal(income).subtract(BigDecimal(userAccountBook.getBillAmount())).add(BigDecimal(amountDecimal)).toString()
                                            // The day's total changes first, then the month's.
                                            // Both read the bill's old amount, which is only
                                            // replaced further down by setBillAmount; moving that
                                            // call earlier would subtract the new amount instead.
                                            detailBean.setIncomeAmount(decimal)

                                            income = bean.getTotalIncomeAmount()
                                            decimal = BigDecimal(income).subtract(BigDecimal(userAccountBook.getBillAmount())).add(BigDecimal(amountDecimal)).toString()

                                            bean.setTotalIncomeAmount(decimal)
                                        } else {
                                            // Expenditure uses the same formula. For example, a
                                            // day expenditure of 80 with an old bill of 20 and a
                                            // new amount of 35 becomes 80 − 20 + 35 = 95.
                                            var expenditure = detailBean.getExpenditureAmount()
                                            var decimal = BigDecimal(expenditure).subtract(BigDecimal(userAccountBook.getBillAmount())).add(BigDecimal(amountDecimal)).toString()
                                            detailBean.setExpenditureAmount(decimal)
                                            expenditure = bean.getTotalExpenditureAmount()
                                            decimal = BigDecimal(expenditure).subtract(BigDecimal(userAccountBook.getBillAmount())).add(BigDecimal(amountDecimal)).toString()
                                            bean.setTotalExpenditureAmount(decimal)
                                        }
                                        // Parsed again from the same text, so the stored bill
                                        // amount has the same normalised form as the amount added
                                        // to the totals.
                                        var amountStr = mClick.activity.findViewById<TextView>(R.id.tv_amount).text.toString()
                                        amountStr = BigDecimal(amountStr).toString()
                                        userAccountBook.setBillAmount(amountStr)
                                        // Date, name, type and remarks are copied from the
                                        // activity, while the bill keeps its id.
                                        userAccountBook.setBillDate(mClick.activity.billDate)
                                        userAccountBook.setBillName("${mClick.activity.billName}")
                                        userAccountBook.setBillType(mClick.activity.billType)
                                        userAccountBook.setRemarks(mClick.activity.findViewById<EditText>(R.id.et_remarks).text.toString())
                                    } else {
                                        // In a date change, the old amount leaves the old day's
                                        // and month's totals. For example, a day income of 100
                                        // with a 30 bill becomes 70.
                                        if (userAccountBook.getBillTypeName().equals( "收入")) {
                                            var income = detailBean.getIncomeAmount()
                                            // The old amount is only subtracted here. The bill is
                                            // counted again when it is added under the new date.
                                            var decimal = BigDecimal(income).subtract(BigDecimal(userAccountBook.getBillAmount())).toString()
                                            detailBean.setIncomeAmount(decimal)
                                            income = bean.getTotalIncomeAmount()
                                            decimal = BigDecimal(income).subtract(BigDecimal(userAccountBook.getBillAmount())).toString()
                                            bean.setTotalIncomeAmount(decimal)
                                        } else {
                                            var expenditure = detailBean.getExpenditureAmount()
                                            var decimal = BigDecimal(expenditure).subtract(BigDecimal(userAccountBook.getBillAmount())).toString()
                                            detailBean.setExpenditureAmount(decimal)
                                            expenditure = bean.getTotalExpenditureAmount()
                                            decimal = BigDecimal(expenditure).subtract(BigDecimal(userAccountBook.getBillAmount())).toString()
                                            bean.setTotalExpenditureAmount(decimal)
                                        }

                                        // Removing from a list that is being iterated would fail
                                        // on the next step, so the loops break right after this.
                                        mkUserAccountBooks.remove(userAccountBook)

                                        if (mkUserAccountBooks.size == 0) {
                                            // A day with no bills left is dropped from its month.
                                            dailyBillDetailList.remove(detailBean)
                                        }

                                        // Set only on the date-change path. It breaks the day loop
                                        // below and triggers the month lookup after the loops.
                                        isReinsert = true /*是否重新插入新的数据*/
                                    }
                                }
                                // Reached only for the bill whose id matches. Marking it complete
                                // and breaking leaves the bill loop, whether or not the bill was
                                // removed.
                                isComplete = true
                                break
                            }
                            // detailBean may have just been removed from dailyBillDetailList, so
                            // the outer loop has to stop here as well.
                            if (isReinsert) {
                                isComplete = true
                                break
                            }
                        }

                    }
                }
            }
            /**
             * 账单日期变更时，写入新日期所在月份，月份不存在时新建
             */
            if (isReinsert) {
                // Same month lookup and ordered insert as the append branch, but applied to the
                // re-read list.
                var jzHomeBillBean: MKHomeBillBean? = null
                for (entity in billInfoList1) {
                    if (entity.getDate().equals( yearMonthStr)) {
                        jzHomeBillBean = entity.getJZHomeBillBean()
                        // When the date moved within the same month, that month is still in the
                        // list and is found here, so no new month is created.
                        mClick.activity.appendMonthBillDate(jzHomeBillBean!!)
                    }
                }

                // A month is created only when the moved bill's new month has no entry yet; its
                // totals start at "0".
                if (jzHomeBillBean == null) {
                    //新增一个月份数据，并且数据插入到正确位置
                    val monthEntity = MKLocalBillInfo()
                    monthEntity.setDate(yearMonthStr)
                    val homeBillBean = MKHomeBillBean()
                    mClick.activity.appendMonthBillDate(homeBillBean)
                    monthEntity.setJZHomeBillBean(homeBillBean)

                    if (billInfoList1.size > 0) {
                        var insertIndex = 0
                        var isExist = false
                        for (entity in billInfoList1) {
                            isExist = mClick.activity.compareDate1(yearMonthStr, entity.getDate())
                            if (isExist) break else insertIndex++
                        }

                        if (isExist) {
                            billInfoList1.add(insertIndex, monthEntity)
                        } else {
                            billInfoList1.add(monthEntity)
                        }
                    } else {
                        billInfoList1.add(monthEntity)
                    }

                }
            }


            //删除空数据
            for (entity in billInfoList1) {
                // Months with a null detail list are kept. Only the first month with an empty list
                // is removed per save, and the break avoids iterating a modified list.
                if (entity.getJZHomeBillBean()!!.getDailyBillDetailList() == null) continue
                // An empty day list means the month has no bills left, for example after its only
                // bill moved to another month.
                if (entity.getJZHomeBillBean()!!.getDailyBillDetailList()!!.size <= 0) {
                    billInfoList1.remove(entity)
                    break
                }
            }


            // Persist before building the result, so the caller sees data that is already saved.
            SharedPreUtils.getInstance().setDataList("billInfoList", billInfoList1)
            //返回参数
            val singleBillBean = MKSingleBillBean()
            // tv_amount is parsed once more. This setBillAmount takes a BigDecimal, unlike the
            // String amounts kept in the stored beans.
            amount = mClick.activity.findViewById<TextView>(R.id.tv_amount).text.toString()
            singleBillBean.setBillAmount(BigDecimal(amount))
            singleBillBean.setBillDate(mClick.activity.billDate)
            singleBillBean.setBillName(mClick.activity.billName)
            singleBillBean.setBillType(mClick.activity.billType)
            singleBillBean.setRemarks(mClick.activity.findViewById<EditText>(R.id.et_remarks).text.toString())
            // The returned bean carries billId, the same id the bill keeps in the stored list.
            singleBillBean.setId(mClick.activity.billId)
            ToastUtils.showLong("修改成功")
            // The extras go onto the activity's own intent, and that intent is the one passed to
            // setResult.
            mClick.activity.intent.putExtra("singleBillBean", singleBillBean)
            mClick.activity.intent.putExtra("dailyBillId", mClick.activity.dailyBillId)
            // The "chooseMonth" extra is yearMonthStr, the month of the new date. It differs from
            // the activity's chooseMonth when the bill moved to another month.
            mClick.activity.intent.putExtra("chooseMonth", yearMonthStr)
            // Result code 100 carries the edited bill under "singleBillBean", with its day id and
            // month.
            mClick.activity.setResult(100, mClick.activity.intent)
            // setResult is called before finish, so the result is delivered as the screen closes.
            mClick.activity.finish()
        }

    }
}
