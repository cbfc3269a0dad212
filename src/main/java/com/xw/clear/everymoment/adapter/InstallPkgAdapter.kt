/*
 * Binds installable package entries to list rows, showing an icon, name, human-readable size and a
 * selection mark. Icon lookup falls back in three steps: the icon already held by the item, then
 * the icon read from the archive at item.sourceDir, then the bundled package logo.
 */
package com.xw.clear.everymoment.adapter

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.text.format.Formatter
import android.widget.ImageView
import app.common.bean.InstallPkgItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xw.clear.everymoment.R

class InstallPkgAdapter(context: Context) : BaseQuickAdapter<InstallPkgItem, BaseViewHolder>(R.layout.mkql_module_pkg_item) {

    override fun convert(holder: BaseViewHolder, item: InstallPkgItem) {
        val ivIcon = holder.getView<ImageView>(R.id.iv_icon)
        val ivChoose = holder.getView<ImageView>(R.id.iv_choose)

        val icon = item.icon
        if (icon != null) {
            ivIcon.setImageDrawable(icon)
        } else {
            // The constructor parameter is not stored as a property, so this context is the one
            // inherited from BaseQuickAdapter. Without a cached icon, the archive is parsed again
            // every time this row is bound.
            val apkIcon = loadApkIcon(context, item.sourceDir)
            if (apkIcon != null) {
                ivIcon.setImageDrawable(apkIcon)
            } else {
                ivIcon.setImageResource(R.mipmap.mkql_module_pkg_logo)
            }
        }

        holder.setText(R.id.tv_file_name, item.name)
        holder.setText(R.id.tv_duration, Formatter.formatFileSize(context, item.size))
        ivChoose.isSelected = item.isSelected
    }

    fun loadApkIcon(context: Context, apkPath: String): Drawable? {
        val pm: PackageManager = context.packageManager
        val info: PackageInfo? = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES)
        if (info != null) {
            // loadIcon resolves resources through these paths, so for an archive that is not
            // installed they are pointed at the file itself before the icon is loaded.
            val appInfo: ApplicationInfo = info.applicationInfo
            appInfo.sourceDir = apkPath

            appInfo.publicSourceDir = apkPath
            return try {
                appInfo.loadIcon(pm)
            } catch (e: OutOfMemoryError) {
                null
            }
        }
        return null
    }
}
