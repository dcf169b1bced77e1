// Stand-in for JetpackMvvm's parseState (not served): hands a ResultState to the fragment's callbacks.
package me.hgj.jetpackmvvm.ext

import me.hgj.jetpackmvvm.base.fragment.BaseVmDbFragment
import me.hgj.jetpackmvvm.network.AppException
import me.hgj.jetpackmvvm.state.ResultState

fun <T> BaseVmDbFragment<*, *>.parseState(
    resultState: ResultState<T>,
    onSuccess: (T) -> Unit,
    onError: ((AppException) -> Unit)? = null
) {
    // Unlike the library's version, this has no Loading case and no onLoading.
    dismissLoading()
    when (resultState) {
        is ResultState.Success -> onSuccess(resultState.data)
        is ResultState.Error -> onError?.invoke(resultState.error)
    }
}
