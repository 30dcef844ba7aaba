// Stand-in for Anko, which is not served: the startActivity<T>() form that the app calls on a Context.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent

inline fun <reified T : Activity> Context.startActivity() = startActivity(Intent(this, T::class.java))
