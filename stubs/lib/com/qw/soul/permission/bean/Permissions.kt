// Stand-in for SoulPermission's Permissions: the permission names of one request.
package com.qw.soul.permission.bean

class Permissions private constructor(internal val names: Array<out String>) {
    companion object {
        @JvmStatic
        fun build(vararg names: String) = Permissions(names)
    }
}
