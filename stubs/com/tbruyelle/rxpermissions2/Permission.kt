// Stand-in for RxPermissions, which is not served: one permission and whether the app holds it.
package com.tbruyelle.rxpermissions2

class Permission(val name: String, val granted: Boolean)
