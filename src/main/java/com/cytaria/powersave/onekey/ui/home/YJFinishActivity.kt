/*
 * Shows the completion message for the tool screen that opened it.
 */
package com.cytaria.powersave.onekey.ui.home

import android.os.Bundle
import android.widget.TextView
import com.cytaria.powersave.onekey.R
import com.cytaria.powersave.onekey.ui.base.YJBaseActivity
import com.cytaria.powersave.onekey.util.YJACConfig

/** The result for from_statu: 11 cooling, 12 deep clean, 13 speed up, 14 battery saving. */
class YJFinishActivity : YJBaseActivity() {

    override fun setLayoutId() = R.layout.yj_activity_page

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra reads as 0 and, like 14 or any unknown code, falls to the else text.
        // Code 11 also shows the temperature held by YJACConfig, which is 0.0 until something sets
        // it.
        findViewById<TextView>(R.id.tv_title).text = when (intent.getIntExtra("from_statu", 0)) {
            11 -> "降温完成，当前温度 ${YJACConfig.getInstance().getTemperature()}℃"
            12 -> "深度清理完成"
            13 -> "手机加速完成"
            else -> "省电优化完成"
        }
    }

    override fun initData() {
    }
}
