/*
 * Reuses the count-down layout only for its title while the scan runs. The scan runs on an io
 * thread, and on the main thread the result is stored on AcmkManager before the next screen starts
 * and this one finishes. Disposing in onDestroy drops the result if the user leaves first.
 */
package com.xw.clear.everymoment.ui.home

import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.TextView
import app.settings.AcmkManager
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.ui.base.BaseMKActivity
import com.xw.clear.everymoment.util.StatusBarUtil
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.startActivity
import java.io.File
import java.util.Locale

/** WeChat clean: measures WeChat's cache folders (MB) into junkSize, then opens its count-down. */
class WeMKChatClearActivity : BaseMKActivity() {
    private var disposable: Disposable? = null

    override fun setLayoutId(): Int = R.layout.activity_home_clean

    @Suppress("DEPRECATION")
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<View>(R.id.rl_waste))
        findViewById<View>(R.id.rl_waste).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = "正在扫描微信垃圾"
        // getExternalStorageDirectory is deprecated, hence the suppression; both folders are
        // resolved under it.
        val root = Environment.getExternalStorageDirectory()
        disposable = Single.fromCallable {
            listOf("Android/data/com.tencent.mm/cache", "tencent/MicroMsg")
                .sumOf { dir -> File(root, dir).walk().filter { it.isFile }.sumOf { it.length() } }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { bytes: Long ->
            AcmkManager.getInstance().junkSize = String.format(Locale.US, "%.2f", bytes / 1048576.0).toDouble()
            startActivity<WeMKChatAnimActivity>()
            finish()
        }
    }

    override fun initData() {
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }
}
