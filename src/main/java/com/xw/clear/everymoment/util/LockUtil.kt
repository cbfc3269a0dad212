/*
 * Checks usage-stats access: whether the system offers a screen to grant it, and whether this app
 * already holds it.
 */
package com.xw.clear.everymoment.util

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process
import android.provider.Settings

object LockUtil {
    /**
     * Whether the device has a usage-access settings screen.
     */
    fun isNoOption(c: Context): Boolean {
        val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        // A device with no activity for this action returns false, so there is no screen to send
        // the user to.
        return c.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()
    }

    /**
     * Whether usage-stats access is granted to this app.
     */
    fun isStatAccessPermissionSet(c: Context): Boolean {
        val appOps = c.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), c.packageName)
        // MODE_DEFAULT leaves the decision to the permission itself, so the PACKAGE_USAGE_STATS
        // grant is checked instead. Any other mode counts only when it is MODE_ALLOWED.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return c.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED
        }
        return mode == AppOpsManager.MODE_ALLOWED
    }
}
