/*
 * Base activity with a fixed startup order: it applies the configured theme, inflates the subclass
 * layout, locks portrait, styles the status bar, then runs the snackbar hook, initView and
 * initData. It also keeps one progress dialog fragment, created lazily and reused by the show and
 * dismiss calls.
 */
package com.xw.clear.everymoment.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import app.common.ThemeConfig
import com.gyf.immersionbar.ImmersionBar
import com.xw.clear.everymoment.ui.ProgressDialogFragment

abstract class BaseMKActivity : AppCompatActivity() {
    private lateinit var progressDialogFragment: ProgressDialogFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the window and inflated views pick it up.
        setTheme(ThemeConfig.getTheme())
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        // 垂直
        try {
            // Any exception here is swallowed so creation still continues.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        initImmersionBar()
        setSmartSnackBar()
        initActivity(savedInstanceState)
    }

    open fun setSmartSnackBar() {
    }

    open fun initImmersionBar() {
        val mImmersionBar = ImmersionBar.with(this)
        //沉浸式
        mImmersionBar.statusBarDarkFont(true)
        mImmersionBar.init()
    }


    open fun initActivity(bundle: Bundle?) {
        // Views come before data so initData can use them.
        initView(bundle)
        initData()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 设置id
     */
    abstract fun setLayoutId(): Int

    /**
     * 初始化 View 资源
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 初始化 对应数据
     */
    abstract fun initData()


    fun showProgressDialog(@StringRes messageId: Int) {
        // Created on the first call, then reused.
        if (!this::progressDialogFragment.isInitialized) {
            progressDialogFragment = ProgressDialogFragment.newInstance()
        }
        // Skips showing again while the fragment is already added.
        if (progressDialogFragment.isAdded == false)
            progressDialogFragment.show(this.supportFragmentManager, messageId, false)
    }

    fun dismissProgressDialog() {
        if (this::progressDialogFragment.isInitialized) {
            if (progressDialogFragment.isAdded) {
                // State loss is allowed so dismissal works even after state is saved.
                progressDialogFragment.dismissAllowingStateLoss()
            }
        }
    }
}
