/*
 * Shows short or long toasts through the application context, so callers need no activity, but the
 * app must already be created.
 */
package com.cytaria.powersave.onekey.util

import android.widget.Toast
import com.cytaria.powersave.onekey.app.YJMyxApplication

object ToastUtils {
    fun showShort(text: String) = Toast.makeText(YJMyxApplication.appContext(), text, Toast.LENGTH_SHORT).show()

    fun showLong(text: String) = Toast.makeText(YJMyxApplication.appContext(), text, Toast.LENGTH_LONG).show()
}
