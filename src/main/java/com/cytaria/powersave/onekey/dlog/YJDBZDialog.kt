/*
 * Shows a one-button alert whose button calls the listener from setOnBZClickLisenter. Set the
 * listener before the button is tapped, because the lateinit field throws while it is unset. The
 * type argument is ignored.
 */
package com.cytaria.powersave.onekey.dlog

import android.app.Activity
import android.app.AlertDialog

class YJDBZDialog(private val activity: Activity, @Suppress("UNUSED_PARAMETER") type: Int) {
    interface OnBZClickLisenter {
        fun onBzClick()
    }

    private lateinit var onBZClickLisenter: OnBZClickLisenter

    fun setOnBZClickLisenter(onBZClickLisenter: OnBZClickLisenter) {
        this.onBZClickLisenter = onBZClickLisenter
    }

    fun show() = AlertDialog.Builder(activity).setMessage("此功能需要开启相关权限，请在设置中打开")
        .setPositiveButton("去设置") { _, _ -> onBZClickLisenter.onBzClick() }.show()
}
