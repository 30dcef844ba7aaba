/*
 * Lets the user pick a mode, stores the choice and closes. The caller learns the choice only from
 * the stored flags.
 */
package com.cytaria.powersave.onekey.ui.home

import android.os.Bundle
import android.view.View
import com.cytaria.powersave.onekey.R
import com.cytaria.powersave.onekey.ui.base.YJBaseActivity
import com.cytaria.powersave.onekey.util.YJMmkvUtil

/** Smart power saving (mode_type 2: the one-key switch flags) or custom (mode_type 0: the switches as they are). */
class ModeActivity : YJBaseActivity() {

    override fun setLayoutId() = R.layout.yj_activity_mode

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.tv_mode_smart).setOnClickListener {
            // Smart mode rewrites the flags before picking: light_level 4, shock on, and the other
            // four switches off.
            YJMmkvUtil.set("light_level", 4)
            YJMmkvUtil.set("shock", true)
            listOf("synchro", "bluetooth", "screen_rotation", "location_service").forEach { YJMmkvUtil.set(it, false) }
            pick(2)
        }
        findViewById<View>(R.id.tv_mode_custom).setOnClickListener { pick(0) }
    }

    private fun pick(modeType: Int) {
        YJMmkvUtil.set("mode_type", modeType)
        // Both buttons return RESULT_OK with no data. The choice exists only in mode_type and the
        // flags, so a caller must read them back from YJMmkvUtil.
        setResult(RESULT_OK)
        finish()
    }

    override fun initData() {
    }
}
