// Stand-in for JetpackMvvm's BaseViewModel (not served): the view models' common base.
package me.hgj.jetpackmvvm.base.viewmodel

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
