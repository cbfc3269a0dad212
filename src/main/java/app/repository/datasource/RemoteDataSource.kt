/*
 * Runs backend requests as suspend calls and turns every outcome into a ResulthData, so callers
 * branch on the result instead of catching. Each public method wraps exactly one service call in
 * call().
 */
package app.repository.datasource

import com.xw.clear.everymoment.api.ApiMKResult
import com.xw.clear.everymoment.api.MKRetrofitClient
import com.xw.clear.everymoment.api.NEW_URL
import com.xw.clear.everymoment.bean.FeedMKbackBean
import com.xw.clear.everymoment.bean.base.ResulthData
import com.xw.clear.everymoment.ui.translation.TranslationResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.util.HashMap

/**
 * Calls the backend through MKRetrofitClient. A code other than 200, an empty answer or a failed
 * request comes back as ResulthData.ErrorMessage, never as an exception.
 */
class RemoteDataSource {
    /**
     * Built from NEW_URL on first use, then reused by every request of this instance.
     */
    private val service by lazy { MKRetrofitClient(NEW_URL).getService() }

    suspend fun feedback(bean: FeedMKbackBean): ResulthData<String> = call { service.getFeedResult(bean) }

    suspend fun translate(
        text: String,
        params: HashMap<String, RequestBody>,
        options: MultipartBody.Part
    ): ResulthData<TranslationResponse> = call { service.getTranslation(text, params, options) }

    private suspend fun <T> call(request: suspend () -> ApiMKResult<T>): ResulthData<T> = try {
        // apiData() decides the outcome: a non-null value becomes Success and null becomes
        // ErrorMessage("no data"). An exception from sending or reading becomes ErrorMessage with
        // the exception's message, which may itself be null.
        request().apiData()?.let { ResulthData.Success(it) } ?: ResulthData.ErrorMessage("no data")
    } catch (e: Exception) {
        ResulthData.ErrorMessage(e.message)
    }
}
