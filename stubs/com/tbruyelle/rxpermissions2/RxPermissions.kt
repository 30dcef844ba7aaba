// Stand-in for RxPermissions, which is not served: emits whether the app holds all the permissions
// now, and asks the system for those it lacks.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.reactivex.Observable

class RxPermissions(private val fragment: Fragment) {

    fun requestEachCombined(vararg permissions: String): Observable<Permission> {
        val context = fragment.requireContext()
        val lacking = permissions.filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
        if (lacking.isNotEmpty()) fragment.requestPermissions(lacking.toTypedArray(), 42)
        return Observable.just(Permission(permissions.joinToString(), lacking.isEmpty()))
    }
}
