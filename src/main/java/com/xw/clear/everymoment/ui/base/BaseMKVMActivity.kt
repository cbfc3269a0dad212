/*
 * Activity base that owns a view model of type VM and sets it up inside initActivity.
 */
package com.xw.clear.everymoment.ui.base

import android.os.Bundle
import com.xw.clear.everymoment.vm.base.BaseViewModel

/**
 * The view model is made and observed before initView runs.
 */
abstract class BaseMKVMActivity<VM : BaseViewModel> : BaseMKActivity() {
    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun initActivity(bundle: Bundle?) {
        mViewModel = initVM()
        // startObserve reads mViewModel, so it must follow initVM; reading the lateinit field
        // earlier throws.
        startObserve()
        super.initActivity(bundle)
    }
}
