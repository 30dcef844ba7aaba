/*
 * Runs one timed tool screen and then replaces it with the result screen. The defaults give the
 * class the no-argument constructor that Android needs to create it, and subclasses change only
 * the title and the code they pass on.
 */
package com.cytaria.powersave.onekey.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import com.cytaria.powersave.onekey.R
import com.cytaria.powersave.onekey.ui.base.YJBaseActivity

/** A tool screen: shows its name, and after three seconds its result in YJFinishActivity. */
open class YJDeepClearActivity(private val nameId: Int = R.string.deep_clean, private val fromStatu: Int = 12) : YJBaseActivity() {

    /**
     * Three seconds with one-second ticks that do nothing; only onFinish matters.
     */
    private val cdTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            // from_statu tells YJFinishActivity which text to show; for example, 12 gives the
            // deep-clean line. finish keeps this screen off the back stack.
            startActivity(Intent(this@YJDeepClearActivity, YJFinishActivity::class.java).putExtra("from_statu", fromStatu))
            finish()
        }
    }

    override fun setLayoutId() = R.layout.yj_activity_page

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).setText(nameId)
    }

    override fun initData() {
        cdTimer.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled so that onFinish cannot open YJFinishActivity after the user has left.
        cdTimer.cancel()
    }
}
