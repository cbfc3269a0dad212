/*
 * On click, requests READ_EXTERNAL_STORAGE through SoulPermission. If the permission is granted,
 * an interstitial ad is loaded. If it is refused, a PermissionDeniedDialog is shown with argument
 * 0.
 */
package com.xw.clear.everymoment.ui.mine

import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.qw.soul.permission.SoulPermission
import app.common.ActivityUtils
import app.ui.dialog.PermissionDeniedDialog

import android.Manifest
import android.view.View

/**
 * 存储权限点击监听器
 */
class StoragePermissionClickListener(private val activity: ProtectMKActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // The permission check runs before any ad load, so the interstitial is only requested once
        // every listed permission is granted.
        SoulPermission.getInstance().checkAndRequestPermissions(
            Permissions.build(Manifest.permission.READ_EXTERNAL_STORAGE),
            object : CheckRequestPermissionsListener {
                override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                    ActivityUtils.loadGgInterstitial(activity) {
                    }
                }

                override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                    // A new dialog instance is created and shown on each denial.
                    PermissionDeniedDialog(activity, 0).show()
                }
            }
        )
    }
}
