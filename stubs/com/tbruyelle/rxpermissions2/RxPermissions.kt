// Stand-in for RxPermissions, which is not served: emits, for each permission, whether the app holds
// it now, and asks the system for those it lacks.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.reactivex.Observable

class RxPermissions(private val fragment: Fragment) {

    fun requestEach(vararg permissions: String): Observable<Permission> {
        val context = fragment.requireContext()
        val result = permissions.map { Permission(it, ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED) }
        val lacking = result.filter { !it.granted }.map { it.name }
        if (lacking.isNotEmpty()) fragment.requestPermissions(lacking.toTypedArray(), 42)
        return Observable.fromIterable(result)
    }
}
