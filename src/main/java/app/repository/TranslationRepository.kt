/*
 * Forwards a translation request to the remote data source and returns its ResulthData unchanged.
 * The request is the text, multipart form fields keyed by name, and one file part; as a suspend
 * function it must be called from a coroutine.
 */
package app.repository

import app.repository.datasource.RemoteDataSource
import com.xw.clear.everymoment.bean.base.ResulthData
import com.xw.clear.everymoment.ui.translation.TranslationResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.util.HashMap

class TranslationRepository(private val dataSource: RemoteDataSource) {
    suspend fun getTranslation(text: String, params: HashMap<String, RequestBody>, options: MultipartBody.Part): ResulthData<TranslationResponse> {
        return dataSource.translate(text, params, options)
    }
}
