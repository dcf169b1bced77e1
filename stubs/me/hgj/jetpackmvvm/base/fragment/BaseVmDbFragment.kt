// Stand-in for JetpackMvvm's BaseVmDbFragment (not served): makes the VM type argument's view model,
// binds layoutId() with DB's static bind(View), and calls lazyLoadData once when first shown.
package me.hgj.jetpackmvvm.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import java.lang.reflect.ParameterizedType

@Suppress("UNCHECKED_CAST")
abstract class BaseVmDbFragment<VM : BaseViewModel, DB : Any> : Fragment() {

    lateinit var mViewModel: VM
    lateinit var mDatabind: DB
    private var isFirst = true
    private val typeArguments get() = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments

    abstract fun layoutId(): Int
    abstract fun initView(savedInstanceState: Bundle?)
    abstract fun lazyLoadData()
    abstract fun createObserver()
    abstract fun showLoading(message: String)
    abstract fun dismissLoading()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(layoutId(), container, false)
        // Calls the type argument's static bind(View) by reflection, whereas the library inflates
        // with DataBindingUtil.
        mDatabind = (typeArguments[1] as Class<*>).getMethod("bind", View::class.java).invoke(null, view) as DB
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProvider(this).get(typeArguments[0] as Class<VM>)
        initView(savedInstanceState)
        createObserver()
    }

    override fun onResume() {
        super.onResume()
        if (isFirst) {
            isFirst = false
            lazyLoadData()
        }
    }
}
