/*
 * Splash screen that first needs the user's agreement consent, then plays a guide animation and
 * after five seconds opens MainActivity. initView always refreshes the stored agreement URLs
 * first: a matching distribution channel gets fixed values, and any other channel fetches them on
 * an IO coroutine. If consent is already saved it goes straight to next. Otherwise the dialog's
 * agree callback saves consent, initializes the application's SDKs and then continues, while its
 * delay choice closes the screen. next starts the account request and posts the delayed jump on
 * mHandler, and onDestroy clears that handler so the jump cannot fire after the screen is gone.
 */
package com.xw.clear.everymoment.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.account.api.AccountApi
import com.account.api.AccountCallback
import app.settings.AgreementPrefs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.api.ApiMKResult
import com.xw.clear.everymoment.api.ApiMKService
import com.xw.clear.everymoment.api.MKRetrofitClient
import com.xw.clear.everymoment.api.NEW_URL
import com.xw.clear.everymoment.bean.AgreementMKConfig
import com.xw.clear.everymoment.app.MyMKApplication
import com.xw.clear.everymoment.ui.MainActivity
import com.xw.clear.everymoment.ui.base.BaseMKActivity
import com.xw.clear.everymoment.util.ChannelUtil
import com.xw.clear.everymoment.util.MmkvUtil

class SplashActivityZs : BaseMKActivity() {
    val TAG: String = "SplashActivity"
    /**
     * Read from the launching intent's "index" extra in next, defaulting to 0, and passed
     * unchanged to MainActivity in toHome.
     */
    var index = 0
    var isLoaSplash: Boolean? = false
    var isGetLASwitch: Boolean? = false
    /**
     * Main-looper handler that runs mGoMainTask, so goMain and toHome run on the UI thread.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    override fun setLayoutId(): Int {
        return R.layout.activity_splash_new
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Runs before the consent check, so the agreement URLs are refreshed whether or not
        // consent has been given yet.
        getAgreementList()
        val agreementStatus = AgreementPrefs.getAgreementStatus()
        if (agreementStatus) {
            checkAndRequestPermission()
        } else {
            AgreementMKDialog.showAgreementDialog(
                this@SplashActivityZs,
                object : AgreementMKDialog.AgreementCallBack {
                    override fun onAgree() {
                        // Consent is stored first, then the application's SDKs are initialized,
                        // and only then does the flow continue, so the account request in next
                        // starts after SDK initialization.
                        AgreementPrefs.setAgreementStatus(true)
                        (MyMKApplication.CONTEXT as MyMKApplication).initSDK()
                        checkAndRequestPermission()
                    }

                    // Closes the splash without starting MainActivity; consent is not saved on
                    // this path.
                    override fun onDelay() {
                        finish()
                    }
                })
        }
    }


    override fun initData() {

    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        next()
    }

    /**
     * Reached only through checkAndRequestPermission, either directly from initView or after the
     * user agrees in the dialog.
     */
    fun next() {
        getAccountInfro()
        findViewById<LinearLayout>(R.id.ll_splash_ani).visibility = View.VISIBLE
        // skipMemoryCache(true) keeps the decoded animation out of Glide's memory cache, so each
        // splash loads it afresh.
        Glide.with(this)
            .load(R.drawable.guide_ani)
            .skipMemoryCache(true)
            .into(findViewById<ImageView>(R.id.iv_ani))

        index = intent.getIntExtra("index",0)
        // A fixed 5000 ms wait; neither the agreement fetch nor the account request is awaited
        // before the jump.
        mHandler.postDelayed(mGoMainTask, 5000)
    }
    private val mGoMainTask = object : Runnable {
        override fun run() {

            goMain()
        }
    }

    private fun getAgreementList() {
        // Channels whose name contains this substring get fixed URLs for all four keys and skip
        // the network request entirely.
        if (ChannelUtil.getChannel(this).contains("baidu")){
            MmkvUtil.set("privacy_agreement","https://h5.protocol.example/protocol-config/mkql/3b2780286e344e0289a2466d81e3eb5f.html")
            MmkvUtil.set("user_agreement","https://h5.protocol.example/protocol-config/mkql/61445b3335a14b9780200405d932720e.html")
            MmkvUtil.set("sdk_list_agreement","https://h5.protocol.example/protocol-config/comm/422d7ea39afe448898c771c2d5652ef5.html")
            MmkvUtil.set("detailed_list_agreement","https://h5.protocol.example/protocol-config/comm/30e43258fc7541edb9b37721a28d9364.html")
            return
        }
        // This coroutine scope is not tied to the activity, so the fetch can complete and write
        // preferences after the splash has finished.
        CoroutineScope(Dispatchers.IO).launch {
            // Any exception from building the client, making the call or reading the result is
            // caught and dropped, leaving previously stored URLs unchanged.
            try {
                val mRetrofitClient = MKRetrofitClient(NEW_URL)
                val mRetrofitService: ApiMKService = mRetrofitClient.getService()
                val reuslt: ApiMKResult<List<AgreementMKConfig>> = mRetrofitService.getAgreementConfig()
                // Nothing is written unless the code is 200 and data is non-null.
                if (reuslt.code == 200) {
                    if (reuslt.data != null) {
                        // protocolType 1, 2, 7 and 8 map to the privacy, user, SDK-list and
                        // detailed-list keys, and null entries and other types are skipped. If a
                        // type repeats, the later entry wins: [type 2 url A, type 2 url B] leaves
                        // user_agreement = B.
                        for (agreementMKConfig in reuslt.data!!) {
                            if (agreementMKConfig != null && agreementMKConfig.protocolType == 1) {
                                MmkvUtil.set("privacy_agreement", agreementMKConfig.protocolUrl)
                            }
                            if (agreementMKConfig != null && agreementMKConfig.protocolType == 2) {
                                MmkvUtil.set("user_agreement", agreementMKConfig.protocolUrl)
                            }
                            if (agreementMKConfig != null && agreementMKConfig.protocolType == 7) {
                                MmkvUtil.set("sdk_list_agreement", agreementMKConfig.protocolUrl)
                            }
                            if (agreementMKConfig != null && agreementMKConfig.protocolType == 8) {
                                MmkvUtil.set("detailed_list_agreement", agreementMKConfig.protocolUrl)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
    private fun getAccountInfro() {
        // Only baiduInfro is overridden here, and its two strings are stored under "ak" and "sk".
        // Other callbacks keep the base AccountCallback behaviour.
        AccountApi.request("mkql",false, callback = object : AccountCallback() {
            override fun baiduInfro(ak: String, sk: String) {
                MmkvUtil.set("ak", ak)
                MmkvUtil.set("sk", sk)
            }

        })
    }

    fun goMain() {
        toHome()
    }


    override fun onDestroy() {
        super.onDestroy()
        // The null token removes every pending callback and message, including a not-yet-run
        // mGoMainTask.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back events are consumed so the user cannot leave the splash with Back; all other keys
        // go to the default handling.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            //屏蔽返回键
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Sends tag "splash", the index from next and fromTag 1. CLEAR_TOP drops any activities above
     * an existing MainActivity in the task, and finish removes the splash from the back stack.
     */
    fun toHome() {
        val intent = Intent(this,MainActivity::class.java)
        intent.putExtra("tag","splash")
        intent.putExtra("index",index)
        intent.putExtra("fromTag",1)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }
}
