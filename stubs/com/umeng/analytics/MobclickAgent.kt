// Stand-in for Umeng analytics, which is not served: the events are logged, not sent.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    fun onEvent(context: Context, eventId: String) {
        Log.d("MobclickAgent", eventId)
    }
}
