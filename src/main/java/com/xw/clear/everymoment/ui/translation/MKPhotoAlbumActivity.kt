/*
 * Lets the user pick up to six images, minus a preselected count, from the device's image library
 * and returns their file paths to the calling screen. On start it requests storage permissions.
 * When they are granted, it reads MediaStore image rows, keeps files with a jpg, jpeg, png or bmp
 * extension that exist on disk, stores them in paths and hands that list to the adapter. Taps on
 * an item's choose icon flip its flag and update selectedCount. The next-step button gathers the
 * chosen paths and finishes with result code 701 (a single bean) or 101 (a string list). A refusal
 * opens a tip dialog that either asks again or opens the app's system settings page.
 */
package com.xw.clear.everymoment.ui.translation

import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.ui.base.BaseMKActivity
import com.xw.clear.everymoment.util.MmkvUtil
import com.xw.clear.everymoment.util.RxUtils
import com.xw.clear.everymoment.util.StatusBarUtil

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar

class MKPhotoAlbumActivity : BaseMKActivity() {
    /**
     * Created on the first refusal and reused afterwards; only its listener is replaced on each
     * call.
     */
    var zmPermissionsDialog: PermissionsTipDialogMK? = null
    /**
     * This same list is given to the adapter, so click positions index straight into it.
     */
    var paths: MutableList<MKPhotoAlbumBean> = ArrayList()
    /**
     * Counts items the user has ticked by tapping; it drives both the cap check and whether the
     * next step may proceed.
     */
    var selectedCount = 0
    //实际预选中图片
    var preselectedCount = 0
    private val mAdapter: MKChoosePictureAdapter by lazy {
        MKChoosePictureAdapter(this)
    }
    var photos: MutableList<String> = ArrayList()
    /**
     * Read from the intent; the value 4 forces preselectedCount to 5 and switches the result to
     * the bean form with code 701.
     */
    var contentType: Int? = 0

    val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    override fun setLayoutId(): Int {
        return R.layout.mk_activity_photo_album
    }

    override fun initData() {}

    override fun initView(savedInstanceState: Bundle?) {
        MmkvUtil.set("isFirst", true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        if (intent != null) {
            preselectedCount = intent.getIntExtra("isSelectorqNumber", 0)
            contentType = intent.getIntExtra("contentType", 0)
            // With contentType 4 the cap becomes 6 - 5 = 1, so only one image can be picked.
            if(contentType  == 4){
                preselectedCount = 5}

        }

        val topPaddLayoutZmp = findViewById<View>(R.id.ly_top_title)
        //上侧状态边距
        StatusBarUtil.setPaddingSmart(this,topPaddLayoutZmp)
        //请求权限
        checkAndRequestPermission()


        mAdapter.setOnItemChildClickListener{baseQuickAdapter, view, position ->
            if (view.id == R.id.iv_choose) {
                // Total is capped at 6 including preselected images; with preselectedCount = 2
                // at most 4 can be picked. Unselecting is always allowed, even at the cap.
                if (selectedCount == 6 - preselectedCount && !paths[position].isChoose) {
                    Toast.makeText(this@MKPhotoAlbumActivity, "最多支持选择${6 - preselectedCount}张", Toast.LENGTH_SHORT).show()
                } else {
                    // The count is adjusted from isChoose after this call, so it depends on
                    // updateItems having already flipped that flag for the item.
                    mAdapter.updateItems(position)
                    if (paths[position].isChoose
                    ) selectedCount++ else selectedCount--
                }

                findViewById<TextView>(R.id.tv_selector_number).setText("已选择图片" + selectedCount + "张")
            }
        }

        //下一步
        val view = findViewById<TextView>(R.id.tv_next_step)
        RxUtils.doubleClick(view, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Nothing is returned until at least one image has been ticked.
                if( selectedCount >0 ) {
                    showProgress()
                }else{
                    Toast.makeText(this@MKPhotoAlbumActivity, "请选择图片", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }


    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // The combined request emits one Permission for both storage permissions: granted only
        // when all are granted, and it carries the rationale flag when a denial still allows
        // asking again.
        RxPermissions(this).requestEachCombined(
            *storagePermissions
        ).subscribe(object : Consumer<Permission> {
            override fun accept(t: Permission) {
                if (t.granted) {
                    getSystemPhotoList(this@MKPhotoAlbumActivity)
                } else { // 用户拒绝了，是否要走到系统设置页面
                    if (t.shouldShowRequestPermissionRationale) { // 用户拒绝了，但未选择不再询问
                        showPermissionDialog(1)
                    } else { //  无权限，且不在提示
                        showPermissionDialog(2)
                    }
                }
            }
        })
    }

    /**
     * 展示权限提示
     * @param mode 1：重新申请权限
     *      2：跳转到系统设置页面
     */
    private fun showPermissionDialog(mode: Int) {
        if (zmPermissionsDialog == null) {
            zmPermissionsDialog = PermissionsTipDialogMK(this)
        }
        // The listener is set on every call, so sure() acts on the mode of the latest refusal.
        zmPermissionsDialog!!.setOnSelectButtonListener(object :
            PermissionsTipDialogMK.OnSelectQuitListener {
            override fun sure() {
                if (mode == 1) {
                    checkAndRequestPermission()
                } else {
                    // Opens this app's own details page in system settings, where the user can
                    // grant the permission by hand.
                    val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    startActivity(intent)
                }
            }
        })
        zmPermissionsDialog!!.show()
    }



    @SuppressLint("SuspiciousIndentation")
    private fun showProgress() {
        // A new list is built on each press, so repeated presses don't stack duplicate paths.
        photos = ArrayList<String>()

        for (i in 0 until paths.size) {
            if (paths[i].isChoose) {
                // Chosen entries without a path are left out of the result.
                if (paths[i].path.isNullOrEmpty()) {
                    continue
                }
                photos.add(paths[i].path!!)
            }
        }
        toPreview()

    }



    private fun toPreview() {
        val intent = Intent()


        if (contentType == 4) {
            val date = System.currentTimeMillis()
            intent.putExtra(
                "photos",
                MKPhotoAlbumBean(
                    title =
                    "拍照翻译" + convertMsToDate1(date),
                    paths = photos
                )
            )
            setResult(701, intent)
        } else {
            // photos is always assigned an ArrayList in showProgress, so this cast holds for the
            // path through showProgress.
            intent.putStringArrayListExtra("photos", photos as ArrayList<String>)
            setResult(101, intent)
        }
        finish()
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the default time zone and locale; this
     * text becomes part of the bean's title.
     */
    fun convertMsToDate1(ms: Long?):  String {
        val date = Date(ms!!)

        val calendar = GregorianCalendar()
        calendar.time = date
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return sdf.format(calendar.time)

    }

    fun getSystemPhotoList(context: Context) {

        // Cleared first so that a repeated grant doesn't add every image twice.
        paths.clear()

        val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val mContentResolver = context.contentResolver

        // A null projection, selection and sort order returns all columns of all image rows in the
        // provider's default order.
        val mCursor = mContentResolver.query(
            mImageUri, null, null, null, null
        )

        if (mCursor == null || mCursor.count <= 0) {
            try {
                if (Build.VERSION.SDK.toInt() < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    mCursor?.close()
                    return
                }
            } catch (ex: Exception) {
            }
        }

        while (mCursor!!.moveToNext()) {
            // 获取图片的路径
            val path =
                mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            //得到文件后缀
            val startIndex = path.lastIndexOf(".") + 1
            val endIndex = path.length
            val format =
                path.substring(startIndex, endIndex)
            //小写
            val fl = format.lowercase()
            if (fl != "jpg" && fl != "png" && fl != "jpeg" && fl != "bmp") {
                continue
            }

            val photoAlbumBean = MKPhotoAlbumBean()

            // 判断文件是否存在
            val file = File(path)
            // Rows whose file is not present on disk are dropped, so the list shows only readable
            // files.
            if (file.exists()) {
                photoAlbumBean.path = path

                paths.add(photoAlbumBean)
            }
        }

        try {
            mCursor.close()
        } catch (ex: Exception) {
        }

        val mRecyclerView =
            findViewById<RecyclerView>(R.id.rv_photo_album)
        // The adapter is attached only after loading, and it receives the paths list itself rather
        // than a copy.
        mRecyclerView.adapter = mAdapter
        mAdapter.setNewInstance(paths)
    }

}
