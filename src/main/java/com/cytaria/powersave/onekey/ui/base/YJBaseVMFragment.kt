/*
 * Base fragment. It inflates setLayoutResId without attaching it to the container; then
 * onViewCreated gets the view model from initVM and runs initView, initData and startObserve in
 * that order.
 */
package com.cytaria.powersave.onekey.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

abstract class YJBaseVMFragment<VM : ViewModel> : Fragment() {
    protected lateinit var mViewModel: VM

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(setLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned before the three hooks so that each of them can use mViewModel; reading it
        // earlier, for example in onCreateView, throws because it is lateinit.
        mViewModel = initVM()
        initView()
        initData()
        startObserve()
    }

    abstract fun setLayoutResId(): Int

    abstract fun initVM(): VM

    abstract fun initView()

    abstract fun initData()

    abstract fun startObserve()
}
