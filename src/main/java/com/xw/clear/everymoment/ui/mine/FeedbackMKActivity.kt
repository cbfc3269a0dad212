/*
 * Sends the trimmed feedback text and contact through FeedbackViewModel and reacts to its
 * LiveData. On success it shows the returned text and closes; on error it shows the error's
 * message, or a fallback when that message is null.
 */
package com.xw.clear.everymoment.ui.mine

import android.os.Bundle
import androidx.lifecycle.Observer
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.bean.FeedMKbackBean
import com.xw.clear.everymoment.bean.base.ResulthData
import com.xw.clear.everymoment.ui.base.BaseMKVMActivity
import com.xw.clear.everymoment.util.ToastUtils
import com.xw.clear.everymoment.vm.FeedbackViewModel
import kotlinx.android.synthetic.main.activity_feedback.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackMKActivity : BaseMKVMActivity<FeedbackViewModel>() {

    override fun setLayoutId(): Int = R.layout.activity_feedback

    /**
     * The view model comes from Koin, bound to this activity, with no qualifier and no parameters.
     */
    override fun initVM(): FeedbackViewModel = getViewModel(FeedbackViewModel::class, null, null)

    override fun startObserve() {
        // With this activity as the lifecycle owner, delivery stops once it is destroyed.
        mViewModel.feedbackResult.observe(this, Observer {
            when (it) {
                is ResulthData.Success -> {
                    ToastUtils.showShort(it.data)
                    finish()
                }
                is ResulthData.ErrorMessage -> ToastUtils.showShort(it.message ?: "提交失败")
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener { finish() }
        tv_submit.setOnClickListener {
            val content = et_content.text.toString().trim()
            // Blank or whitespace-only text is rejected before any request is made; the contact
            // may be empty.
            if (content.isEmpty()) {
                ToastUtils.showShort("请输入反馈内容")
                return@setOnClickListener
            }
            mViewModel.feedback(FeedMKbackBean(content, et_contact.text.toString().trim(), "mkql"))
        }
    }

    override fun initData() {
    }
}
