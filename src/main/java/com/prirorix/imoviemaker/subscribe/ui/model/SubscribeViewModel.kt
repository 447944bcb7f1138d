/*
 * Keeps the subscription config and entrance type passed in at construction, and publishes each of
 * them as LiveData whose value is set once in init. The nested Factory carries both arguments,
 * because ViewModelProvider cannot build this class without them.
 */
package com.prirorix.imoviemaker.subscribe.ui.model

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.prirorix.imoviemaker.remote.abtest.bean.SubscribeCfgBean
import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance

class SubscribeViewModel(
    private val cfgBean: SubscribeCfgBean, private val entranceType: SubscribeEntrance
) : ViewModel() {

    val cfgLiveData = MutableLiveData<SubscribeCfgBean>()
    val entranceLiveData = MutableLiveData<SubscribeEntrance>()

    init {
        cfgLiveData.value = cfgBean
        entranceLiveData.value = entranceType
    }

    class Factory(
        private val cfgBean: SubscribeCfgBean, private val entranceType: SubscribeEntrance
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SubscribeViewModel(cfgBean, entranceType) as T
        }
    }

}
