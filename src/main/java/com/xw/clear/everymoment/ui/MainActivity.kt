/*
 * Hosts four bottom tabs, each showing one fragment inside main_content. Tab fragments are created
 * lazily and then kept. A tab click hides every existing fragment and resets all tab views to
 * their unselected look. It then adds or shows the chosen fragment and marks its tab selected, all
 * in one transaction. The home tab is added at startup; back must be pressed twice within two
 * seconds to finish, and no instance state is saved.
 */
package com.xw.clear.everymoment.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import com.umeng.analytics.MobclickAgent
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.ui.account.AccountFragment
import com.xw.clear.everymoment.ui.base.BaseMKActivity
import com.xw.clear.everymoment.ui.home.HomeFragment
import com.xw.clear.everymoment.ui.mulcall.MulCallFragment
import com.xw.clear.everymoment.ui.translation.MKTranslationFragment

class MainActivity : BaseMKActivity() {


    override fun setLayoutId(): Int = 2131427427
    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The fragment must exist first, because setDefaultFragment dereferences it with !!.
        if (homeFragment == null) {
            homeFragment = HomeFragment()
        }
        setDefaultFragment()
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A selected tab ignores repeat clicks, so its fragment is not added or shown a
                // second time.
                if (findViewById<LinearLayout>(R.id.ll_one).isSelected) {
                    return
                }
                val beginTransaction = supportFragmentManager.beginTransaction()
                // Order matters: everything is hidden and every tab reset before the chosen
                // fragment is added or shown and its tab marked, so exactly one tab ends selected.
                hideFragment(beginTransaction)
                updateDefault()
                initImmersionBar()
                // All four tabs send this same analytics event name.
                MobclickAgent.onEvent(this@MainActivity, "qlzq")
                if (homeFragment == null) {
                    homeFragment = HomeFragment()
                    // The first visit adds the fragment to main_content; later visits only show
                    // the instance hidden earlier, which keeps its state.
                    beginTransaction.add(R.id.main_content, homeFragment!!)
                } else {
                    beginTransaction.show(homeFragment!!)
                }
                findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131034161))
                findViewById<ImageView>(R.id.iv_one).setImageResource(2131493060)
                findViewById<LinearLayout>(R.id.ll_one).isSelected = true
                // The view changes above take effect at once, but the fragment changes wait for
                // this commit.
                beginTransaction.commit()
            }
        })
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Same flow as the first tab, for mulCallFragment.
                if (findViewById<LinearLayout>(R.id.ll_three).isSelected) {
                    return
                }
                val beginTransaction = supportFragmentManager.beginTransaction()
                hideFragment(beginTransaction)
                updateDefault()
                initImmersionBar()
                MobclickAgent.onEvent(this@MainActivity, "qlzq")
                if (mulCallFragment == null) {
                    mulCallFragment = MulCallFragment()
                    beginTransaction.add(R.id.main_content, mulCallFragment!!)
                } else {
                    beginTransaction.show(mulCallFragment!!)
                }
                findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(2131034161))
                findViewById<ImageView>(R.id.iv_three).setImageResource(2131493062)
                findViewById<LinearLayout>(R.id.ll_three).isSelected = true
                beginTransaction.commit()
            }
        })
        findViewById<LinearLayout>(R.id.ll_five).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Same flow again, for translationFragment.
                if (findViewById<LinearLayout>(R.id.ll_five).isSelected) {
                    return
                }
                val beginTransaction = supportFragmentManager.beginTransaction()
                hideFragment(beginTransaction)
                updateDefault()
                initImmersionBar()
                MobclickAgent.onEvent(this@MainActivity, "qlzq")
                if (translationFragment == null) {
                    translationFragment = MKTranslationFragment()
                    beginTransaction.add(R.id.main_content, translationFragment!!)
                } else {
                    beginTransaction.show(translationFragment!!)
                }
                findViewById<TextView>(R.id.tv_five).setTextColor(resources.getColor(2131034161))
                findViewById<ImageView>(R.id.iv_five).setImageResource(2131493058)
                findViewById<LinearLayout>(R.id.ll_five).isSelected = true
                beginTransaction.commit()
            }
        })
        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Same flow again, for accountFragment.
                if (findViewById<LinearLayout>(R.id.ll_four).isSelected) {
                    return
                }
                val beginTransaction = supportFragmentManager.beginTransaction()
                hideFragment(beginTransaction)
                updateDefault()
                initImmersionBar()
                MobclickAgent.onEvent(this@MainActivity, "qlzq")
                if (accountFragment == null) {
                    accountFragment = AccountFragment()
                    beginTransaction.add(R.id.main_content, accountFragment!!)
                } else {
                    beginTransaction.show(accountFragment!!)
                }
                findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(2131034161))
                findViewById<ImageView>(R.id.iv_four).setImageResource(2131493056)
                findViewById<LinearLayout>(R.id.ll_four).isSelected = true
                beginTransaction.commit()
            }
        })

    }


    /**
     * Hides only fragments that have been created; a tab never visited has no fragment to hide.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment!!)
        }
        if (mulCallFragment != null) {
            transaction.hide(mulCallFragment!!)
        }
        if (translationFragment != null) {
            transaction.hide(translationFragment!!)
        }

        if (accountFragment != null) {
            transaction.hide(accountFragment!!)
        }
    }

    private fun setDefaultFragment() {
        initImmersionBar()
        // Commits the home fragment straight away with no null check, so homeFragment must already
        // be set, as initView makes sure.
        supportFragmentManager.beginTransaction().add(R.id.main_content, homeFragment!!).commit()
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131034161))
        findViewById<ImageView>(R.id.iv_one).setImageResource(2131493060)
    }

    /**
     * Puts all four tabs in the unselected state: not selected, one shared text color and each
     * tab's own icon. The click handlers then restyle only the chosen tab.
     */
    private fun updateDefault() {
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_five).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131034178))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(2131034178))
        findViewById<TextView>(R.id.tv_five).setTextColor(resources.getColor(2131034178))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(2131034178))
        findViewById<ImageView>(R.id.iv_one).setImageResource(2131493059)
        findViewById<ImageView>(R.id.iv_three).setImageResource(2131493061)
        findViewById<ImageView>(R.id.iv_five).setImageResource(2131493057)
        findViewById<ImageView>(R.id.iv_four).setImageResource(2131493055)
    }


    private var homeFragment: HomeFragment? = null
    private var mulCallFragment: MulCallFragment? = null
    private var accountFragment: AccountFragment? = null
    private var translationFragment: MKTranslationFragment? = null
    /**
     * Time of the last back press that showed the toast; it starts at 0, so the first press always
     * shows it.
     */
    private var firstTime: Long = 0
    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        // Example: a press at 10,000 ms shows the toast and stores 10,000; a press at 11,500 ms is
        // 1,500 ms later and finishes. A press at 12,500 ms would show the toast again and restart
        // the window. super is not called, so back never pops fragments.
        if (secondTime - firstTime > 2000) {                                     //如果两次按键时间间隔大于2000毫秒，则不退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime
        } else {                                                     //否则退出程序
            finish()
        }
    }

    /**
     * Nothing is written to outState, not even by the framework, so fragments and views are not
     * saved for a later recreation.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        // 不调用super，不保存activity状态
    }


    /**
     * Bound to the looper of the thread that constructs the activity; onDestroy clears whatever is
     * still queued on it.
     */
    val handler = Handler()
    private var isNotSplash = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dealPushResponse(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        dealPushResponse(intent)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message, so none of them runs after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Called with the launch intent from onCreate and with each later intent from onNewIntent,
     * which passes the delivered intent directly instead of reading getIntent().
     */
    private fun dealPushResponse(intent: Intent?) {
        isNotSplash = false
        reqFirstSerConfig(intent)
    }


    private fun reqFirstSerConfig(intent: Intent?) {
    }


}
