/*
 * Declares Koin modules that let Koin build each ViewModel and repository, with every get()
 * resolving a constructor argument from the same dependency graph; appModule groups both modules
 * so they load together.
 */
package com.xw.clear.everymoment.app

import app.repository.FeedbackRepository
import app.repository.MainRepository
import app.repository.SplashRepository
import app.repository.TranslationRepository
import app.repository.datasource.RemoteDataSource
import com.xw.clear.everymoment.vm.FeedbackViewModel
import com.xw.clear.everymoment.vm.MKTranslationViewModel
import com.xw.clear.everymoment.vm.MainViewModel
import com.xw.clear.everymoment.vm.SplashViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * viewModel registers each entry as a ViewModel tied to its Android owner's lifecycle, so the same
 * instance is kept across configuration changes.
 */
val viewModelModule = module {

    //反馈
    viewModel{ FeedbackViewModel(get()) }
    //闪屏
    viewModel{ SplashViewModel(get()) }
    //主界面
    viewModel{ MainViewModel(get()) }
    //翻译
    viewModel{ MKTranslationViewModel(get()) }

}

val repositoryModule = module {
    // single keeps one RemoteDataSource for the whole Koin container, so every get() that asks for
    // it receives the same object.
    single{ RemoteDataSource() }

    //反馈
    single{ FeedbackRepository(get()) }
    //启动
    single{ SplashRepository(get()) }
    //主界面
    single{ MainRepository(get()) }
    //翻译
    single{ TranslationRepository(get()) }

}

/**
 * Load both modules together, because a get() in one module may need a definition from the other.
 */
val appModule = listOf(
    viewModelModule,
    repositoryModule
)
