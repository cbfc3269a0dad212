/*
 * Shows a web page inside the app: the intent's "title" extra fills the title bar, the back view
 * finishes the screen, and the "url" extra is loaded into the page view.
 */
package com.xw.clear.everymoment.ui.wb

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.ui.base.BaseMKActivity

/**
 * The in-app web page of WebMKelper: a title bar with back, and the page.
 */
class WebMKActivity : BaseMKActivity() {

    override fun setLayoutId(): Int = R.layout.activity_web

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<TextView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val webView = findViewById<WebView>(R.id.web_view)
        // A plain WebViewClient makes links open inside this WebView rather than in another app.
        webView.webViewClient = WebViewClient()
        // A missing "url" extra loads an empty string.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
