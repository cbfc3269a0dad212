/*
 * Shows a consent dialog whose text links to the privacy policy and user agreement, and whose two
 * buttons report the user's choice through AgreementCallBack. showAgreementDialog builds the
 * dialog, attaches the listener and the owner activity, then shows it. onCreate sets the layout
 * and window before initView runs, because the views exist only after setContentView. Tapping
 * either link goes through Helper, which records a click flag in MmkvUtil and then opens the
 * matching page.
 */
package com.xw.clear.everymoment.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.umeng.umzid.R
import com.xw.clear.everymoment.R.id
import com.xw.clear.everymoment.ui.wb.WebMKelper
import com.xw.clear.everymoment.util.MmkvUtil
import com.xw.clear.everymoment.util.SpanUtils

class AgreementMKDialog: Dialog {
    /**
     * Set by setCallBack; both buttons dereference it with !!, so a listener must be set before
     * either button is tapped.
     */
    private var mCallBack: AgreementCallBack? = null


    constructor(context: Context) : super(context) {}

    constructor(context: Context, themeResId: Int) : super(
        context,
        themeResId
    ) {
    }

    private fun initView() {
        val tvTitle = findViewById<TextView>(id.tv_title)
        tvTitle.setText("欢迎使用" + context.getString(R.string.app_name))
        val tv_agreement = findViewById<TextView>(id.tv_agreement)
        // With a transparent highlight, pressing a clickable span draws no highlight background.
        tv_agreement.highlightColor = Color.TRANSPARENT
        SpanUtils.with(findViewById<TextView>(id.tv_agreement))
            .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读").append("《隐私政策》")
            .setForegroundColor(Color.parseColor("#48C9E6")).setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.showPrivacy(
                        context
                    )
                }
                // Replaces the colour that super sets with the link colour and keeps the underline
                // on every draw.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            }).append("和").append("《用户服务协议》").setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.showAgreement(
                        context
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            }).append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。").create()
        val tv_cancel = findViewById<TextView>(id.tv_cancel)
        tv_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Cancel reports onDelay but does not dismiss, so the dialog stays open until the
                // listener acts.
                mCallBack!!.onDelay()

            }
        })
        val tv_agree = findViewById<TextView>(id.tv_agree)
        tv_agree.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The listener runs before dismiss, while the dialog is still showing.
                mCallBack!!.onAgree()
                dismiss()

            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(2131427436)
        // Touches outside do not close the dialog, and onKeyDown consumes back, so inside the
        // dialog only the agree button dismisses it.
        setCanceledOnTouchOutside(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
    }

    /**
     * Returns true, so every key is consumed. Back finishes the owner activity, which only
     * showAgreementDialog sets here, so a dialog shown another way ignores back.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                ownerActivity?.finish()
            }
            else -> {
            }
        }
        return true
    }

    fun setCallBack(callBack: AgreementCallBack?) {
        mCallBack = callBack
    }

    interface AgreementCallBack {
        fun onAgree()
        fun onDelay()
    }

    companion object {
        /**
         * A null activity gives a null dialog, and then nothing is shown. The activity!! runs only
         * when the dialog is non-null, which means the activity is non-null too.
         */
        fun showAgreementDialog(activity: Activity?, listener: AgreementCallBack?) {
            val dialog: AgreementMKDialog? =
                activity?.let { AgreementMKDialog(it) };
            if (dialog != null) {
                dialog.setCallBack(listener)
            };
            dialog?.setOwnerActivity(activity!!)
            dialog?.show()
        }
    }

    object Helper {

        /**
         * Both helpers store agreementDialogIsClick as true before opening the page with its key,
         * its title and 1.
         */
        fun showAgreement(context: Context) {
            MmkvUtil.set("agreementDialogIsClick",true)
            WebMKelper.showWeb1(context, "user_agreement", "用户协议", 1)
        }

        fun showPrivacy(context: Context) {
            MmkvUtil.set("agreementDialogIsClick",true)
            WebMKelper.showWeb1(
                context,
                "privacy_agreement",
                "隐私协议",
                1
            )
        }
    }
}
