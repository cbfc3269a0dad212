/*
 * Lets the user add or edit one income or expense bill: pick a category in one of two multi-line
 * radio groups, key an amount that may hold one pending + or - operation, pick a date and type
 * remarks. initView reads the intent extras and, in edit mode (isAppend == 2), restores the
 * amount, date, remarks and checked category. initData wires the tabs, the category listeners, the
 * date picker and the keypad. Digits go through appendNumber and the dot through dotInput, and
 * plus or minus first fold a pending expression through calculateNumber. appendMonthBillDate adds
 * the finished bill to a month bean, updating month and day totals and inserting a new day entry
 * in date order when needed; billType, billName, billDate, chooseCheckedId and the bill ids are
 * the shared state all these steps read and write.
 */
package com.xw.clear.everymoment.ui.account

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import app.common.ActivityUtils.loadGgInterstitial

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView

import com.umeng.analytics.MobclickAgent
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.ui.account.bean.MKHomeBillBean
import com.xw.clear.everymoment.ui.account.view.AndroidBugInputBoxAndSoftKeyboard
import com.xw.clear.everymoment.ui.account.view.MultiLineRadioGroup
import com.xw.clear.everymoment.ui.base.BaseMKActivity
import com.xw.clear.everymoment.util.MmkvUtil
import com.xw.clear.everymoment.util.RxUtils
import com.xw.clear.everymoment.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_home_bill_append.*

import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 描述:记账记录记录界面
 * 描述新增
 */
class AppendBillActivity : BaseMKActivity() {

    /**
     * Written by the tab clicks, the two category listeners and the edit path. appendMonthBillDate
     * reads it to choose which totals grow and to set each new book's billType and billTypeName.
     */
    var billType = 2//1：收入 2：支出
    /**
     * Set only in edit mode, and only when the chooseMonth extra is present; otherwise it stays
     * null.
     */
    var chooseMonth: String? = null
    /**
     * Set by the category listeners from the checked radio id, or by the edit path from the
     * billName extra. It is reset to an empty string when a tab is switched while adding.
     * appendMonthBillDate asserts it is non-null with !!.
     */
    var billName: String? = null//账单名称
    /**
     * Starts as today. In edit mode it is replaced by the billDate extra, and the date picker and
     * tab switches rewrite it. appendMonthBillDate splits it on '-' and parses it, so it must be
     * non-null and parseable when that runs.
     */
    var billDate: String? = null//账单日期
    /**
     * Written only in edit mode, from the same extra that billDate starts from.
     */
    var billOldDate: String? = null//编辑账单前的账单日期
    /**
     * Read from the billId extra, defaulting to 0. appendMonthBillDate overwrites it with the id
     * it gives the new book.
     */
    var billId: Long = 0
    /**
     * Read from the dailyBillId extra only in edit mode. appendMonthBillDate overwrites it with
     * the id of the day entry that receives the bill.
     */
    var dailyBillId: Long = 0
    /**
     * Read from the billDateId extra in both modes, defaulting to 0.
     */
    var billDateId: Long = 0

    /**
     * -1 means no category is checked. The tab clicks use the stored id to find and uncheck the
     * old button through findViewById.
     */
    var chooseCheckedId = -1//当前选中分类的id
    /**
     * Read from the isAppend extra. It selects the restore path in initView, blocks the reset on
     * tab switches in edit mode, and drives the first-key clearing on the keypad.
     */
    var isAppend = 1//1:新增账单，2：编辑账单
    /**
     * Only used in edit mode. The first digit or dot press replaces the restored amount instead of
     * extending it, then this flag drops to false for good.
     */
    var isFistEdit = true//是否第一次编辑账单

    /**
     * Display height in pixels. Half of it is the scroll offset used to bring lower category
     * buttons into view.
     */
    var screenHeight = 0

    /**
     * The base class inflates this layout; the synthetic view properties used below (rl_title,
     * tv_amount, scroll and the rest) come from it.
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_home_bill_append
    }

    /**
     * Order matters here: the default expense state and today's date are set first, and the edit
     * path then overrides them from the intent extras.
     */
    override fun initView(savedInstanceState: Bundle?) {

        // Stores true under the isFirst key in MMKV every time this screen is set up.
        MmkvUtil.set("isFirst", true)

        // Pads the title bar so it sits below the status bar.
        StatusBarUtil.setPaddingSmart(this, rl_title)

        //监听软件盘 弹出收回
        AndroidBugInputBoxAndSoftKeyboard.assistActivity(this, true, object :
            AndroidBugInputBoxAndSoftKeyboard.OnChangeListener {
            // The soft keyboard and the keypad bar share the bottom of the screen: ll_bottom hides
            // while the keyboard is up and returns when it closes, and the remarks cursor shows
            // only while the keyboard is up.
            @SuppressLint("SetTextI18n")
            override fun showChange(isShow: Boolean) {
                // Nothing changes while the info area is hidden, that is, while no category is
                // chosen yet.
                if (ll_append_bill_info.visibility == View.VISIBLE) {
                    if (isShow) {
                        ll_bottom.visibility = View.GONE
                        et_remarks.isCursorVisible = true

                    } else {
                        ll_bottom.visibility = View.VISIBLE
                        et_remarks.isCursorVisible = false
                    }
                }
            }
        })

        // getMetrics fills dm for the default display, and heightPixels is its height in pixels.
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        screenHeight = dm.heightPixels

        // Default state: expense tab bold with its indicator shown, expense grid visible, income
        // grid gone, and the info area hidden until a category is checked.
        view_expend.visibility = View.VISIBLE
        view_income.visibility = View.INVISIBLE
        tv_expend.typeface = Typeface.DEFAULT_BOLD
        tv_income.typeface = Typeface.DEFAULT
        mrg_expend.visibility = View.VISIBLE
        mrg_income.visibility = View.GONE
        ll_append_bill_info.visibility = View.GONE

        // The default date is today in yyyy-MM-dd. Every later write of billDate keeps this
        // pattern, which appendMonthBillDate slices by position.
        val cal: Calendar = Calendar.getInstance()
        // SimpleDateFormat here uses the device's default locale.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        tv_time.text = sdf.format(cal.time)
        billDate = sdf.format(cal.time)
        // isAppend defaults to 1 (add), and billId and billDateId default to 0 when their extras
        // are missing.
        isAppend = intent.getIntExtra("isAppend", 1)
        billId = intent.getLongExtra("billId", 0)
        billDateId = intent.getLongExtra("billDateId", 0)
        // Edit path: every restored value comes from an intent extra, and the category button
        // matching billName is checked.
        if (isAppend == 2) {//编辑账单信息
            // The null check keeps chooseMonth null rather than overwriting it when the extra is
            // absent.
            if (intent.getStringExtra("chooseMonth") != null) {
                chooseMonth = intent.getStringExtra("chooseMonth")
            }
            billName = intent.getStringExtra("billName")
            val billAmount = intent.getStringExtra("billAmount")
            // The amount text is shown as given; because isFistEdit is true, the first keypad
            // press replaces it.
            tv_amount.text = billAmount
            billOldDate = intent.getStringExtra("billDate")
            billDate = billOldDate
            tv_time.text = billDate
            val markName = intent.getStringExtra("remarks")
            et_remarks.setText(markName)
            val billTypeName = intent.getStringExtra("billTypeName")
            dailyBillId = intent.getLongExtra("dailyBillId", 0)
            // Any other billTypeName, including a missing one, takes the income branch.
            if (billTypeName == "支出") {
                billType = 2
                // The opposite tab is removed, so an edited bill cannot change between income and
                // expense.
                ll_income.visibility = View.GONE
                view_expend.visibility = View.GONE
                view_income.visibility = View.INVISIBLE
                tv_expend.typeface = Typeface.DEFAULT_BOLD
                tv_income.typeface = Typeface.DEFAULT
                mrg_expend.visibility = View.VISIBLE
                mrg_income.visibility = View.GONE
                // rb_catering stays checked when billName matches none of the cases below.
                var homeId = R.id.rb_catering
                when (billName) {
                    "餐饮" -> {
                        homeId = R.id.rb_catering
                    }
                    "居家" -> {
                        homeId = R.id.rb_live
                    }
                    "服饰" -> {
                        homeId = R.id.rb_cloth
                    }
                    "美容" -> {
                        homeId = R.id.rb_beauty
                    }
                    "数码" -> {
                        homeId = R.id.rb_digital
                        // These categories scroll down by half a screen after 300 ms, giving
                        // layout time to finish first. For example, a 2000-pixel screen scrolls by
                        // 1000.
                        scroll.postDelayed(
                            { scroll.scrollBy(0, screenHeight / 2) },
                            300
                        )
                    }
                    "运动" -> {
                        homeId = R.id.rb_sport
                    }
                    "交通" -> {
                        homeId = R.id.rb_traffic
                    }
                    "通讯" -> {
                        homeId = R.id.rb_communicate
                    }
                    "医疗" -> {
                        homeId = R.id.rb_medical
                        // This category and the others that call scrollToShow jump to the bottom
                        // of the list once layout has run.
                        scrollToShow()
                    }
                    "蔬菜" -> {
                        homeId = R.id.rb_vegetables
                    }
                    "水果" -> {
                        homeId = R.id.rb_fruit
                    }
                    "零食" -> {
                        homeId = R.id.rb_snacks
                    }
                    "宠物" -> {
                        homeId = R.id.rb_pet
                        scrollToShow()
                    }
                    "购物" -> {
                        homeId = R.id.rb_shopping
                    }
                    "长辈" -> {
                        homeId = R.id.rb_older
                    }
                    "书籍" -> {
                        homeId = R.id.rb_book
                        scrollToShow()
                    }
                    "学习" -> {
                        homeId = R.id.rb_study
                        scrollToShow()
                    }
                    "维修" -> {
                        homeId = R.id.rb_mainTain
                        scrollToShow()
                    }
                    "快递" -> {
                        homeId = R.id.rb_express
                        scrollToShow()
                    }
                    "礼金" -> {
                        homeId = R.id.rb_noCash
                        scrollToShow()
                    }
                    "礼物" -> {
                        homeId = R.id.rb_gift
                        scrollToShow()
                    }
                    "孩子" -> {
                        homeId = R.id.rb_children
                    }
                    "亲友" -> {
                        homeId = R.id.rb_friend
                        scrollToShow()
                    }
                    "烟酒" -> {
                        homeId = R.id.rb_wineSmoking
                        scroll.postDelayed(
                            { scroll.scrollBy(0, screenHeight / 2) },
                            300
                        )
                    }
                    "捐赠" -> {
                        homeId = R.id.rb_donations
                        scrollToShow()
                    }
                    "社交" -> {
                        homeId = R.id.rb_communication
                        scroll.postDelayed(
                            { scroll.scrollBy(0, screenHeight / 2) },
                            300
                        )
                    }
                    "旅行" -> {
                        homeId = R.id.rb_travel
                        scroll.postDelayed(
                            { scroll.scrollBy(0, screenHeight / 2) },
                            300
                        )
                    }
                    "汽车" -> {
                        homeId = R.id.rb_car
                        scrollToShow()
                    }
                    "其他" -> {
                        homeId = R.id.rb_other
                        scrollToShow()
                    }
                    "办公" -> {
                        homeId = R.id.rb_office
                        scrollToShow()
                    }
                    "日用" -> {
                        homeId = R.id.rb_daily
                    }
                    "娱乐" -> {
                        homeId = R.id.rb_entertainment
                    }
                    "住房" -> {
                        homeId = R.id.rb_house_rent
                    }
                }
                // The button is checked directly, and the same id is stored in chooseCheckedId and
                // in the group's mCheckedId so that both agree on the selection.
                val checkBox = findViewById<RadioButton>(homeId)
                checkBox.isChecked = true
                chooseCheckedId = homeId
                mrg_expend.mCheckedId = homeId
            } else {
                billType = 1
                ll_expend.visibility = View.GONE
                view_expend.visibility = View.INVISIBLE
                view_income.visibility = View.GONE
                tv_expend.typeface = Typeface.DEFAULT
                tv_income.typeface = Typeface.DEFAULT_BOLD
                mrg_expend.visibility = View.GONE
                mrg_income.visibility = View.VISIBLE
                // rb_salary stays checked when billName matches no income case.
                var homeId = R.id.rb_salary
                when (billName) {
                    "工资" -> {
                        homeId = R.id.rb_salary
                    }
                    "兼职" -> {
                        homeId = R.id.rb_parttime
                    }
                    "理财" -> {
                        homeId = R.id.rb_financial
                    }
                    "礼金" -> {
                        homeId = R.id.rb_Gift
                    }
                    "其他" -> {
                        homeId = R.id.rb_others
                    }
                }
                val checkBox = findViewById<RadioButton>(homeId)
                checkBox.isChecked = true
                chooseCheckedId = homeId
                mrg_income.mCheckedId = homeId
            }
            // The info area is shown at once, because an edited bill already has a category.
            ll_append_bill_info.visibility = View.VISIBLE
        }
    }

    /**
     * Registers every click and check listener on the views set up in initView.
     */
    override fun initData() {
        iv_back.setOnClickListener {
            this.finish()
        }

        ll_expend.setOnClickListener {
            // Each tab click shows an interstitial through loadGgInterstitial with an empty
            // callback, then logs an analytics event.
            loadGgInterstitial(this) {}

            MobclickAgent.onEvent(this, "expend")
            // When adding, a tab switch discards the draft: the old button is unchecked, both
            // groups lose their checked id, the info area hides, and name, remarks, amount and
            // date return to their defaults. In edit mode only the tab visuals below change.
            if (isAppend != 2) {//添加时点击分类
                billType = 2
                if (chooseCheckedId != -1) {
                    // Unchecks the button stored in chooseCheckedId; the field itself is left
                    // holding that id.
                    val checkBox = findViewById<RadioButton>(chooseCheckedId)
                    checkBox.isChecked = false
                    mrg_income.setMCheckedId(-1)
                    mrg_expend.setMCheckedId(-1)
                }
                ll_append_bill_info.visibility = View.GONE

                billName = ""
                et_remarks.setText("")
                tv_amount.text = "0"
                val cal: Calendar = Calendar.getInstance()
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                tv_time.text = sdf.format(cal.time)
                billDate = sdf.format(cal.time)
            }
            // The visual switch applies in both modes.
            view_expend.visibility = View.VISIBLE
            view_income.visibility = View.INVISIBLE
            tv_expend.typeface = Typeface.DEFAULT_BOLD
            tv_income.typeface = Typeface.DEFAULT
            mrg_expend.visibility = View.VISIBLE
            mrg_income.visibility = View.GONE
        }
        // Mirror of the expense tab for income. billType becomes 1 only when adding.
        ll_income.setOnClickListener {
            loadGgInterstitial(this) {}

            MobclickAgent.onEvent(this, "income")
            if (isAppend != 2) {//添加时点击分类
                billType = 1
                if (chooseCheckedId != -1) {
                    val checkBox = findViewById<RadioButton>(chooseCheckedId)
                    checkBox.isChecked = false
                    mrg_income.setMCheckedId(-1)
                    mrg_expend.setMCheckedId(-1)
                }
                billName = ""
                et_remarks.setText("")
                tv_amount.text = "0"
                val cal: Calendar = Calendar.getInstance()
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                tv_time.text = sdf.format(cal.time)
                billDate = sdf.format(cal.time)
                ll_append_bill_info.visibility = View.GONE
            }
            view_expend.visibility = View.INVISIBLE
            view_income.visibility = View.VISIBLE
            tv_expend.typeface = Typeface.DEFAULT
            tv_income.typeface = Typeface.DEFAULT_BOLD
            mrg_expend.visibility = View.GONE
            mrg_income.visibility = View.VISIBLE
        }
        // Fires on each check in the expense grid. It stores the id, forces billType to 2, maps
        // the id to a category name, scrolls for lower buttons, and always reveals the info area.
        // An id outside the list gives an empty name.
        mrg_expend.setOnCheckedChangeListener(object :
            MultiLineRadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: MultiLineRadioGroup?, checkedId: Int) {
                MobclickAgent.onEvent(this@AppendBillActivity, "expendType")
                chooseCheckedId = checkedId
                billType = 2
                billName = when (checkedId) {
                    R.id.rb_catering -> "餐饮"
                    R.id.rb_live -> "居家"
                    R.id.rb_cloth -> "服饰"
                    R.id.rb_beauty -> "美容"
                    R.id.rb_digital -> {
                        // scrollTo sets an absolute position of half the screen height, while the
                        // edit path uses scrollBy, which moves relative to the current position.
                        scroll.scrollTo(0, screenHeight / 2)
                        "数码"
                    }
                    R.id.rb_sport -> "运动"
                    R.id.rb_traffic -> "交通"
                    R.id.rb_communicate -> "通讯"
                    R.id.rb_medical -> {
                        scroll.scrollTo(0, screenHeight / 2)
                        "医疗"
                    }
                    R.id.rb_vegetables -> "蔬菜"
                    R.id.rb_fruit -> "水果"
                    R.id.rb_snacks -> "零食"
                    R.id.rb_pet -> {
                        scrollToShow()
                        "宠物"
                    }
                    R.id.rb_shopping -> "购物"
                    R.id.rb_older -> "长辈"
                    R.id.rb_book -> {
                        scroll.scrollTo(0, screenHeight / 2)
                        "书籍"
                    }
                    R.id.rb_study -> {
                        scroll.scrollTo(0, screenHeight / 2)
                        "学习"
                    }
                    R.id.rb_mainTain -> {
                        scrollToShow()
                        "维修"
                    }
                    R.id.rb_express -> {
                        scrollToShow()
                        "快递"
                    }
                    R.id.rb_noCash -> {
                        scrollToShow()
                        "礼金"
                    }
                    R.id.rb_gift -> {
                        scrollToShow()
                        "礼物"
                    }
                    R.id.rb_children -> "孩子"
                    R.id.rb_friend -> {
                        scrollToShow()
                        "亲友"
                    }

                    R.id.rb_car -> {
                        scroll.scrollTo(0, screenHeight / 2)
                        "汽车"
                    }
                    R.id.rb_house_rent -> "住房"
                    R.id.rb_wineSmoking -> {
                        scroll.scrollTo(0, screenHeight / 2)
                        "烟酒"
                    }
                    R.id.rb_donations -> {
                        scrollToShow()
                        "捐赠"
                    }
                    R.id.rb_communication -> {
                        scroll.scrollTo(0, screenHeight / 2)
                        "社交"
                    }

                    R.id.rb_travel -> {
                        scroll.scrollTo(0, screenHeight / 2)
                        "旅行"
                    }
                    R.id.rb_other -> {
                        scrollToShow()
                        "其他"
                    }
                    R.id.rb_office -> {
                        scrollToShow()
                        "办公"
                    }
                    R.id.rb_daily -> "日用"
                    R.id.rb_entertainment -> "娱乐"
                    else -> ""

                }
                ll_append_bill_info.visibility = View.VISIBLE
            }
        })
        // Income grid counterpart: five ids map to names, forcing billType to 1. An unknown id
        // gives an empty name.
        mrg_income.setOnCheckedChangeListener(object :
            MultiLineRadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: MultiLineRadioGroup?, checkedId: Int) {
                MobclickAgent.onEvent(this@AppendBillActivity, "incomeType")
                chooseCheckedId = checkedId
                billType = 1
                billName = when (checkedId) {
                    R.id.rb_salary -> "工资"
                    R.id.rb_parttime -> "兼职"
                    R.id.rb_financial -> "理财"
                    R.id.rb_Gift -> "礼金"
                    R.id.rb_others -> "其他"
                    else -> ""
                }
                ll_append_bill_info.visibility = View.VISIBLE
            }
        })

        // Clicks on the date pass through RxUtils.doubleClick before the picker opens.
        RxUtils.doubleClick(tv_time, object : RxUtils.OnEvent {
            override fun onEventClick() {
                showChooseTime()
            }
        })
        // Digit keys: in edit mode the first press empties the restored amount before appending.
        // For example, a restored 35.50 followed by 7 gives "7", because appendNumber sees an
        // empty string with no dot or operator.
        tv_0.setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit) {
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("0")
                } else {
                    appendNumber("0")
                }
            } else {
                appendNumber("0")
            }
        }
        tv_1.setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit) {
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("1")
                } else {
                    appendNumber("1")
                }
            } else {
                appendNumber("1")
            }
        }
        tv_2.setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit) {
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("2")
                } else {
                    appendNumber("2")
                }
            } else {
                appendNumber("2")
            }
        }
        tv_3.setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit) {
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("3")
                } else {
                    appendNumber("3")
                }
            } else {
                appendNumber("3")
            }
        }
        tv_4.setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit) {
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("4")
                } else {
                    appendNumber("4")
                }
            } else {
                appendNumber("4")
            }
        }
        tv_5.setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit) {
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("5")
                } else {
                    appendNumber("5")
                }
            } else {
                appendNumber("5")
            }
        }
        tv_6.setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit) {
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("6")
                } else {
                    appendNumber("6")
                }
            } else {
                appendNumber("6")
            }
        }
        tv_7.setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit) {
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("7")
                } else {
                    appendNumber("7")
                }
            } else {
                appendNumber("7")
            }
        }
        tv_8.setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit) {
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("8")
                } else {
                    appendNumber("8")
                }
            } else {
                appendNumber("8")
            }
        }
        tv_9.setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit) {
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("9")
                } else {
                    appendNumber("9")
                }
            } else {
                appendNumber("9")
            }
        }
        // The first dot press in edit mode resets the text to "0", so dotInput turns it into "0.".
        tv_dot.setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit) {
                    isFistEdit = false
                    tv_amount.text = "0"
                    dotInput()
                } else {
                    dotInput()
                }
            } else {
                dotInput()
            }
        }
        // Plus key. A trailing '-' is swapped for '+'. A trailing '+' leaves the text unchanged.
        // Otherwise any pending operation is calculated first and '+' is appended. For example,
        // "12+3" becomes "15.00" and then "15.00+".
        tv_plus.setOnClickListener {
            var tv_num = tv_amount.text.toString()//+n
            // The last character decides the case; it is '+' or '-' only when an operator was just
            // keyed.
            val symbol = tv_num.substring(tv_num.length - 1, tv_num.length)
            // Replaces the operator, so "12-" becomes "12+" without calculating.
            if (symbol.equals("-")) {
                val preTvNum = tv_num.substring(0, tv_num.length - 1)
                tv_amount.text = "${preTvNum}+"
            } else {
                if (!symbol.equals("+")) {
                    var leftSymbol = ""
                    if (tv_num.isNotEmpty()) {
                        leftSymbol = tv_num.substring(0, 1)
                    }
                    // A leading '-' is the sign of a negative result such as "-8.00" from
                    // calculateNumber, so only the rest of the text is searched for a pending
                    // operator. For example, "-8.00" gives "-8.00+".
                    if (leftSymbol.equals("-")) {
                        val cutTvNum =
                            tv_num.substring(1, tv_num.length)
                        if (cutTvNum.contains("-") || cutTvNum.contains("+")) {//计算值
                            calculateNumber()
                        }
                    } else {
                        if (tv_num.contains("-") || tv_num.contains("+")) {//计算值
                            calculateNumber()
                        }
                    }
                    // Re-read because calculateNumber may have rewritten the text.
                    tv_num = tv_amount.text.toString()
                    tv_amount.text = "${tv_num}+"
                }
            }
            // "=" on the finish key marks that an operator has been keyed; the backspace handler
            // sets it back to 完成.
            tv_finish.text = "="
        }
        // Minus key, the mirror of plus. A trailing '-' stays, a trailing '+' becomes '-', and
        // otherwise any pending operation is calculated before '-' is appended.
        tv_minus.setOnClickListener {
            var tv_num = tv_amount.text.toString()//-n
            val symbol = tv_num.substring(tv_num.length - 1, tv_num.length)
            if (!symbol.equals("-")) {
                if (symbol.equals("+")) {
                    val preTvNum = tv_num.substring(0, tv_num.length - 1)
                    tv_amount.text = "${preTvNum}-"
                } else {
                    var leftSymbol = ""
                    if (tv_num.isNotEmpty()) {
                        leftSymbol = tv_num.substring(0, 1)
                    }
                    if (leftSymbol.equals("-")) {
                        val cutTvNum = tv_num.substring(1, tv_num.length)
                        if (cutTvNum.contains("-") || cutTvNum.contains("+")) {//计算值
                            calculateNumber()
                        }
                    } else {
                        if (tv_num.contains("-") || tv_num.contains("+")) {//计算值
                            calculateNumber()
                        }
                    }
                    tv_num = tv_amount.text.toString()
                    tv_amount.text = "${tv_num}-"
                }
            }
            tv_finish.text = "="
        }
        // The finish click is handled by an AppendBillFinishClick built with this activity.
        tv_finish.setOnClickListener(AppendBillFinishClick(this))
        // Backspace removes the last character. A lone "0" stays, and removing the only character
        // leaves "0" rather than an empty text.
        rl_clear.setOnClickListener {
            val tv_num = tv_amount.text.toString()
            if (tv_amount.text.length == 1 && tv_amount.text.toString() == "0") {
                tv_amount.text = "0"
            } else {
                val cutTvNum = tv_num.substring(0, tv_num.length - 1)
                if (cutTvNum.isEmpty()) {
                    tv_amount.text = "0"
                } else {
                    tv_amount.text = cutTvNum
                }
            }
            // Checks tv_num, the text from before this deletion, for an operator.
            if (!(tv_num.contains("+") || tv_num.contains("-"))) {
                tv_finish.text = "完成"
            }
            // Same size rule as the end of appendNumber: 15sp above 19 characters, else 18sp.
            if (tv_amount.text.length > 19) {
                tv_amount.textSize = 15f
            } else {
                tv_amount.textSize = 18f
            }
        }
    }

    /**
     * 在布局完成后滚动到底部
     */
    fun scrollToShow() {
        // post defers the scroll until after the pending layout pass, so fullScroll reaches the
        // real bottom of the list.
        scroll.post(Runnable { scroll.fullScroll(ScrollView.FOCUS_DOWN) })
    }

    /**
     * 获取日期对应的星期
     */
    fun toWeek(date: Date): String {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes this
        // array. For example, Wednesday is 4, giving index 3 and 星期三.
        val weeks = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        val cal: Calendar = Calendar.getInstance()
        cal.time = date
        var w = cal.get(Calendar.DAY_OF_WEEK) - 1
        // Keeps the index from going below 0.
        if (w < 0) w = 0
        return weeks[w]
    }

    /**
     * Opens a wheel picker for year, month and day only, ranging from the start of 1900 to the
     * start of 2100. It opens at today, not at the current billDate.
     */
    private fun showChooseTime() {
        val selectedDate: Calendar = Calendar.getInstance()//系统当前时间
        val startDate: Calendar = Calendar.getInstance()
        // Kotlin's indexed set calls Calendar.set(year, month, day).
        startDate[1900, Calendar.JANUARY] = 1
        val endDate: Calendar = Calendar.getInstance()
        endDate[2100, Calendar.JANUARY] = 1
        // On confirm, the chosen date is written to both tv_time and billDate in the same
        // yyyy-MM-dd form, then an analytics event is logged.
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            // This local tv_time shadows the synthetic property and looks up the same view id.
            val tv_time = findViewById<TextView>(R.id.tv_time)
            tv_time.text = simpleDateFormat.format(date)
            this@AppendBillActivity.billDate = simpleDateFormat.format(date)
            MobclickAgent.onEvent(this@AppendBillActivity, "appendBillDate")
        })
        //年月日时分秒 的显示与否，不设置则默认全部显示
        pvTime.setType(booleanArrayOf(true, true, true, false, false, false))
            .setCancelText("取消") //取消按钮文字
            .setSubmitText("确定") //确认按钮文字
            .setSubCalSize(20) //确定和取消文字大小
            .setTitleSize(20) //标题文字大小
            .setTitleText("选择日期") //标题文字
            .isCyclic(false) //是否循环滚动
            .setOutSideCancelable(false) //是否点击屏幕外消失
            .setSubmitColor(resources.getColor(R.color.red)) //确定按钮文字颜色
            .setCancelColor(resources.getColor(R.color.black)) //取消按钮文字颜色
            .setTitleColor(resources.getColor(R.color.black)) //标题颜色
            .setTextColorCenter(resources.getColor(R.color.black)) //滚轮文字颜色
            .setDividerColor(resources.getColor(R.color.red)) //分割线颜色
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setLabel("年", "月", "日", "", "", "")
            .isDialog(false) //是否显示为对话框样式
            .isCenterLabel(false) //选中项效果
            .build().show()
    }

    /**
     * 追加输入的数字
     */
    fun appendNumber(number: String) {
        // Treats the text as one operand, or as "a+b" or "a-b", possibly with a leading minus
        // sign. It only extends the operand being typed: at most 8 integer characters, at most 2
        // decimals, and a lone leading zero is replaced by a non-zero digit. When a limit is hit,
        // the text is left as it was.
        val oldNum: String = tv_amount.text.toString()
        var numberProcess: String = oldNum
        // A lone "0" counts as empty, so typing 5 gives "5" rather than "05".
        if (oldNum == "0") {
            numberProcess = ""
        }

        var leftSymbol = ""
        if (numberProcess.isNotEmpty()) {
            leftSymbol = numberProcess.substring(0, 1)
        }

        // Leading minus: the sign is stripped and "+" is checked before "-", so in "-5-3" the
        // split only sees the second minus.
        if (leftSymbol.equals("-")) {//负数
            val cutTvNum = numberProcess.substring(1, numberProcess.length)
            if (cutTvNum.contains("+")) {
                // With one operator the split yields two parts, and splitNum[1] is the operand
                // being typed.
                val splitNum = cutTvNum.split("+")
                if (splitNum[1].contains(".")) {
                    // Decimal limit: "-5+3.4" accepts one more digit, but "-5+3.45" takes none.
                    if (splitNum[1].split(".")[1].length < 2) {
                        tv_amount.text = "-${cutTvNum}${number}"
                    }
                } else {
                    val leftNum = splitNum[1]
                    if (leftNum.isNotEmpty()) {
                        if (leftNum.substring(0, 1).equals("0")) {//零开头
                            if (!number.equals("0")) {
                                if (splitNum[1].length < 8) {
                                    // Drops the lone trailing zero so the new digit replaces it.
                                    // For example, "-5+0" with 7 gives "-5+7"; typing another 0
                                    // changes nothing.
                                    val preTvNum = cutTvNum.substring(0, cutTvNum.length - 1)
                                    tv_amount.text = "-${preTvNum}${number}"
                                }
                            }
                        } else {//不以零开头
                            // The second operand grows to at most 8 digits.
                            if (splitNum[1].length < 8) {
                                tv_amount.text = "-${cutTvNum}${number}"
                            }
                        }
                    } else {
                        if (splitNum[1].length < 8) {
                            tv_amount.text = "-${cutTvNum}${number}"
                        }
                    }
                }
            } else if (cutTvNum.contains("-")) {
                val splitNum = cutTvNum.split("-")
                if (splitNum[1].contains(".")) {
                    if (splitNum[1].split(".")[1].length < 2) {
                        tv_amount.text = "-${cutTvNum}${number}"
                    }
                } else {
                    val leftNum = splitNum[1]
                    if (leftNum.isNotEmpty()) {
                        if (leftNum.substring(0, 1).equals("0")) {//零开头
                            if (!number.equals("0")) {
                                if (splitNum[1].length < 8) {
                                    val preTvNum = cutTvNum.substring(0, cutTvNum.length - 1)
                                    tv_amount.text = "-${preTvNum}${number}"
                                }
                            }
                        } else {//不以零开头
                            if (splitNum[1].length < 8) {
                                tv_amount.text = "-${cutTvNum}${number}"
                            }
                        }
                    } else {
                        if (splitNum[1].length < 8) {
                            tv_amount.text = "-${cutTvNum}${number}"
                        }
                    }
                }
            } else {
                // No operator after the sign, as in "-8.00" from a calculation. With two decimals
                // already present, digits are ignored until an operator is keyed.
                if (cutTvNum.contains(".")) {
                    if (cutTvNum.split(".")[1].length < 2) {
                        tv_amount.text = "-${cutTvNum}${number}"
                    }
                } else {
                    if (cutTvNum.length < 8) {//长度最多8为
                        tv_amount.text = "-${cutTvNum}${number}"
                    }
                }
            }
        } else {
            // Positive branch. When the text holds a dot, only the operand that contains it gets
            // the 2-decimal limit.
            if (numberProcess.contains(".")) {//操作结果带小数
                if (numberProcess.contains("+")) {
                    // For "12.5+3" the split gives "12.5" and "3", so 4 makes "12.5+34".
                    val splitNum = numberProcess.split("+")
                    if (splitNum[1].contains(".")) {
                        if (splitNum[1].split(".")[1].length < 2) {
                            tv_amount.text = "$numberProcess${number}"
                        }
                    } else {
                        val leftNum = splitNum[1]
                        if (leftNum.isNotEmpty()) {
                            if (leftNum.substring(0, 1).equals("0")) {//零开头
                                if (!number.equals("0")) {
                                    if (splitNum[1].length < 8) {
                                        val preTvNum =
                                            numberProcess.substring(
                                                0,
                                                numberProcess.length - 1
                                            )
                                        tv_amount.text = "${preTvNum}${number}"
                                    }
                                }
                            } else {//不以零开头
                                if (splitNum[1].length < 8) {
                                    tv_amount.text = "${numberProcess}${number}"
                                }
                            }
                        } else {
                            if (splitNum[1].length < 8) {
                                tv_amount.text = "${numberProcess}${number}"
                            }
                        }
                    }
                } else if (numberProcess.contains("-")) {
                    val splitNum = numberProcess.split("-")
                    if (splitNum[1].contains(".")) {
                        if (splitNum[1].split(".")[1].length < 2) {
                            tv_amount.text = "$numberProcess${number}"
                        }
                    } else {
                        val leftNum = splitNum[1]
                        if (leftNum.isNotEmpty()) {
                            if (leftNum.substring(0, 1).equals("0")) {//零开头
                                if (!number.equals("0")) {
                                    if (splitNum[1].length < 8) {
                                        val preTvNum =
                                            numberProcess.substring(
                                                0,
                                                numberProcess.length - 1
                                            )
                                        tv_amount.text = "${preTvNum}${number}"
                                    }
                                }
                            } else {//不以零开头
                                if (splitNum[1].length < 8) {
                                    tv_amount.text = "${numberProcess}${number}"
                                }
                            }
                        } else {
                            if (splitNum[1].length < 8) {
                                tv_amount.text = "${numberProcess}${number}"
                            }
                        }
                    }
                } else {
                    // Single operand with a dot. For example, "12.3" takes 4 to become "12.34",
                    // and "15.00" from calculateNumber takes no more digits.
                    if (numberProcess.split(".")[1].length < 2) {
                        tv_amount.text = "${numberProcess}${number}"
                    }
                }
            } else {
                // Integer expressions: the same zero-replacement and 8-digit rules apply to the
                // right operand. For example, "12+0" with 5 gives "12+5".
                if (numberProcess.contains("+")) {
                    val splitNum = numberProcess.split("+")
                    val leftNum = splitNum[1]
                    if (leftNum.isNotEmpty()) {
                        if (leftNum.substring(0, 1).equals("0")) {//零开头
                            if (!number.equals("0")) {
                                if (splitNum[1].length < 8) {
                                    val preTvNum = numberProcess.substring(0, numberProcess.length - 1)
                                    tv_amount.text = "${preTvNum}${number}"
                                }
                            }
                        } else {//不以零开头
                            if (splitNum[1].length < 8) {
                                tv_amount.text = "${numberProcess}${number}"
                            }
                        }
                    } else {
                        if (splitNum[1].length < 8) {
                            tv_amount.text = "${numberProcess}${number}"
                        }
                    }
                } else if (numberProcess.contains("-")) {
                    val splitNum = numberProcess.split("-")
                    val leftNum = splitNum[1]
                    if (leftNum.isNotEmpty()) {
                        if (leftNum.substring(0, 1).equals("0")) {//零开头
                            if (!number.equals("0")) {
                                if (splitNum[1].length < 8) {
                                    val preTvNum = numberProcess.substring(0, numberProcess.length - 1)
                                    tv_amount.text = "${preTvNum}${number}"
                                }
                            }
                        } else {//不以零开头
                            if (splitNum[1].length < 8) {
                                tv_amount.text = "${numberProcess}${number}"
                            }
                        }
                    } else {
                        if (splitNum[1].length < 8) {
                            tv_amount.text = "${numberProcess}${number}"
                        }
                    }
                } else {
                    // A lone integer grows to 8 digits. "1234567" takes one more digit, and
                    // "12345678" takes none.
                    if (numberProcess.length < 8) {
                        tv_amount.text = "${numberProcess}${number}"
                    }
                }
            }
        }
        // Long expressions get a smaller font past 19 characters.
        if (tv_amount.text.length > 19) {
            tv_amount.textSize = 15f
        } else {
            tv_amount.textSize = 18f
        }
    }

    /**
     * 设置小数点
     */
    fun dotInput() {
        // Adds a dot only to the operand being typed, and only if it has none. After a bare
        // operator it inserts "0.". For example, "12+" becomes "12+0." and "12.5+3" becomes
        // "12.5+3.". A plain "12.5" is left unchanged.
        val oldNum: String = tv_amount.text.toString()
        if (oldNum == "0") {
            // The default "0" becomes "0." instead of ".".
            tv_amount.text = "0."
        } else {
            if (oldNum.contains(".")) {
                if (oldNum.contains("+")) {
                    val splitNum = oldNum.split("+")
                    if (!splitNum[splitNum.size - 1].contains(".")) {
                        if (splitNum[splitNum.size - 1].equals("")) {//+n.为小数点
                            tv_amount.text = "${oldNum}0."
                        } else {
                            tv_amount.text = "${oldNum}."
                        }
                    }
                } else if (oldNum.contains("-")) {
                    // A negative result such as "-8.00" splits into "" and "8.00"; the last part
                    // has a dot, so nothing is added.
                    val splitNum = oldNum.split("-")
                    if (!splitNum[splitNum.size - 1].contains(".")) {
                        if (splitNum[splitNum.size - 1].equals("")) {//+n.为小数点
                            tv_amount.text = "${oldNum}0."
                        } else {
                            tv_amount.text = "${oldNum}."
                        }
                    }
                }
            } else {
                if (oldNum.contains("+")) {
                    val splitNum = oldNum.split("+")
                    if (!splitNum[splitNum.size - 1].contains(".")) {
                        if (splitNum[splitNum.size - 1].equals("")) {//+n.为小数点
                            tv_amount.text = "${oldNum}0."
                        } else {
                            tv_amount.text = "${oldNum}."
                        }
                    }

                } else if (oldNum.contains("-")) {
                    val splitNum = oldNum.split("-")
                    if (!splitNum[splitNum.size - 1].contains(".")) {
                        if (splitNum[splitNum.size - 1].equals("")) {//+n.为小数点
                            tv_amount.text = "${oldNum}0."
                        } else {
                            tv_amount.text = "${oldNum}."
                        }
                    }
                } else {
                    // A plain integer gets a trailing dot, so "12" becomes "12.".
                    tv_amount.text = "${oldNum}."
                }
            }
        }
    }

    /**
     * 计算结果
     */
    fun calculateNumber() {
        // Evaluates one pending operation in BigDecimal, treats an empty operand as zero, and
        // writes the result with two decimals rounded half-up. For example, "12+3" gives "15.00",
        // "12-" gives "12.00" and "-5.00-3" gives "-8.00". Text with no operator leaves outNumber
        // at 0.0, so the plus and minus keys only call this after finding an operator.
        val tvNum = tv_amount.text.toString()
        var leftSymbol = ""
        if (tvNum.isNotEmpty()) {
            leftSymbol = tvNum.substring(0, 1)
        }
        var outNumber = 0.0
        // The leading '-' is the sign of the left operand and is put back when that operand is
        // built.
        if (leftSymbol.equals("-")) {//负数
            val cutTvNum = tvNum.substring(1, tvNum.length)
            if (cutTvNum.contains("+")) {
                val splitNum = cutTvNum.split("+")
                outNumber =
                    BigDecimal("-0.0").add(if (splitNum[0].equals("")) {
                        BigDecimal("-0.0")
                    } else {
                        BigDecimal("-${splitNum[0]}")
                    }).add(
                        if (splitNum[1].equals("")) {
                            BigDecimal("0.0")
                        } else {
                            BigDecimal(splitNum[1])
                        }
                    ).toDouble()
            }
            // Separate ifs rather than else-if; with one operator only one of them matches.
            if (cutTvNum.contains("-")) {
                val splitNum = cutTvNum.split("-")
                outNumber =
                    (if (splitNum[0].equals("")) {
                        BigDecimal("-0.0")
                    } else {
                        BigDecimal("-${splitNum[0]}")
                    }).subtract(
                        if (splitNum[1].equals("")) {
                            BigDecimal(0.0)
                        } else {
                            BigDecimal(splitNum[1])
                        }
                    ).toDouble()
            }
        } else {//正数
            if (tvNum.contains("+")) {
                val splitNum = tvNum.split("+")
                outNumber =
                    BigDecimal("0.0").add(if (splitNum[0].equals("")) {
                        BigDecimal("0.0")
                    } else {
                        BigDecimal(splitNum[0])
                    }).add(
                        if (splitNum[1].equals("")) {
                            BigDecimal("0.0")
                        } else {
                            BigDecimal(splitNum[1])
                        }
                    ).toDouble()

            }

            // Here the split on '-' also runs when the text has no '-', but the if above is
            // skipped in that case.
            if (tvNum.contains("-")) {
                val splitNum = tvNum.split("-")
                outNumber =
                    (if (splitNum[0].equals("")) {
                        BigDecimal("0.0")
                    } else {
                        BigDecimal(splitNum[0])
                    }).subtract(
                        if (splitNum[1].equals("")) {
                            BigDecimal(0.0)
                        } else {
                            BigDecimal(splitNum[1])
                        }
                    ).toDouble()

            }
        }
        // The result passes through a double before rounding. For example, 0.3 as a double becomes
        // a long binary fraction that setScale(2, ROUND_HALF_UP) turns back into 0.30.
        val bg = BigDecimal(outNumber).setScale(2, BigDecimal.ROUND_HALF_UP)
        // Written as a plain two-decimal string, which appendNumber then treats as a full operand.
        tv_amount.text = bg.toString()
    }

    /**
     * 将一个指定STRING时间格式化为指定时间格式
     */
    private fun strToDate(strDate: String?, formatStr: String?): Date? {
        // A null formatStr falls back to a full timestamp pattern. A ParseException is swallowed
        // and null is returned.
        val sdf = SimpleDateFormat(formatStr ?: "yyyy-MM-dd HH:mm:ss.SSS")
        var formatDate: Date? = null
        try {
            formatDate = sdf.parse(strDate)
        } catch (e: ParseException) {
        }
        return formatDate
    }

    /**
     * 在日历里显示收入，支出记录
     * @param bean 当月账单
     */
    @SuppressLint("SimpleDateFormat")
    fun appendMonthBillDate(
        bean: MKHomeBillBean
    ) {
        // Mutates bean in place. The text in tv_amount must be a plain number at this point,
        // because BigDecimal(String) throws NumberFormatException on text such as "12+3"; the
        // month totals in bean must also parse as numbers.
        if (billType == 1) {//收入
            var totalIncomeAmount = bean.totalIncomeAmount
            var bigIncome = BigDecimal(totalIncomeAmount)
            totalIncomeAmount = bigIncome.add(BigDecimal(tv_amount.text.toString())).toString()
            bean.totalIncomeAmount = totalIncomeAmount
        } else {
            var totalExpenditureAmount = bean.totalExpenditureAmount
            var bigEXPEND = BigDecimal(totalExpenditureAmount)
            totalExpenditureAmount =
                bigEXPEND.add(BigDecimal(tv_amount.text.toString())).toString()
            bean.totalExpenditureAmount = totalExpenditureAmount
        }
        // Splits billDate in yyyy-MM-dd form into year, month and day, giving a day label of the
        // form MM月dd日.
        val dateType = billDate!!.split("-")

        val dailyBillDate = "${dateType[1]}月${dateType[2]}日"
        // The parsed date feeds toWeek. If billDate does not parse, strToDate returns null and the
        // !! throws.
        val current0DaysDate = strToDate(billDate, "yyyy-MM-dd")
        val dayForWeek = toWeek(current0DaysDate!!)
        // A missing list is replaced by a new one, which is written back into bean at the end.
        var dailyBillBeans = bean.dailyBillDetailList
        if (bean.dailyBillDetailList == null) {
            dailyBillBeans = ArrayList()
        }
        var isExit = false
        var monthBillDailyExit = false
        // Every day entry whose label equals this bill's day gets the bill added, with its income
        // or expense total raised by the amount.
        for (dailyBill in dailyBillBeans!!) {
            if (dailyBillDate.equals(dailyBill.billDate)) {//当月该天已经有账单记录, 增加账单内容
                if (billType == 1) {//收入
                    var totalIncomeAmount = dailyBill.incomeAmount
                    var bigIncome = BigDecimal(totalIncomeAmount)
                    totalIncomeAmount = bigIncome.add(BigDecimal(tv_amount.text.toString())).toString()
                    dailyBill.incomeAmount = totalIncomeAmount
                } else {
                    var totalExpenditureAmount = dailyBill.expenditureAmount
                    var bigEXPEND = BigDecimal(totalExpenditureAmount)
                    totalExpenditureAmount =
                        bigEXPEND.add(BigDecimal(tv_amount.text.toString())).toString()
                    dailyBill.expenditureAmount = totalExpenditureAmount
                }
                // Uses the day's books list, or a new one when it is null.
                var userAccountBooks = if (dailyBill.userAccountBooks == null) {
                    ArrayList()
                } else dailyBill.userAccountBooks
                // Each book copies remarks, type, name, date and amount from the screen state at
                // the moment this runs.
                val userAccountBook = MKHomeBillBean.DailyBillDetail.UserAccountBook()
                userAccountBook.remarks = et_remarks.text.toString()
                userAccountBook.billType = billType
                userAccountBook.billName = billName!!
                // The new book's id is one more than the largest id on that day, so that no
                // id still in use is handed out again after a delete.
                userAccountBook.id = (userAccountBooks!!.maxOfOrNull { it.id } ?: 0L) + 1
                userAccountBook.dailyBillId = dailyBill.id
                // An edited bill that moves to this day is found under its new ids.
                billId = userAccountBook.id
                dailyBillId = dailyBill.id
                if (billType == 1) {
                    userAccountBook.billTypeName = "收入"
                } else {
                    userAccountBook.billTypeName = "支出"
                }
                userAccountBook.billDate = billDate!!
                userAccountBook.billAmount = tv_amount.text.toString()
                userAccountBooks.add(userAccountBook)
                dailyBill.userAccountBooks = userAccountBooks
                // The list reference is written back so that a new list created above reaches
                // bean.
                bean.dailyBillDetailList = dailyBillBeans
                isExit = true
            }
        }
        // No entry for this day yet: a new day is built from DailyBillDetail defaults, and its
        // starting income or expenditure string must parse as a BigDecimal.
        if (!isExit) {//当月该天还没有账单记录
            val dailyBillBean = MKHomeBillBean.DailyBillDetail()
            if (billType == 1) {//收入
                var totalIncomeAmount = dailyBillBean.incomeAmount
                var bigIncome = BigDecimal(totalIncomeAmount)
                totalIncomeAmount = bigIncome.add(BigDecimal(tv_amount.text.toString())).toString()
                dailyBillBean.incomeAmount = totalIncomeAmount
            } else {
                var totalExpenditureAmount = dailyBillBean.expenditureAmount
                var bigEXPEND = BigDecimal(totalExpenditureAmount)
                totalExpenditureAmount =
                    bigEXPEND.add(BigDecimal(tv_amount.text.toString())).toString()
                dailyBillBean.expenditureAmount = totalExpenditureAmount
            }
            dailyBillBean.billDate = dailyBillDate
            // The weekday label comes from toWeek on the parsed billDate.
            dailyBillBean.weekFlag = dayForWeek
            // The day id follows the same rule, one more than the largest day id in the month.
            dailyBillBean.id = (dailyBillBeans.maxOfOrNull { it.id } ?: 0L) + 1
            var userAccountBooks = if (dailyBillBean.userAccountBooks == null) {
                ArrayList()
            } else dailyBillBean.userAccountBooks
            val userAccountBook = MKHomeBillBean.DailyBillDetail.UserAccountBook()
            userAccountBook.remarks = et_remarks.text.toString()
            userAccountBook.billType = billType
            userAccountBook.billName = billName!!
            if (billType == 1) {
                userAccountBook.billTypeName = "收入"
            } else {
                userAccountBook.billTypeName = "支出"
            }
            userAccountBook.billDate = billDate!!
            // The new day's books list starts from its default, so the id is that list's size plus
            // one.
            userAccountBook.id = (userAccountBooks!!.size + 1).toLong()
            userAccountBook.dailyBillId = dailyBillBean.id
            // billId and dailyBillId now point at the new book and day.
            billId = userAccountBook.id
            dailyBillId = dailyBillBean.id
            userAccountBook.billAmount = tv_amount.text.toString()
            userAccountBooks.add(userAccountBook)
            dailyBillBean.userAccountBooks = userAccountBooks

            // Keeps days ordered newest first. The walk passes over each day whose first book date
            // is later than billDate, and the new day goes before the first one that is not later.
            // For example, with days 10 and 5, a bill on day 7 is inserted at index 1.
            if (dailyBillBeans.size > 0) {

                var insertIndex = 0
                for (s in dailyBillBeans) {
                    val books = s.userAccountBooks
                    // Each existing day needs at least one book whose billDate is in yyyy-MM-dd
                    // form; an empty list fails here.
                    val accountBook: MKHomeBillBean.DailyBillDetail.UserAccountBook = books!![0]
                    val dayDate = accountBook.billDate
                    if (compareDate(billDate!!, dayDate)) {
                        insertIndex++
                    } else {
                        dailyBillBeans.add(insertIndex, dailyBillBean)
                        monthBillDailyExit = true
                        break
                    }

                }
                // When every existing day is later, insertIndex equals the list size and the day
                // is appended last.
                if (!monthBillDailyExit) {
                    dailyBillBeans.add(insertIndex, dailyBillBean)
                }

            } else {
                // The first day in an empty month needs no ordering.
                dailyBillBeans.add(dailyBillBean)
            }

            bean.dailyBillDetailList = dailyBillBeans
        }
    }

    /**
     * Returns true only when nowDate is strictly earlier than compareDate, so equal days give
     * false. Text that does not parse throws ParseException.
     */
    fun compareDate(nowDate: String, compareDate: String): Boolean {
        var dateIsBig = false

        var sdf = SimpleDateFormat("yyyy-MM-dd")
        var back = sdf.parse(nowDate)
        //比较时间
        if (back.before(sdf.parse(compareDate))) {
            dateIsBig = true
        }
        return dateIsBig
    }

    /**
     * Same rule at month precision with yyyy-MM, so two dates in the same month give false.
     */
    fun compareDate1(nowDate: String, compareDate: String): Boolean {
        var dateIsBig = false

        var sdf = SimpleDateFormat("yyyy-MM")
        var back = sdf.parse(nowDate)
        //比较时间
        if (back.before(sdf.parse(compareDate))) {
            dateIsBig = true
        }
        return dateIsBig
    }
}
