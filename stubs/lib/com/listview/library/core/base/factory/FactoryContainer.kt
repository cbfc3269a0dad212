// Stand-in for a list library's FactoryContainer: hands the load-more view on to BRVAH's global config.
package com.listview.library.core.base.factory

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.module.LoadMoreModuleConfig

object FactoryContainer {
    @JvmStatic
    fun addViewFactory(factory: BaseLoadMoreView) {
        LoadMoreModuleConfig.defLoadMoreView = factory
    }
}
