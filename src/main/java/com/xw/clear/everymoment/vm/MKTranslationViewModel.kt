/*
 * Backs a translation screen: getTranslation sends a token, form fields and an image part through
 * the repository and publishes either the response or an error flag. loadLanguages separately
 * fills a fixed list of language name and code pairs. Both methods return the launched Job so
 * callers can cancel or wait on it.
 */
package com.xw.clear.everymoment.vm

import androidx.lifecycle.MutableLiveData
import app.repository.TranslationRepository
import com.xw.clear.everymoment.bean.base.ResulthData
import com.xw.clear.everymoment.ui.translation.TranslationBean
import com.xw.clear.everymoment.ui.translation.TranslationResponse
import com.xw.clear.everymoment.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.util.HashMap

class MKTranslationViewModel (private val translationRepository: TranslationRepository) : BaseViewModel() {
    var translations = MutableLiveData<List<TranslationBean>>()
    /**
     * Only ever set to true in this class; nothing here resets it, so a later error posts the same
     * value again.
     */
    var errorState = MutableLiveData<Boolean?>()
    /**
     * Holds the last successful response; a failed request does not clear it.
     */
    val translationResponse = MutableLiveData<TranslationResponse?>()

    fun getTranslation(access_token:String,mRequstBody:HashMap<String, RequestBody>,request_img_part: MultipartBody.Part): Job {

        return launch {
                // The repository call runs on the IO dispatcher, and the result is handled only
                // after withContext returns to the launching context.
                var data  = withContext(Dispatchers.IO) {
                    translationRepository.getTranslation(access_token,mRequstBody,request_img_part)
                }
            // Only Success and ErrorMessage are matched; any other result leaves all three
            // LiveData fields unchanged.
            when (data) {
                is ResulthData.Success -> {
                    translationResponse.value = data.data
                }
                is ResulthData.ErrorMessage -> {
                    errorState.value = true
                }
            }

            }
    }

    fun loadLanguages(): Job {

        return  launch {
            // Each call swaps in a new MutableLiveData, so observers must read the field after
            // this point to receive the list.
            translations  = MutableLiveData()
            val list: MutableList<TranslationBean> = java.util.ArrayList()
            // The list has 22 entries: 20 language pairs with an empty pair at both the start and
            // the end, so index 0 is not a language.
            list.add(TranslationBean("", ""))
            list.add(TranslationBean("自动检测", "auto"))
            list.add(TranslationBean("英语", "en"))
            list.add(TranslationBean("中文", "zh"))
            list.add(TranslationBean("日语", "jp"))
            list.add(TranslationBean("韩语", "kor"))
            list.add(TranslationBean("葡萄牙语", "pt"))
            list.add(TranslationBean("法语", "fra"))
            list.add(TranslationBean("德语", "de"))
            list.add(TranslationBean("意大利语", "it"))
            list.add(TranslationBean("西班牙", "spa"))
            list.add(TranslationBean("俄语", "ru"))
            list.add(TranslationBean("荷兰语", "nl"))
            list.add(TranslationBean("马来语", "may"))
            list.add(TranslationBean("瑞典语", "swe"))
            list.add(TranslationBean("印尼语", "id"))
            list.add(TranslationBean("波兰语", "pl"))
            list.add(TranslationBean("罗马尼亚语", "rom"))
            list.add(TranslationBean("土耳其语", "tr"))
            list.add(TranslationBean("希腊语", "el"))
            list.add(TranslationBean("匈牙利语", "hu"))
            list.add(TranslationBean("", ""))
            translations.value = list


        }
    }
}
