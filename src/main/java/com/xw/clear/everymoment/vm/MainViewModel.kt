/*
 * ViewModel built from a MainRepository, which it does not keep, holding one private String
 * LiveData.
 */
package com.xw.clear.everymoment.vm

import androidx.lifecycle.MutableLiveData
import app.repository.MainRepository
import com.xw.clear.everymoment.vm.base.BaseViewModel

class MainViewModel(mainhRepository: MainRepository) : BaseViewModel(){

    private val _contnetText = MutableLiveData<String>()
}
