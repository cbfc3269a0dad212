// Stand-in for RxPermissions' Permission: the combined answer to one request.
package com.tbruyelle.rxpermissions2

class Permission(val name: String, val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean)
