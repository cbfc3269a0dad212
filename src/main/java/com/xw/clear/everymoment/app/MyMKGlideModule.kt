/*
 * Sets Glide's app-wide defaults: it turns off manifest module parsing and builds default request
 * options once. The options pick a decode format from the device's RAM class and forbid hardware
 * bitmaps.
 */
package com.xw.clear.everymoment.app

import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context

import com.bumptech.glide.load.DecodeFormat

@GlideModule
class MyMKGlideModule : AppGlideModule() {
    // 是否解析AndroidManifest.xml
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    // Glide Options
    @SuppressLint("CheckResult")
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        //Apply global options
        val defaultRequestOptions = RequestOptions()
        //Check ram
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // On a low-RAM device RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so a
        // 1000x1000 bitmap needs about 2 MB instead of 4 MB.
        defaultRequestOptions.applyDefaults(if (activityManager.isLowRamDevice) DecodeFormat.PREFER_RGB_565 else DecodeFormat.PREFER_ARGB_8888, builder)
    }

    @SuppressLint("CheckResult")
    fun RequestOptions.applyDefaults(decodeFormat: DecodeFormat, builder: GlideBuilder) {
        //Decode format
        format(decodeFormat)
        //No hardware bitmaps
        disallowHardwareConfig()
        builder.setDefaultRequestOptions(this)
    }
}
