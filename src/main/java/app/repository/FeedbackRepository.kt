/*
 * Passes a feedback bean to the remote data source and returns its ResulthData as received,
 * success or not. As a suspend function it must be called from a coroutine.
 */
package app.repository

import app.repository.datasource.RemoteDataSource
import com.xw.clear.everymoment.bean.FeedMKbackBean
import com.xw.clear.everymoment.bean.base.ResulthData

class FeedbackRepository(private val dataSource: RemoteDataSource) {
    suspend fun feedback(bean: FeedMKbackBean): ResulthData<String> {
        val result = dataSource.feedback(bean)
        if (result is ResulthData.Success) {
        }
        return result
    }
}
