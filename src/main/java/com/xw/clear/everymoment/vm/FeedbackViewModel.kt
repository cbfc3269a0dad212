/*
 * Sends one feedback entry through the repository and publishes the result as LiveData.
 */
package com.xw.clear.everymoment.vm

import androidx.lifecycle.MutableLiveData
import app.repository.FeedbackRepository
import com.xw.clear.everymoment.bean.FeedMKbackBean
import com.xw.clear.everymoment.bean.base.ResulthData
import com.xw.clear.everymoment.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class FeedbackViewModel(private val repository: FeedbackRepository) : BaseViewModel() {
    val feedbackResult = MutableLiveData<ResulthData<String>>()

    fun feedback(bean: FeedMKbackBean): Job = launch {
        // The repository call runs on the IO dispatcher, and its result is assigned back on the
        // main thread. If the scope is cancelled first, the assignment is skipped.
        feedbackResult.value = withContext(Dispatchers.IO) { repository.feedback(bean) }
    }
}
