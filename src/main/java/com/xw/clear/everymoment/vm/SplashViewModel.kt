/*
 * Empty ViewModel whose constructor takes a SplashRepository but keeps no reference to it.
 */
package com.xw.clear.everymoment.vm

import app.repository.SplashRepository
import com.xw.clear.everymoment.vm.base.BaseViewModel

class SplashViewModel(splashhRepository: SplashRepository): BaseViewModel() {
}
