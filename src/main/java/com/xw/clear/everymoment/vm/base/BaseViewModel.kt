/*
 * Gives view models a coroutine scope that lives exactly as long as they do.
 */
package com.xw.clear.everymoment.vm.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * launch runs the block on the main thread at once (Main.immediate), in a scope that ends with
 * the view model.
 */
open class BaseViewModel : ViewModel() {
    /**
     * SupervisorJob keeps one failing launch from cancelling the others or the scope itself.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    override fun onCleared() {
        // Cancels every running launch when the view model is cleared; any launch made afterwards
        // starts already cancelled.
        scope.cancel()
    }
}
