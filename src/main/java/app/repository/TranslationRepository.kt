package app.repository

import OooOO0O.o00000
import OooOO0O.o000OOo
import app.repository.datasource.RemoteDataSource
import com.xw.clear.everymoment.bean.base.ResulthData
import com.xw.clear.everymoment.ui.translation.TranslationResponse
import java.util.HashMap

class TranslationRepository(private val dataSource: RemoteDataSource) {
    /**
     * Text, params and options go straight to the data source, and its result is returned as is,
     * success or failure.
     */
    suspend fun getTranslation(text: String, params: HashMap<String, o00000>, options: o000OOo.OooO0OO): ResulthData<TranslationResponse> {
        return dataSource.translate(text, params, options)
    }
}
