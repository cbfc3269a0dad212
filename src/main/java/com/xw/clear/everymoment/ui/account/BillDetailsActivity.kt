/*
 * Shows one stored bill passed in through intent extras and lets the user edit or delete it.
 * initView copies the extras into the fields, and refreshData pushes them into the views and picks
 * an icon and title color through setColor and setColorHight. Editing opens AppendBillActivity
 * with those fields under request code 100, and onActivityResult reads the changed bill back into
 * the same fields and redraws. Deleting walks the month list stored in SharedPreUtils under
 * "billInfoList", uses chooseMonth, dailyBillId and billId to find the entry, lowers the matching
 * totals and writes the whole list back.
 */
package com.xw.clear.everymoment.ui.account

import app.common.getViewColor
import android.content.Intent
import android.os.Bundle
import com.bumptech.glide.Glide
import app.common.ActivityUtils
import com.umeng.analytics.MobclickAgent
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.ui.account.bean.MKHomeBillBean
import com.xw.clear.everymoment.ui.account.bean.MKLocalBillInfo
import com.xw.clear.everymoment.ui.account.bean.MKSingleBillBean
import com.xw.clear.everymoment.ui.account.util.SharedPreUtils
import com.xw.clear.everymoment.ui.base.BaseMKActivity
import com.xw.clear.everymoment.util.MmkvUtil
import com.xw.clear.everymoment.util.RxUtils
import com.xw.clear.everymoment.util.ToastUtils
import kotlinx.android.synthetic.main.activity_bill_details.*
import java.math.BigDecimal

class BillDetailsActivity : BaseMKActivity() {
    /**
     * These fields are both what the views show and the keys the delete search and the edit screen
     * use, so they must stay in step after an edit.
     */
    var billId = 0L
    var billTypeName = ""
    var billName: String?=null
    /**
     * Kept as a string and parsed with BigDecimal at delete time, so it must hold a plain decimal
     * number.
     */
    var billAmount = ""
    var billDate: String?=null
    var remarks: String?=null
    var dailyBillId = 0L
    /**
     * Compared with MKLocalBillInfo.date to find the stored month; it keeps its default when the
     * intent carries no chooseMonth.
     */
    var chooseMonth = ""
    override fun setLayoutId(): Int {
        return R.layout.activity_bill_details
    }

    override fun initData() {
        iv_back.setOnClickListener {
            finish()
        }
        // The edit action is handed to loadGgInterstitial as a callback, so it runs only when that
        // helper calls it.
        RxUtils.doubleClick(tv_editor, object : RxUtils.OnEvent {
            override fun onEventClick() {
                ActivityUtils.loadGgInterstitial(this@BillDetailsActivity) {
                    MobclickAgent.onEvent(this@BillDetailsActivity, "editBill")
                    val intent = Intent(this@BillDetailsActivity, AppendBillActivity::class.java)
                    // isAppend set to 2 plus every current field goes to AppendBillActivity, and
                    // request code 100 is the one onActivityResult checks for.
                    intent.putExtra("isAppend", 2)
                    intent.putExtra("billId", billId)
                    intent.putExtra("dailyBillId", dailyBillId)
                    intent.putExtra("billTypeName", billTypeName)
                    intent.putExtra("billName", billName)
                    intent.putExtra("billAmount", billAmount)
                    intent.putExtra("billDate", billDate)
                    intent.putExtra("remarks", remarks)
                    intent.putExtra("chooseMonth", chooseMonth)
                    startActivityForResult(intent, 100)
                }
            }
        })
        RxUtils.doubleClick(tv_delete, object : RxUtils.OnEvent {
            override fun onEventClick() {
                ActivityUtils.loadGgInterstitial(this@BillDetailsActivity) {
                    // The dialog only reports the tap on its delete button; all the storage work
                    // happens in delete() below.
                    val deleteBillDialog = DeleteBillDialog(this@BillDetailsActivity)
                    deleteBillDialog.setOnDeleteClickListence(object : DeleteBillDialog.OnDeleteClickListence {
                        override fun delete() {
                            MobclickAgent.onEvent(this@BillDetailsActivity, "deleteBill")
                            // Remove the bill from the stored month data and update the daily and monthly totals
                            var isDelete = false
                            // The whole list is loaded, changed in place and saved again; when
                            // nothing is stored under the key, nothing is written and the screen
                            // stays open.
                            val dataList: List<MKLocalBillInfo>? = SharedPreUtils.getInstance().getDataList("billInfoList")
                            if (dataList != null) {
                                for (i in dataList.indices) {
                                    val localBillInfo: MKLocalBillInfo = dataList[i]
                                    // isDelete stops every level of the search once one bill has
                                    // been removed, so only the first match across months, days
                                    // and bills is taken.
                                    if (chooseMonth == localBillInfo.date && !isDelete) {
                                        // A matching month must carry its home bill bean and its
                                        // day list, or the !! throws.
                                        val homeBillBean: MKHomeBillBean = localBillInfo.getJZHomeBillBean()!!
                                        val dailyBillDetailBeans: MutableList<MKHomeBillBean.DailyBillDetail> = homeBillBean.getDailyBillDetailList()!!
                                        for (j in dailyBillDetailBeans.indices) {
                                            val dailyBillDetailBean: MKHomeBillBean.DailyBillDetail = dailyBillDetailBeans[j]
                                            if (dailyBillDetailBean.id == dailyBillId && !isDelete) {
                                                val singleBillBeans: MutableList<MKHomeBillBean.DailyBillDetail.UserAccountBook> = dailyBillDetailBean.getUserAccountBooks()!!
                                                for (k in singleBillBeans.indices) {
                                                    val singleBillBean: MKHomeBillBean.DailyBillDetail.UserAccountBook = singleBillBeans[k]
                                                    if (singleBillBean.id == billId && !isDelete) {
                                                        // The type label decides which pair of totals
                                                        // shrinks: the day's and the month's income, or else
                                                        // both expenditures. For example a day income of
                                                        // "120.50" minus a bill of "20.50" is stored as
                                                        // "100.00".
                                                        if (billTypeName == "收入") {
                                                            dailyBillDetailBean.setIncomeAmount(BigDecimal(dailyBillDetailBean.getIncomeAmount()).subtract(BigDecimal(billAmount)).toString())
                                                            homeBillBean.totalIncomeAmount = BigDecimal(homeBillBean.totalIncomeAmount).subtract(BigDecimal(billAmount)).toString()
                                                        } else {
                                                            dailyBillDetailBean.setExpenditureAmount(BigDecimal(dailyBillDetailBean.getExpenditureAmount()).subtract(BigDecimal(billAmount)).toString())
                                                            homeBillBean.totalExpenditureAmount = BigDecimal(homeBillBean.totalExpenditureAmount).subtract(BigDecimal(billAmount)).toString()
                                                        }
                                                        // The break right after the removal ends the index
                                                        // loop, so the shifted indices are never read.
                                                        singleBillBeans.remove(singleBillBean)
                                                        isDelete = true
                                                        break
                                                    }
                                                }
                                                // A day left with no bills is dropped from the
                                                // month, and the break leaves the day loop before
                                                // its indices shift; this check runs only for the
                                                // day whose id matched.
                                                if (singleBillBeans.size == 0) {
                                                    dailyBillDetailBeans.remove(dailyBillDetailBean)
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                                // Runs after the search whether or not a match was found, writing
                                // the whole list back under the same key before the screen closes.
                                SharedPreUtils.getInstance().setDataList("billInfoList", dataList)
                                ToastUtils.showLong("删除成功")
                                finish()
                            }
                        }

                    })
                    deleteBillDialog.show()
                }
            }
        })
    }

    /**
     * The extras billTypeName and billAmount are read with !!, and billName is later forced
     * non-null in refreshData, so the caller must supply all three.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Sets the isFirst flag in MmkvUtil to true each time this screen opens.
        MmkvUtil.set("isFirst", true)
        MobclickAgent.onEvent(this, "billDetails")
        billId = intent.getLongExtra("billId", 0)
        billTypeName = intent.getStringExtra("billTypeName")!!
        billName = intent.getStringExtra("billName")
        billAmount = intent.getStringExtra("billAmount")!!
        billDate = intent.getStringExtra("billDate")
        remarks = intent.getStringExtra("remarks")
        dailyBillId = intent.getLongExtra("dailyBillId", 0)
        val chooseMonthVal: String? = intent.getStringExtra("chooseMonth")
        if (chooseMonthVal != null) chooseMonth = chooseMonthVal
        refreshData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so any return carrying data under code 100 is treated as a
        // finished edit.
        if (requestCode == 100 && data != null) {
            // Expects a MKSingleBillBean under singleBillBean; billType 1 maps to the income label
            // and every other value to the expenditure label.
            val billBean = data.getSerializableExtra("singleBillBean") as MKSingleBillBean
            val billType = billBean.billType
            if (billType == 1) {
                billTypeName = "收入"
            } else {
                billTypeName = "支出"
            }
            // A bill moved to another date comes back with its new day id and month, so a later
            // delete searches where it is now.
            dailyBillId = data.getLongExtra("dailyBillId", dailyBillId)
            chooseMonth = data.getStringExtra("chooseMonth") ?: chooseMonth
            billId = billBean.id
            billName = billBean.billName
            // Turned back into a string so a later delete can parse it with BigDecimal again.
            billAmount = billBean.billAmount.toString()
            billDate = billBean.billDate
            remarks = billBean.remarks
            refreshData()
        }
    }

    /**
     * Called at start and after each edit; the nullable fields go straight into the text views,
     * but billName must not be null here.
     */
    fun refreshData() {
        tv_type_name.text = billTypeName
        tv_bill_name.text = billName
        tv_amount.text = billAmount
        tv_time.text = billDate
        tv_remarks.text = remarks
        setColor(billName!!, billTypeName)
    }

    // Picks the category icon and the title background for the bill
    fun setColor(billName: String, billTypeName: String) {
        // Chooses by category name; only 其他 and 礼金 also depend on the type, using one pair for the
        // expenditure label and another for income.
        when (billName) {
            "亲友" -> {
                setColorHight(2131492992, 2131034179)
            }
            "书籍" -> {
                setColorHight(2131493000, 2131034184)
            }
            "住房" -> {
                setColorHight(2131493031, 2131034185)
            }
            "交通" -> {
                setColorHight(2131492958, 2131034163)
            }
            "其他" -> {
                if (billTypeName == "支出") {
                    setColorHight(2131492939, 2131034171)
                } else {
                    setColorHight(2131492952, 2131034184)
                }
            }
            "办公" -> {
                setColorHight(2131492928, 2131034182)
            }
            "兼职" -> {
                setColorHight(2131492954, 2131034171)
            }
            "医疗" -> {
                setColorHight(2131493023, 2131034165)
            }
            "娱乐" -> {
                setColorHight(2131493027, 2131034171)
            }
            "学习" -> {
                setColorHight(2131493018, 2131034185)
            }
            "孩子" -> {
                setColorHight(2131492949, 2131034165)
            }
            "居家" -> {
                setColorHight(2131492956, 2131034179)
            }
            "宠物" -> {
                setColorHight(2131492932, 2131034163)
            }
            "工资" -> {
                setColorHight(2131492947, 2131034187)
            }
            "快递" -> {
                setColorHight(2131492962, 2131034187)
            }
            "捐赠" -> {
                setColorHight(2131492959, 2131034184)
            }
            "数码" -> {
                setColorHight(2131493004, 2131034171)
            }
            "日用" -> {
                setColorHight(2131492994, 2131034171)
            }
            "旅行" -> {
                setColorHight(2131492972, 2131034163)
            }
            "服饰" -> {
                setColorHight(2131492941, 2131034163)
            }
            "水果" -> {
                setColorHight(2131492998, 2131034185)
            }
            "汽车" -> {
                setColorHight(2131492990, 2131034179)
            }
            "烟酒" -> {
                setColorHight(2131493025, 2131034187)
            }
            "理财" -> {
                setColorHight(2131492964, 2131034182)
            }
            "社交" -> {
                setColorHight(2131493002, 2131034182)
            }
            "礼物" -> {
                setColorHight(2131492970, 2131034171)
            }
            "礼金" -> {
                if (billTypeName == "支出") {
                    setColorHight(2131492937, 2131034187)
                } else {
                    setColorHight(2131492950, 2131034163)
                }
            }
            "维修" -> {
                setColorHight(2131493016, 2131034165)
            }
            "美容" -> {
                setColorHight(2131492988, 2131034187)
            }
            "蔬菜" -> {
                setColorHight(2131492996, 2131034184)
            }
            "购物" -> {
                setColorHight(2131492945, 2131034182)
            }
            "运动" -> {
                setColorHight(2131493020, 2131034165)
            }
            "通讯" -> {
                setColorHight(2131493014, 2131034182)
            }
            "长辈" -> {
                setColorHight(2131493029, 2131034184)
            }
            "零食" -> {
                setColorHight(2131492968, 2131034179)
            }
            "餐饮" -> {
                setColorHight(2131492934, 2131034187)
            }
            else -> {
                setColorHight(2131492939, 2131034165)
            }

        }

    }

    /**
     * pic is loaded into iv_type, and color becomes rl_title's background.
     */
    private fun setColorHight(pic: Int, color: Int) {
        // Glide treats pic as a resource id, and color is passed through getViewColor on rl_title
        // before it becomes the background.
        Glide.with(this).load(pic).into(iv_type)
        rl_title.setBackgroundColor(rl_title.getViewColor(color))
    }
}
