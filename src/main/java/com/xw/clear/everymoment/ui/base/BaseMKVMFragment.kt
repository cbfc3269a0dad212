/*
 * Fragment base that holds a view model of type VM and sets it up in onViewCreated.
 */
package com.xw.clear.everymoment.ui.base

import android.os.Bundle
import android.view.View
import com.xw.clear.everymoment.vm.base.BaseViewModel

/**
 * The view model is made and observed before initView runs.
 */
abstract class BaseMKVMFragment<VM : BaseViewModel> : BaseMKFragment() {
    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mViewModel = initVM()
        startObserve()
        // super runs last, so the initView and initData that BaseMKFragment calls see mViewModel
        // already set and observed.
        super.onViewCreated(view, savedInstanceState)
    }
}
