/*
 * Base activity: onCreate sets the setLayoutId layout, then runs initView and then initData, so
 * initData sees the views that initView prepared.
 */
package com.cytaria.powersave.onekey.ui.base

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

abstract class YJBaseActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()
}
