// Stand-in for JetpackMvvm's ResultState (not served): a request's state as a view model posts it.
package me.hgj.jetpackmvvm.state

import androidx.lifecycle.MutableLiveData
import me.hgj.jetpackmvvm.network.AppException

/**
 * Has no Loading state, unlike the library's ResultState.
 */
sealed class ResultState<out T> {
    data class Success<out T>(val data: T) : ResultState<T>()
    data class Error(val error: AppException) : ResultState<Nothing>()

    companion object {
        fun <T> onAppError(error: AppException): ResultState<T> = Error(error)
    }
}

/** Posts [data] as a success; call it on the main thread. */
fun <T> paresResult(result: MutableLiveData<ResultState<T>>, data: T) {
    result.value = ResultState.Success(data)
}
