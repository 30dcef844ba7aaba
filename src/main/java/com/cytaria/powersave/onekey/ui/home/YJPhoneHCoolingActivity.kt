/*
 * Runs a phone-cooling animation and then hands over to YJFinishActivity with from_statu 11. If a
 * cooling was saved less than five minutes ago, it forwards there at once. Otherwise it animates
 * the temperature from the last stored value to a new random one and saves the new value. When the
 * animation ends, the finish screen opens. initData saves the cooling time and posts a "notifi"
 * event, and each pause posts a "show" event.
 */
package com.cytaria.powersave.onekey.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent

import com.bumptech.glide.Glide
import com.cytaria.powersave.onekey.R
import com.cytaria.powersave.onekey.bean.YJMessageWrap
import com.cytaria.powersave.onekey.ui.base.YJBaseActivity
import com.cytaria.powersave.onekey.util.SPUtils
import com.cytaria.powersave.onekey.util.YJACConfig
import com.cytaria.powersave.onekey.util.YJArithUtil
import com.cytaria.powersave.onekey.util.YJStatusBarUtil
import com.cytaria.powersave.onekey.view.NumberAnimTextView
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.yj_hh_activity_cooling_phone.*
import org.greenrobot.eventbus.EventBus

import java.util.Date

class YJPhoneHCoolingActivity : YJBaseActivity() {


    /**
     * The back key is consumed here, so the cooling screen cannot be left with the hardware back
     * key while the animation runs.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun setLayoutId(): Int {
        return R.layout.yj_hh_activity_cooling_phone
    }

    /**
     * A 3-second countdown that ticks each second; neither of its callbacks changes any state.
     */
    private val cdTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            if (this@YJPhoneHCoolingActivity.isFinishing) {
                return
            }
        }

    }


    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "paqlds_dcjw")
        // Cooled within the last five minutes: go straight to the result screen
        if (Date().time - SPUtils.getInstance().getLong("cooling_time") < 5 * 60 * 1000) {
            // The 5 * 60 * 1000 = 300000 ms window means that a cooling saved 120000 ms ago
            // forwards straight to the result screen.
            intent = Intent(this, YJFinishActivity::class.java)
            intent.putExtra("from_statu", 11)
            cdTimer.cancel()
            startActivity(intent)
            finish()
        } else {
            YJStatusBarUtil.setPaddingSmart(this, rl_cooling)
            // 21.8 + r * 5 with r in [0, 1) gives a value in [21.8, 26.8); for example r = 0.4
            // gives 23.8.
            val value = YJArithUtil.round(21.8 + Math.random() * 5, 1)
            ntv_tem.setDuration(5 * 1000)
            // The animation runs from the previously stored temperature to the new value over 5000
            // ms. Storing the new value next means the following run starts from it.
            ntv_tem.animateNumber("${YJACConfig.getInstance().getTemperature()}", "$value")
            YJACConfig.getInstance().setTemperature(value)

            ntv_tem.setPostfixString("℃")


            ntv_tem.setOnEndLisenter(object : NumberAnimTextView.OnEndListener {
                override fun onEndListener() {
                    // This guard keeps a closing activity from launching the finish screen when
                    // the animation ends late.
                    if (this@YJPhoneHCoolingActivity.isFinishing) {
                        return
                    }
                    intent =
                        Intent(this@YJPhoneHCoolingActivity, YJFinishActivity::class.java)
                    intent.putExtra("from_statu", 11)
                    startActivity(intent)
                    finish()
                }
            })
        }
    }

    override fun initData() {
        // Saving the current time here is the timestamp the five-minute check in initView compares
        // against.
        SPUtils.getInstance().put("cooling_time", Date().time)
        EventBus.getDefault().post(YJMessageWrap.getInstance("notifi"))
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().post(YJMessageWrap.getInstance("show"))
    }


    override fun onBackPressed() {
        super.onBackPressed()
        // Back presses that do get here also cancel the countdown and pause Glide image loading
        // for this activity.
        cdTimer.cancel()
        finish()
        Glide.with(this).pauseRequests()
    }
}
