/*
 * Shows a one-button alert whose button calls onClickAgree on the listener from setOnClickListen.
 * That listener must be set first, because the unset lateinit field throws when the button is
 * tapped.
 */
package com.cytaria.powersave.onekey.dlog

import android.app.AlertDialog
import android.content.Context

class YJSettingPermissionDialog(private val context: Context) {
    interface OnClickListen {
        fun onClickAgree()
    }

    private lateinit var onClickListen: OnClickListen

    fun setOnClickListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    fun show() = AlertDialog.Builder(context).setMessage("此开关需要修改系统设置的权限，请在接下来的页面中允许")
        .setPositiveButton("同意") { _, _ -> onClickListen.onClickAgree() }.show()
}
