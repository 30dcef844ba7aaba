package com.cytaria.powersave.onekey.dlog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

/** Shows a new version and its notes; update opens downloadUrl. A must-update dialog cannot be dismissed. */
class YJDNewVersionDialog(
    private val activity: Activity,
    private val versionId: String?,
    private val versionBody: String?,
    private val downloadUrl: String?,
    private val mustUpdate: Boolean
) {
    fun show() {
        val dialog = AlertDialog.Builder(activity).setTitle("发现新版本 $versionId").setMessage(versionBody)
            .setCancelable(!mustUpdate).setPositiveButton("立即更新", null).show()
        // Set after show, so that the button does not close a must-update dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            if (!mustUpdate) dialog.dismiss()
        }
    }
}
