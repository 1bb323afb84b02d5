/*
 * Fetches the server configs on a background thread and caches them on success. In both cases it
 * posts an ApiResponse to configsLiveData, so observers learn that the fetch ended and whether it
 * worked.
 */
package com.solneto.xbqcore.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.solneto.xbqcore.net.Api
import com.solneto.xbqcore.net.ApiResponse
import com.solneto.xbqcore.utils.CacheUtils
import org.json.JSONObject
import kotlin.concurrent.thread

class LoginViewModel : ViewModel() {
    val configsLiveData = MutableLiveData<ApiResponse>()

    fun getConfigs() {
        thread {
            // Any network or parsing failure gives null.
            val configs = runCatching { JSONObject(Api.request("configs")) }.getOrNull()
            configs?.let { CacheUtils.saveConfigs(it) }
            // postValue because this runs off the main thread; on failure the earlier cached
            // configs stay in place.
            configsLiveData.postValue(ApiResponse(configs != null))
        }
    }
}
