/*
 * Shows one photo, sends it to a translation service and displays the translated image the service
 * returns, letting the user switch between the original and the translation and save the
 * translation. initView reads the photo and language choice from the intent and calls
 * startTranslation. That method compresses the photo with Luban, gets a token on an IO coroutine
 * using the stored ak and sk (fetching them through getAccountInfro when they are missing), then
 * hands a multipart request to the view model. startObserve turns translationResponse into a
 * decoded bitmap, or errorState into a reset and the no-text dialog. pasteImg, decodedByte and
 * type are shared state: the save and toggle handlers act only once a decoded result exists.
 */
package com.xw.clear.everymoment.ui.translation

import com.account.helper.AccountInfoHelper
import com.account.helper.OnAccountInfoListener
import app.ui.dialog.CommonConfirmDialog

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.View

import com.bumptech.glide.Glide
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.api.MKRetrofitClient
import com.xw.clear.everymoment.api.NEW_URL
import com.xw.clear.everymoment.ui.base.BaseMKVMActivity
import com.xw.clear.everymoment.util.FileUtil
import com.xw.clear.everymoment.util.MmkvUtil
import com.xw.clear.everymoment.util.RxUtils
import com.xw.clear.everymoment.util.StatusBarUtil
import com.xw.clear.everymoment.util.ToastUtils
import com.xw.clear.everymoment.vm.MKTranslationViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_translation.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.koin.androidx.viewmodel.ext.android.getViewModel

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * The screen has three states, driven by view visibility: scanning (scanner_view and iv_close
 * shown), result (tv_agin_shoot and tv_save shown), and error (result cleared, dialog shown).
 */
class MKTranslationActivity : BaseMKVMActivity<MKTranslationViewModel>() {

    /**
     * Shared by the retake button and showBackTip, so each caller sets its own listener, title and
     * content every time it shows the dialog.
     */
    private var commonTipDialog: CommonConfirmDialog? = null
    private var noTextTipDialog: CommonConfirmDialog? = null
    /**
     * Holds the hint timer started by downTime; it is disposed before a new timer starts and in
     * onDestroy.
     */
    private var progressDisposable: Disposable? = null

    private var photos: MKPhotoAlbumBean? = null
    private var contentType: Int = 0
    /**
     * Defaults apply only when the activity has no intent; otherwise the intent extras replace all
     * four values.
     */
    private var from = "auto"
    private var to = "en"
    private var fromTxt = "自动检测"
    private var toTxt = "英语"

    /**
     * 1 while the translated image is shown, 0 while the original is shown; downTime stores the
     * value that the image toggle reads.
     */
    private var type = 1
    /**
     * Base64 image text from the last response; null or empty means there is no result yet, and
     * the error observer empties it.
     */
    private var pasteImg: String? = null
    private var decodedByte: Bitmap? = null
    private var isLoad = false

    /**
     * Created on first use and kept, so the same dialog is reshown on later taps.
     */
    var translationDialog: TranslationDialog? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_translation
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        MmkvUtil.set("isFirst", true)

        iv_close.setOnClickListener {
            showBackTip()
        }

        iv_back.setOnClickListener {
            showBackTip()
        }

        iv_close.setOnClickListener {
            showBackTip()
        }


        if (intent != null) {
            photos = intent.getParcelableExtra("photos")
            contentType = intent.getIntExtra("contentType", 0)
            from = intent.getStringExtra("from").toString()
            to = intent.getStringExtra("to").toString()
            fromTxt = intent.getStringExtra("fromTxt").toString()
            toTxt = intent.getStringExtra("toTxt").toString()

            tv_form.text = fromTxt
            tv_to.text = toTxt
        }
        var bean = photos
        // Translation starts as soon as a photo arrives; paths must hold at least one entry or the
        // [0] access throws.
        if (bean != null) {
            Glide.with(this).load(bean.paths!![0]).into(iv_translation_content)
            startTranslation()
        }

        //点击事件
        RxUtils.doubleClick(tv_agin_shoot, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (commonTipDialog == null) {
                    commonTipDialog = CommonConfirmDialog(
                        this@MKTranslationActivity,
                        "重拍替换",
                        "重拍替换将删除当前图片，确定重拍吗？"
                    )
                }
                // The texts are set again on each tap because showBackTip may have changed them on
                // the shared instance.
                commonTipDialog!!.apply {
                    setConfirmListener(object : CommonConfirmDialog.OnConfirmListener {
                        override fun onClickConfrim() {
                            finish()
                        }

                    })
                    show()
                    setTitle("重拍替换")
                    setContent("重拍替换将删除当前图片，确定重拍吗？")
                }
            }
        })

        RxUtils.doubleClick(tv_save, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Saving needs both the Base64 text and a decoded bitmap; without them the no-text
                // tip is shown instead.
                if (pasteImg.isNullOrEmpty() || decodedByte==null) {
                    showTip()
                    return
                }
                if(isLoad){
                    return
                }
                showView()
            }
        })

        RxUtils.doubleClick(iv_translation_content, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (pasteImg.isNullOrEmpty() || decodedByte==null) {
                    return
                }
                // Example: right after a result type is 1, so the first tap loads the original
                // photo and sets 0, and the next tap shows decodedByte again and sets 1.
                if (type == 1) {
                    var bean = photos
                    if (bean != null) {
                        Glide.with(this@MKTranslationActivity).load(bean.paths!![0])
                            .into(iv_translation_content)
                    }
                    type = 0
                } else {
                    iv_translation_content.setImageBitmap(decodedByte)
                    type = 1

                }
                // The running hint timer is cancelled so that its completion cannot hide the new
                // hint early; downTime then shows the hint text that matches the new type.
                progressDisposable?.dispose()
                downTime(type)

            }
        })

        RxUtils.doubleClick(ly_translation, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (translationDialog == null) {
                    translationDialog = TranslationDialog(this@MKTranslationActivity, mViewModel)
                }
                translationDialog!!.showDialog(supportFragmentManager)
                // The listener is attached on every tap; a confirmed choice replaces the language
                // codes and labels, then translates the same photo again.
                translationDialog!!.setOnSelectButtonListener(object : TranslationDialog.OnSelectContentListener {
                    override fun sure(
                        mfrom: String,
                        mto: String,
                        mfromTxt: String,
                        mtoTxt: String
                    ) {
                        from = mfrom
                        to = mto
                        fromTxt = mfromTxt
                        toTxt = mtoTxt
                        tv_form.text = mfromTxt
                        tv_to.text = mtoTxt
                        startTranslation()
                    }

                })
            }
        })
    }



    /**
     * 启动翻译
     */
    fun startTranslation() {
        // Puts the screen in its scanning state; startObserve reverses this on success, and on
        // failure shows the result buttons' hidden state plus the tip.
        tv_agin_shoot.visibility = View.GONE
        tv_save.visibility = View.GONE
        iv_close.visibility = View.VISIBLE
        scanner_view.setText("")
        scanner_view.visibility = View.VISIBLE
        //去转换文件
        Luban.with(this).load(photos!!.paths!![0]).ignoreBy(100).setCompressListener(object :
            OnCompressListener {
            override fun onStart() {
            }

            override fun onSuccess(file: File) {
                val appId = MmkvUtil.getString("ak")
                val apiSecret = MmkvUtil.getString("sk")
                if (!appId.isNullOrEmpty() && !apiSecret.isNullOrEmpty()) {
                    // The token is fetched again on every run with the stored ak and sk as client
                    // credentials. A failed token request, or one that gives no token, ends in the
                    // same error state as a failed translation.
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            // Token request fields: the stored ak and sk are sent as client_id and
                            // client_secret with the client_credentials grant.
                            val fieldMap = HashMap<String, Any>()
                            fieldMap["client_id"] = appId
                            fieldMap["client_secret"] = apiSecret
                            fieldMap["grant_type"] = "client_credentials"
                            val tokenAPI = MKRetrofitClient(NEW_URL).getService()
                            val tokenResponse = tokenAPI.getToken(fieldMap)
                            val token = tokenResponse.access_token
                            if (!token.isNullOrEmpty()) {
                                // Each text field becomes its own RequestBody through getMutil; v
                                // and paste are fixed at "3" and "1", while from and to follow the
                                // current selection. The image goes as the "image" part.
                                val paramMap = HashMap<String, RequestBody>()
                                paramMap["from"] = getMutil(from)
                                paramMap["to"] = getMutil(to)
                                paramMap["v"] = getMutil("3")
                                paramMap["paste"] = getMutil("1")
                                // The outcome reaches the screen only through the observers in
                                // startObserve.
                                mViewModel.getTranslation(token, paramMap, getMultPart(file, "image"))
                            } else mViewModel.errorState.postValue(true)
                        } catch (e: Exception) {
                            mViewModel.errorState.postValue(true)
                        }
                    }
                } else {
                    // Without stored keys, getAccountInfro saves the ak and sk it receives and,
                    // when both are present, calls startTranslation again.
                    getAccountInfro()
                }
            }

            // A compression failure ends in the same error state as a failed request.
            override fun onError(e: Throwable) {
                Log.v("baiudorc", e.message.toString())
                mViewModel.errorState.postValue(true)
            }
        }).launch()


    }

    /**
     * 获取form -data
     */
    fun getMultPart(file: File, params: String): MultipartBody.Part {
        val requestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
        return MultipartBody.Part.createFormData(params, file.name, requestBody)
    }

    /**
     * 获取RequestBody
     */
    fun getMutil(obj: String): RequestBody {
        // Wraps a plain string as a request body tagged multipart/form-data, one per text field of
        // the translation request.
        val mediaType = "multipart/form-data".toMediaTypeOrNull()
        return obj.toRequestBody(mediaType)
    }

    override fun initData() {

    }

    override fun initVM(): MKTranslationViewModel =
        getViewModel(MKTranslationViewModel::class, null, null)

    override fun startObserve() {


        // A null response or an empty pasteImg changes nothing, so the screen stays in its
        // scanning state.
        mViewModel.translationResponse.observe(this, {
            pasteImg = it?.pasteImg
            if (!pasteImg.isNullOrEmpty()) {
                tv_agin_shoot.visibility = View.VISIBLE
                tv_save.visibility = View.VISIBLE
                iv_close.visibility = View.GONE
                scanner_view.visibility = View.GONE
                ToastUtils.showShort("翻译成功")
                // DEFAULT Base64 decoding; if the bytes are not an image, decodeByteArray returns
                // null and the save and toggle handlers then do nothing.
                var decodedString: ByteArray = Base64.decode(pasteImg, Base64.DEFAULT)
                decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size);
                iv_translation_content.setImageBitmap(decodedByte)
                // The translated image is now shown, so the hint starts in mode 1.
                downTime(1)
            }
        })



        // Only true is acted on; the cleared result makes both the save button and the image
        // toggle treat the screen as having no translation.
        mViewModel.errorState.observe(this, {
            if (it == true) {
                decodedByte = null
                pasteImg = ""
                tv_agin_shoot.visibility = View.GONE
                tv_save.visibility = View.GONE
                iv_close.visibility = View.VISIBLE
                showTip()
            }
        })
    }


    private fun showBackTip() {
        if (commonTipDialog == null) {
            commonTipDialog = CommonConfirmDialog(
                this,
                "提示",
                "返回将放弃已拍摄页面，确认返回吗？"
            )
        }
        commonTipDialog!!.apply {
            setConfirmListener(object : CommonConfirmDialog.OnConfirmListener {
                // Confirming leaves without saving anything.
                override fun onClickConfrim() {
                    finish()
                }

            })
            show()
            setTitle("提示")
            setContent("返回将放弃已拍摄页面，确认返回吗？")
        }
    }

    private fun showTip() {
        if (noTextTipDialog == null) {
            noTextTipDialog = CommonConfirmDialog(
                this,
                "",
                "没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确",
                false
            )
        }
        // Confirming closes the screen, so after a failure the user leaves rather than retrying
        // here.
        noTextTipDialog!!.apply {
            show()
            setConfirmListener(object : CommonConfirmDialog.OnConfirmListener {
                override fun onClickConfrim() {
                    finish()
                }
            })
        }
    }

    private fun showView() {
        save()
    }

    /**
     * 保存图片
     */
    private fun save() {
        // saveBitmap writes JPEG data, hence the .jpg name.
        val saveSDFile = FileUtil.getSaveSdFile(this, System.currentTimeMillis().toString() + ".jpg")
        run {
            if (saveBitmap(decodedByte!!, saveSDFile)) {
                val contentValues = ContentValues()
                // The media entry points at the file by its absolute path through the DATA column.
                contentValues.put(MediaStore.MediaColumns.DATA, saveSDFile.absolutePath)
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                // The scan broadcast runs only after a successful write.
                contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )
                this@MKTranslationActivity.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + saveSDFile.absolutePath)
                    )
                )
            }
        }
        // Result code 999 and finish happen even when the write failed.
        setResult(999, Intent())
        finish()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Only request 600 answered with 601 and carrying data replaces the photo.
            if (requestCode == 600 && resultCode == 601 && data != null) {
                val beans = data.getParcelableExtra<MKPhotoAlbumBean>("photos")!!
                // The first path of the current photo is overwritten before the null checks below;
                // any exception here, for example from a null photos or paths, is swallowed by the
                // empty catch.
                photos!!.paths!![0] = beans.paths!![0]
                if (beans.paths != null) {
                    if (beans.paths!!.size > 0) {
                        val photos = photos
                        if (photos != null) {
                            Glide.with(this).load(photos.paths!![0])
                                .into(iv_translation_content)
                            // The old hint timer is cancelled and the hint hidden, then the new
                            // photo is translated from the start.
                            progressDisposable?.dispose()
                            tv_qh.text = "点击图片切换原图"
                            tv_qh.visibility = View.GONE
                            startTranslation()
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onBackPressed() {
        showBackTip()
    }

    fun getAccountInfro() {
        // Whatever keys arrive, including null, are stored; the retry needs both, else the run
        // ends in the error state.
        AccountInfoHelper.getAccountInfo("mkql", false, listener = object : OnAccountInfoListener {
            // Both keys are written even when null or empty, so a later startTranslation takes the
            // account path again.
            override fun baiduInfro(ak: String?, sk: String?) {
                MmkvUtil.set("ak", ak)
                MmkvUtil.set("sk", sk)
                if (ak.isNullOrEmpty() || sk.isNullOrEmpty()) mViewModel.errorState.postValue(true)
                else startTranslation()
            }
        })
    }

    private fun downTime(mType: Int) {
        this.type = mType
        tv_qh.visibility = View.VISIBLE
        if (type == 1) {
            tv_qh.text = "点击图片切换原图"
        } else {
            tv_qh.text = "点击图片切换译图"
        }
        // intervalRange(0, 4, 0, 1, SECONDS) emits 0, 1, 2 and 3 at zero, one, two and three
        // seconds and then completes, so the hint disappears about three seconds after it was
        // shown.
        progressDisposable = Observable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { aLong -> }
            .doOnComplete { tv_qh.visibility = View.GONE }
            .subscribe()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here keeps a pending completion from touching tv_qh after the activity is
        // gone.
        progressDisposable?.dispose()
    }

    /**
     * 保存bitmap
     */
    fun saveBitmap(bm: Bitmap, file: File?): Boolean {
        try {
            // use closes the stream even when compress or flush throws.
            FileOutputStream(file).use { fos ->
                //压缩保存到本地
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            }
            return true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Reached only after a FileNotFoundException or IOException, which the caller treats as a
        // failed write and so skips the media insert.
        return false
    }

}
