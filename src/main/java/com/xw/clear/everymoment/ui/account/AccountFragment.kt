/*
 * Shows one month of bookkeeping records from a local cache and lets the user browse, open, add
 * and delete them. All data comes from the SharedPreUtils list under "billInfoList", whose entries
 * pair a "yyyy-MM" month string with a month bean holding totals and per-day bill lists.
 * chooseMonth is the shared cursor: pull-down, pull-up, the month picker and deletions each change
 * it or the cache, set the isRefresh/isLoadMore flags, and call refreshLocalData. That method
 * finds the month and passes it to setListData, which flattens the days into dataList for the
 * adapter and the click handlers, and animates the list after a pull gesture.
 */
package com.xw.clear.everymoment.ui.account

import android.content.Intent
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.recyclerview.widget.LinearLayoutManager
import com.umeng.analytics.MobclickAgent
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.ui.account.bean.MKHomeBillBean
import com.xw.clear.everymoment.ui.account.bean.MKHomeSection
import com.xw.clear.everymoment.ui.account.util.SharedPreUtils
import com.xw.clear.everymoment.ui.base.BaseMKFragment
import com.xw.clear.everymoment.util.RxUtils
import com.xw.clear.everymoment.util.StatusBarUtil
import kotlinx.android.synthetic.main.fragment_mk_account.*
import app.common.ActivityUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yanzhenjie.recyclerview.OnItemClickListener
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuItem
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * 主页账单的记账fragment
 */
class AccountFragment : BaseMKFragment() {

    /**
     * Built in initView over dataList itself, so setListData only refills that list and notifies;
     * until initView runs this stays null and setListData's !! would throw.
     */
    var acountMonthBillAapter : AccountMonthBillAapter ? = null

    /**
     * Always held in "yyyy-MM" form, so it can be matched to cached dates by string equality,
     * parsed by compareDate and split on "-" into the year and month labels.
     */
    var chooseMonth = ""//记录查询的月份

    /**
     * Both neighbours are first computed from today and later overwritten from the loaded month
     * bean, or set to "" when the bean has none; in this class they are only written and logged.
     */
    var lastMonth = ""//记录上一月

    var nextMonth = ""//记录下一月

    /**
     * Flattened rows for the list: each day contributes one section built from the day, followed
     * by one section per entry of that day, so an adapter position maps straight to an index here.
     */
    var dataList: MutableList<MKHomeSection> = ArrayList()

    /**
     * Both flags are set just before refreshLocalData runs; setListData reads them to pick the
     * slide-down (refresh) or slide-up (load more) animation, and every reload not caused by a
     * pull sets both to false so no animation plays.
     */
    var isRefresh = false//是否下拉刷新
    var isLoadMore = false//是否加载更多
    override fun setLayoutResId(): Int {
        return R.layout.fragment_mk_account
    }
    override fun initView() {

        StatusBarUtil.setPaddingSmart(requireActivity(),rl_account_top)

        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM")
        // Splitting "yyyy-MM" on "-" yields exactly two parts, the year and the two-digit month,
        // which fill the two header labels.
        chooseMonth = sdf.format(calendar.time)
        val yearMonth = chooseMonth.split("-")
        tv_year.text = yearMonth[0]
        tv_month.text = yearMonth[1]

        val calendar1 = Calendar.getInstance()
        // Calendar.add rolls the year over, so in January the previous month is December of the
        // year before, and in December the next month is January of the year after.
        calendar1.add(Calendar.MONTH, -1)
        lastMonth = sdf.format(calendar1.time)
        val calendar2 = Calendar.getInstance()
        calendar2.add(Calendar.MONTH, 1)
        nextMonth = sdf.format(calendar2.time)
        //接下来获取记录
        Log.d("hahah",lastMonth+"...."+nextMonth)

        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_month_bill.layoutManager = layoutManager

        // Every row gets one red "删除" item on its right side, 67dp wide and as tall as the row;
        // taps on it arrive in the item-menu listener set below.
        rv_month_bill.setSwipeMenuCreator { leftMenu, rightMenu, viewType ->
            //设置侧滑菜单
            val deleteItem = SwipeMenuItem(activity)
                .setBackgroundColor(resources.getColor(R.color.red_f))
                .setText("删除")
                .setTextColor(resources.getColor(R.color.white))
                .setWidth(dp2px(67f))
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            rightMenu!!.addMenuItem(deleteItem)
        }
        rv_month_bill.setOnItemClickListener(object :
            OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // position indexes dataList directly; rows built from a day have no
                // userAccountBook, so only entry rows open the detail screen.
                val model = dataList[position]
                if (model.userAccountBook != null) {

                    // The detail screen is opened inside the block passed to loadGgInterstitial,
                    // with the entry's fields copied into extras and the amount sent as a string;
                    // request code 100 makes onActivityResult reload the month on return.
                    ActivityUtils.loadGgInterstitial(requireActivity()) {
                        val userAccountBook = model.userAccountBook!!

                        val intent = Intent(context, BillDetailsActivity::class.java)
                        intent.putExtra("billId", userAccountBook.id)
                        intent.putExtra("dailyBillId", userAccountBook.dailyBillId)
                        intent.putExtra("billTypeName", userAccountBook.billTypeName)
                        intent.putExtra("billName", userAccountBook.billName)
                        intent.putExtra("billAmount", userAccountBook.billAmount.toString())
                        intent.putExtra("billDate", userAccountBook.billDate)
                        intent.putExtra("remarks", userAccountBook.remarks)
                        intent.putExtra("chooseMonth", chooseMonth)
                        startActivityForResult(intent, 100)

                    }
                }
            }
        })

        //待删除的id
        rv_month_bill.setOnItemMenuClickListener(
            OnItemMenuClickListener { menuBridge, adapterPosition -> // 先关闭菜单

                ActivityUtils.loadGgInterstitial(requireActivity()) {


                    // The swiped menu is closed before any row data changes, and the deletion is
                    // then recorded as the "deleteBill" analytics event.
                    menuBridge.closeMenu()

                    MobclickAgent.onEvent(activity, "deleteBill")
                    // A row carrying dailyBillDetail stands for a whole day and deletes that day;
                    // any other row is taken as an entry and its userAccountBook is dereferenced
                    // with !!.
                    val model = dataList[adapterPosition]
                    if (model.dailyBillDetail != null) {
                        //要删除的是天
                        val detailDto = model.dailyBillDetail!!
                        val deleteDay = detailDto.id

                        // Deletion edits the cached structure in place and writes the same list
                        // back; when nothing is cached, both the deletion and the reload are
                        // skipped.
                        val infoListOld = SharedPreUtils.getInstance().getDataList("billInfoList")

                        //缓存设置有没有该月份数据
                        var hasOldMonth = false
                        if (infoListOld != null) {

                            for (billInfoBean in infoListOld) {
                                //如果找到本地缓存中的日期信息了
                                if (chooseMonth == billInfoBean.date && !hasOldMonth) {

                                    val jzHomeBillBean = billInfoBean.jzHomeBillBean!!
                                    val list = jzHomeBillBean.dailyBillDetailList
                                    val totalIncomeAmount = jzHomeBillBean.totalIncomeAmount
                                    val totalExpenditureAmount = jzHomeBillBean.totalExpenditureAmount

                                    for (modeDayBill in list!!) {
                                        if (modeDayBill.id == deleteDay && !hasOldMonth) {
                                            //说明找到该记录了

                                            val localAccountAmount = modeDayBill.incomeAmount
                                            val localExpenditureAmount =
                                                modeDayBill.expenditureAmount

                                            // The month totals lose exactly the day's income and
                                            // expenditure; for example a month income of "500.00"
                                            // minus a day income of "120.50" gives "379.50".
                                            // Amounts are parsed with BigDecimal, so a value that
                                            // is not a decimal number throws here.
                                            val localTotalIncomeAmount =
                                                BigDecimal(totalIncomeAmount).subtract(
                                                    BigDecimal(localAccountAmount)
                                                ).toString()
                                            jzHomeBillBean.totalIncomeAmount = localTotalIncomeAmount

                                            val localTotalExpenditureAmount =
                                                BigDecimal(totalExpenditureAmount).subtract(
                                                    BigDecimal(localExpenditureAmount)
                                                ).toString()
                                            jzHomeBillBean.totalExpenditureAmount =
                                                localTotalExpenditureAmount

                                            // The removal from the list being iterated is followed
                                            // at once by break, so the for-each never advances
                                            // over the changed list.
                                            list.remove(modeDayBill)

                                            hasOldMonth = true
                                            break
                                        }

                                    }

                                }
                            }

                            //重新缓存这个list
                            SharedPreUtils.getInstance().setDataList("billInfoList", infoListOld)

                            // The list is written back even when chooseMonth was not found in it,
                            // and the month is then redrawn without animation.
                            isRefresh = false
                            isLoadMore = false
                            refreshLocalData()
                        }

                    } else {
                        //要删除的是账目
                        val deleteBillId = model.userAccountBook!!.id
                        // The entry's day id finds its day, its own id finds it inside that day,
                        // and its amount is then taken off both the day total and the month total.
                        val deleteDayId = model.userAccountBook!!.dailyBillId
                        val deletePrice = model.userAccountBook!!.billAmount
                        val deleteTypeName = model.userAccountBook!!.billTypeName

                        val infoListOld = SharedPreUtils.getInstance().getDataList("billInfoList")

                        //缓存设置有没有该月份数据
                        var hasOldMonth = false
                        if (infoListOld != null) {

                            for (billInfoBean in infoListOld) {
                                //如果找到本地缓存中的日期信息了
                                if (chooseMonth == billInfoBean.date && !hasOldMonth) {

                                    val jzHomeBillBean = billInfoBean.jzHomeBillBean!!
                                    val list = jzHomeBillBean.dailyBillDetailList!!

                                    for (modeDayBill in list) {
                                        if (modeDayBill.id == deleteDayId && !hasOldMonth) {
                                            //说明日期账本找到了
                                            val bookList = modeDayBill.userAccountBooks

                                            for (userAccountBook in bookList!!) {
                                                if (userAccountBook.id == deleteBillId && !hasOldMonth) {
                                                    //终于知道了要删除的那一个了
                                                    if (deleteTypeName == "收入") {
                                                        val localDailyAccountAmount =
                                                            modeDayBill.incomeAmount
                                                        val localDailyTotalAccount =
                                                            BigDecimal(localDailyAccountAmount).subtract(
                                                                BigDecimal(deletePrice)
                                                            ).toString()
                                                        modeDayBill.incomeAmount =
                                                            localDailyTotalAccount

                                                        val localTotalIncomeAmount =
                                                            jzHomeBillBean.totalIncomeAmount
                                                        val finalTotalAccount = BigDecimal(
                                                            localTotalIncomeAmount
                                                        ).subtract(BigDecimal(deletePrice))
                                                            .toString()
                                                        jzHomeBillBean.totalIncomeAmount =
                                                            finalTotalAccount
                                                    } else {

                                                        val localDailyExpenditureAmount =
                                                            modeDayBill.expenditureAmount
                                                        val localDailyTotalExpenditureAmount =
                                                            BigDecimal(
                                                                localDailyExpenditureAmount
                                                            ).subtract(
                                                                BigDecimal(deletePrice)
                                                            ).toString()
                                                        modeDayBill.expenditureAmount =
                                                            localDailyTotalExpenditureAmount

                                                        val localTotalExpenditureAmount =
                                                            jzHomeBillBean.totalExpenditureAmount
                                                        val finalTotalExpenditureAmount =
                                                            BigDecimal(
                                                                localTotalExpenditureAmount
                                                            ).subtract(
                                                                BigDecimal(deletePrice)
                                                            ).toString()
                                                        jzHomeBillBean.totalExpenditureAmount =
                                                            finalTotalExpenditureAmount

                                                    }

                                                    //删除当前账目
                                                    bookList.remove(userAccountBook)

                                                    // After this the flag stops every later day and
                                                    // month from matching, and break leaves the entry
                                                    // loop right after the removal.
                                                    hasOldMonth = true
                                                    break
                                                }
                                            }

                                            //当前日期下没有账目了，删除该日期
                                            if (bookList.size == 0) {
                                                // A day left with no entries is dropped as a whole
                                                // so no entry-less day row remains; the break then
                                                // ends the day loop for the same reason as the
                                                // removal above.
                                                list.remove(modeDayBill)
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            //重新缓存这个list
                            SharedPreUtils.getInstance().setDataList("billInfoList", infoListOld)

                            isRefresh = false
                            isLoadMore = false
                            refreshLocalData()
                        }
                    }

                }

            })

        // The adapter shares dataList by reference, so later clear/add calls on dataList change
        // what it shows once it is notified.
        acountMonthBillAapter = AccountMonthBillAapter(dataList);
        rv_month_bill.adapter = acountMonthBillAapter;

        // First draw of the current month from the cache, with both flags false so no animation
        // plays.
        refreshLocalData()

        loadGGN()

    }

    override fun initData() {

        //刷新
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Pull-down moves to a later cached month: the first entry in cache order whose month
            // is after chooseMonth, not necessarily the nearest one. If the cache lists later
            // months C then B and B is closer, C is still chosen.
            override fun onRefresh(refreshLayout: RefreshLayout) {

                    isRefresh = true
                    isLoadMore = false

                    //刷新的时候 向前走一个月
                    val allDataList = SharedPreUtils.getInstance().getDataList("billInfoList")

                    if (allDataList != null) {

                        //向前获取本地数据
                        var previousMonth = "";
                        var hasPreviousMonth = false
                        for (billInfoBean in allDataList) {
                            //如果找到这个日期下了
                            if (!hasPreviousMonth) {
                                if (chooseMonth != billInfoBean.date) {
                                    val hasOldInfo = compareDate(chooseMonth, billInfoBean.date)
                                    if (hasOldInfo) {
                                        previousMonth = billInfoBean.date
                                        hasPreviousMonth = true
                                    }
                                }
                            }
                        }
                        // With no later month the refresh and load-more states are simply
                        // finished, so the pulled header closes without changing the month.
                        if (previousMonth.isNotEmpty()) {
                            chooseMonth = previousMonth

                            val yearMonth = chooseMonth.split("-")
                            tv_year.text = yearMonth[0]
                            tv_month.text = yearMonth[1]

                            refreshLocalData()

                        } else {
                            refresh.finishRefresh()
                            refresh.finishLoadMore()
                        }
                    } else {
                        // With no cache at all the page shows zero totals and the empty view
                        // instead of the list.
                        tv_income.text = "0"
                        tv_expend.text = "0"

                        rv_month_bill.visibility = View.GONE
                        ll_month_no_bill.visibility = View.VISIBLE

                        refresh.finishRefresh()
                        refresh.finishLoadMore()
                    }
                }

            // Load-more work is done by the listener registered with setOnLoadMoreListener below;
            // this override is left empty.
            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }
        })

        // Load-more then starts only when the user pulls the footer, not automatically on reaching
        // the end of the list.
        refresh.setEnableAutoLoadMore(false)

        //加载更多
        refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            // Pull-up moves to an earlier cached month: every entry before chooseMonth overwrites
            // forwardDate, so the last such entry in cache order wins. Because forwardDate starts
            // as chooseMonth, with no earlier month the current month is just reloaded.
            override fun onLoadMore(refreshLayout: RefreshLayout) {

                isRefresh = false
                isLoadMore = true

                //加载的时候 再向前走一个月
                val allDataList = SharedPreUtils.getInstance().getDataList("billInfoList")
                if (allDataList != null) {

                    var forwardDate = chooseMonth
                    //向前获取本地数据
                    for (billInfoBean in allDataList) {
                        //如果找到这个日期下了
                        if (chooseMonth != billInfoBean.date) {
                            val hasOldInfo = compareDate(billInfoBean.date, chooseMonth)
                            if (hasOldInfo) {
                                forwardDate = billInfoBean.date
                            }
                        }
                    }

                    if (forwardDate.isNotEmpty()) {
                        chooseMonth = forwardDate

                        val yearMonth = chooseMonth.split("-")
                        tv_year.text = yearMonth[0]
                        tv_month.text = yearMonth[1]

                        refreshLocalData()

                    } else {
                        refresh.finishRefresh()
                        refresh.finishLoadMore()
                    }
                } else {
                    tv_income.text = "0"
                    tv_expend.text = "0"

                    rv_month_bill.visibility = View.GONE
                    ll_month_no_bill.visibility = View.VISIBLE

                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }
            }
        })

        // The add screen opens inside the block passed to loadGgInterstitial and shares request
        // code 100, so returning from it reloads the month through onActivityResult.
        RxUtils.doubleClick(iv_append_bill, object :
            RxUtils.OnEvent {
            override fun onEventClick() {

                ActivityUtils.loadGgInterstitial(requireActivity()) {
                    val intent = Intent(activity, AppendBillActivity::class.java)
                    startActivityForResult(intent, 100)
                }
            }
        })

        RxUtils.doubleClick(ll_month_choose, object :
            RxUtils.OnEvent {
            override fun onEventClick() {

                MobclickAgent.onEvent(activity, "chooseMonth")
                // The picker starts on the first day of the displayed month; Calendar months are
                // zero-based, so "07" parses to 7 and is passed as index 6, July.
                val yearMonth = chooseMonth.split("-")

                val startDate = Calendar.getInstance()
                startDate.set(1900, Calendar.JANUARY, 1)
                val endData = Calendar.getInstance()
                endData.set(2100, Calendar.JANUARY, 1)
                val nowDate = Calendar.getInstance()
                nowDate.set(
                    Integer.parseInt(yearMonth[0]),
                    Integer.parseInt(yearMonth[1]) - 1,
                    1
                )

                // The picker shows only the year and month wheels; on confirm the chosen date is
                // formatted back to "yyyy-MM", replaces chooseMonth, and the month is redrawn
                // without animation.
                val timePickerBuilder = TimePickerBuilder(activity) { date, v ->
                    val formatter = SimpleDateFormat("yyyy-MM")
                    val dateStr = formatter.format(date)
                    chooseMonth = dateStr

                    val yearMonth = chooseMonth.split("-")
                    tv_year.text = yearMonth[0]
                    tv_month.text = yearMonth[1]

                    isRefresh = false
                    isLoadMore = false

                    refreshLocalData()
                }.setType(booleanArrayOf(true, true, false, false, false, false))
                    .setCancelText("取消").setSubmitText("确定")
                    .setSubCalSize(20)
                    .setTitleSize(20)
                    .setTitleText("选择月份")
                    .setOutSideCancelable(false)
                    .isCyclic(false)//是否循环滚动
                    .setSubmitColor(resources.getColor(R.color.white))//确定按钮文字颜色
                    .setCancelColor(resources.getColor(R.color.black_2))//取消按钮文字颜色
                    .setTextColorCenter(resources.getColor(R.color.black_2))//滚轮文字颜色
                    .setTitleColor(resources.getColor(R.color.black_2))
                    .setBgColor(resources.getColor(R.color.white))
                    .setDate(nowDate)
                    .setRangDate(startDate, endData)
                    .setLabel("年", "月", "", "", "", "")
                    .isDialog(false)
                    .isCenterLabel(false)
                    .build()
                timePickerBuilder.show()
            }
        })
    }

    /**
     * Converts dp to pixels with the system display density, rounding to nearest by adding 0.5
     * before truncating; 67dp at density 3.0 gives 201.5, which becomes 201.
     */
    fun dp2px(dp: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * Returns true only when nowDate's month is strictly before compareDate's; equal months give
     * false, and a string that does not parse as "yyyy-MM" is logged and also gives false.
     */
    fun compareDate(nowDate: String, compareDate: String): Boolean {
        var isBefore = false
        try {
            //设置日期格式
            val sdf = SimpleDateFormat("yyyy-MM")
            //进行比较
            val date1 = sdf.parse(nowDate)  //当前日期
            val date2 = sdf.parse(compareDate) //比较的日期
            if (date1.before(date2)) {
                //当前日期在比较日期之前
                isBefore= true
            }
        } catch (exception: Exception) {
            exception.printStackTrace();
        }
        return isBefore
    }

    /**
     * Both launched screens use request code 100, and the month is reloaded whatever the result
     * code is, since either screen may have changed the cache.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode==100){

            loadGGN()

            isRefresh = false
            isLoadMore = false
            refreshLocalData()

        }
    }

    /**
     * Each cached entry whose date equals chooseMonth is passed to setListData, so with duplicate
     * months the last one is shown. When none matches, the list is hidden behind the empty view
     * with zero totals. Refresh and load-more are finished on every path, so a pull that led here
     * never stays open.
     */
    fun refreshLocalData(){
        var hasFindLocalDate = false

        val infoListOld = SharedPreUtils.getInstance().getDataList("billInfoList")
        if (infoListOld != null) {
            for (billInfoBean in infoListOld) {
                if (billInfoBean.date == chooseMonth) {
                    val data = billInfoBean.jzHomeBillBean!!
                    hasFindLocalDate = true
                    setListData(data)
                }
            }
        } else {
            tv_income.text = "0"
            tv_expend.text = "0"
        }

        if (!hasFindLocalDate) {
            rv_month_bill.removeAllViews()
            rv_month_bill.visibility = View.GONE
            ll_month_no_bill.visibility = View.VISIBLE

            tv_income.text = "0"
            tv_expend.text = "0"
        }

        refresh.finishRefresh()
        refresh.finishLoadMore()
    }

    fun setListData(data: MKHomeBillBean) {

        // dataList is the adapter's own list, so it is cleared and refilled here and the adapter
        // is notified once after the rows are built.
        dataList.clear()
        rv_month_bill.removeAllViews()

        // Totals show their string form with "0.0" and "0.00" collapsed to "0"; the font shrinks
        // with length: over 10 characters 16sp, over 8 characters 19sp, otherwise 25sp. For
        // example "123456.78" has 9 characters and gets 19sp.
        var localIncome = data.totalIncomeAmount.toString()
        if (data.totalIncomeAmount.toString() == "0.0" || data.totalIncomeAmount.toString() == "0.00") {
            localIncome = "0"
        }
        tv_income.text = localIncome
        if (data.totalIncomeAmount.toString().length > 10) {
            tv_income.textSize = 16f
        } else if (data.totalIncomeAmount.toString().length > 8) {
            tv_income.textSize = 19f
        } else {
            tv_income.textSize = 25f
        }

        var localExpend = data.totalExpenditureAmount.toString()
        if (data.totalExpenditureAmount.toString() == "0.0" || data.totalExpenditureAmount.toString() == "0.00") {
            localExpend = "0"
        }
        tv_expend.text = localExpend
        if (data.totalExpenditureAmount.toString().length > 10) {
            tv_expend.textSize = 16f
        } else if (data.totalExpenditureAmount.toString().length > 8) {
            tv_expend.textSize = 19f
        } else {
            tv_expend.textSize = 25f
        }

        // A null or empty neighbour month becomes "" so these fields never hold null.
        lastMonth = if (data.lastMonth.isNullOrEmpty()) "" else data.lastMonth!!

        nextMonth = if (data.nextMonth.isNullOrEmpty()) "" else data.nextMonth!!

        // The day list is dereferenced with !!, so a month bean without one throws; a day with a
        // null or empty entry list still adds its own row.
        val list = data.dailyBillDetailList!!

        if (list.isNotEmpty()) {
            for (dayBillDetailDto in list) {
                dataList.add(MKHomeSection(true, dayBillDetailDto))

                val userAccountBooks = dayBillDetailDto.userAccountBooks
                if (userAccountBooks != null && userAccountBooks.isNotEmpty()) {
                    for (userAccountBook in userAccountBooks) {
                        dataList.add(MKHomeSection(userAccountBook))

                    }
                }
            }
        }

        if (dataList.size > 0) {
            rv_month_bill.visibility = View.VISIBLE
            ll_month_no_bill.visibility = View.GONE
        } else {
            rv_month_bill.visibility = View.GONE
            ll_month_no_bill.visibility = View.VISIBLE
        }

        acountMonthBillAapter!!.notifyDataSetChanged()

        rv_month_bill.measure( 0,  0);
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)

        // The screen height in pixels decides where the load-more slide starts.
        val height = dm.heightPixels

        // After a pull-down the list slides in from 1000px above over 400ms and keeps its end
        // position; both pulls are disabled and header and footer heights set to 0 during the
        // slide, then re-enabled with heights of 100 when it ends, so no new pull starts
        // mid-animation.
        if (isRefresh) {
            refresh.setEnableRefresh(false)
            refresh.setEnableLoadMore(false)
            refresh.setHeaderHeight(0f)
            refresh.setFooterHeight(0f)
            val translateAnimation = TranslateAnimation(
                0f,
                0f,
                -1000f,
                0f
            )
            translateAnimation.setDuration(400)
            translateAnimation.setFillEnabled(true)
            translateAnimation.setFillAfter(true)

            translateAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    refresh.setEnableRefresh(true)
                    refresh.setEnableLoadMore(true)
                    refresh.setHeaderHeight(100f)
                    refresh.setFooterHeight(100f)
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })

            rv_month_bill.animation = translateAnimation
            translateAnimation.startNow()
            // The new month is shown from its first row rather than at the old scroll offset.
            rv_month_bill.scrollToPosition(0)

        }
        // After a pull-up the list slides up from 300px short of the screen height, e.g. from
        // 1700px down on a 2000px-high display; only the pulls are disabled during the slide, and
        // header and footer heights are left unchanged.
        if (isLoadMore) {
            refresh.setEnableRefresh(false)
            refresh.setEnableLoadMore(false)
            val translateAnimation = TranslateAnimation(
                0f,
                0f,
                (height-300).toFloat(),
                0f
            )
            translateAnimation.setDuration(400)
            translateAnimation.setFillEnabled(true)
            translateAnimation.setFillAfter(true)

            translateAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {

                    refresh.setEnableLoadMore(true)
                    refresh.setEnableRefresh(true)
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
            rv_month_bill.animation = translateAnimation
            translateAnimation.startNow()
            rv_month_bill.scrollToPosition(0)

        }
    }

    private fun loadGGN() {

    }
}
