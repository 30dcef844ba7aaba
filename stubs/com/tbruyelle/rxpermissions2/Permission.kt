// Stand-in for RxPermissions, which is not served: permissions and whether the app holds them.
package com.tbruyelle.rxpermissions2

class Permission(val name: String, val granted: Boolean)
