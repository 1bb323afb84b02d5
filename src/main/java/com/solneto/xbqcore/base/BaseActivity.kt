/*
 * Base for screens built on a plain Activity that still offers a lifecycle and ViewModels.
 * onCreate sets the layout and reads the binding and view model classes from the subclass's type
 * arguments. It then binds the layout root through the binding's static bind, gets the view model,
 * and calls initView before initObservers. safeHandler sends main-thread messages to
 * processUIMessage.
 */
package com.solneto.xbqcore.base

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ReportFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import java.lang.reflect.ParameterizedType

/**
 * Subclasses must extend this class directly with concrete type arguments, because onCreate reads
 * them from the direct generic superclass.
 */
abstract class BaseActivity<VB : Any, VM : ViewModel> : Activity(), LifecycleOwner, ViewModelStoreOwner {
    /**
     * Must be a LifecycleRegistry: the ReportFragment injected in onCreate only forwards events to
     * a registry.
     */
    override val lifecycle = LifecycleRegistry(this)
    override val viewModelStore = ViewModelStore()
    lateinit var viewBinding: VB
    lateinit var viewModel: VM

    // drops its messages when the activity is destroyed
    val safeHandler: Handler = object : Handler(Looper.getMainLooper()), DefaultLifecycleObserver {
        override fun handleMessage(msg: Message) = processUIMessage(msg)
        override fun onDestroy(owner: LifecycleOwner) = removeCallbacksAndMessages(null)
    }

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initObservers()

    open fun processUIMessage(message: Message?) {}

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReportFragment.injectIfNeededIn(this) // drives the lifecycle, as ComponentActivity does
        // Must come before binding, since bind reads views from the inflated layout.
        setContentView(getLayoutId())
        // types[0] is the binding class and types[1] the view model class; for MainActivity these
        // are ScActivityMainBinding and EmptyViewModel.
        val types = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments
        // The layout root is the single child of the android.R.id.content frame.
        val root = findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        // bind is static, so it is invoked with a null receiver; a binding without bind(View)
        // throws NoSuchMethodException.
        viewBinding = (types[0] as Class<*>).getMethod("bind", View::class.java).invoke(null, root) as VB
        // The default factory builds the model with its no-argument constructor and keeps it in
        // viewModelStore.
        viewModel = ViewModelProvider(this)[types[1] as Class<VM>]
        // initView runs before initObservers, so observers find the views already set up.
        initView()
        initObservers()
    }
}
