/*
 * Shows a live back-camera preview with CameraX and turns either a new photo or an album pick into
 * a translation request. initView wires the buttons and calls initCameta, which creates the
 * executor and display listener and binds the camera if permission is already granted. A shutter
 * tap saves a file through imageCapture; onImageSaved adds its path to photos and toPreview opens
 * MKTranslationActivity. An album pick returns through onActivityResult and opens the same screen.
 * The from/to language fields, changed by TranslationDialog, ride along as extras, and the pause
 * and resume handlers unbind and rebind the camera.
 */
package com.xw.clear.everymoment.ui.translation

import com.tbruyelle.rxpermissions2.RxPermissions

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Parcelable
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.ui.base.BaseMKVMFragment
import com.xw.clear.everymoment.util.FileUtil
import com.xw.clear.everymoment.util.RxUtils
import com.xw.clear.everymoment.util.StatusBarUtil
import com.xw.clear.everymoment.view.GridView
import com.xw.clear.everymoment.vm.MKTranslationViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.properties.Delegates

/**
 *
 * des: 图文翻译
 */

class MKTranslationFragment : BaseMKVMFragment<MKTranslationViewModel>() {
    /**
     * Resolves the view model through Koin with no qualifier and no parameters; the result is what
     * TranslationDialog receives as mViewModel.
     */
    override fun initVM(): MKTranslationViewModel =
        getViewModel(MKTranslationViewModel::class, null, null)
    /**
     * The layout is given as a raw resource integer; every R.id looked up with requireView below
     * must exist in it.
     */
    override fun setLayoutResId(): Int = 2131427390
    override fun initData() {
    }

    override fun startObserve() {

    }

    /**
     * Created in initCameta and shut down in onDestroy; the analyzer and the capture callback both
     * run on it, so initCameta must run before any capture.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Filled only when the provider future completes in startCamera; while null, onPause has
     * nothing to unbind.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Rebuilt on every startCamera and null until the first one finishes, which takePicture checks
     * for.
     */
    private var imageCapture: ImageCapture? = null
    private var preview: Preview? = null
    /**
     * Both dialogs are built on first use and then reused for the rest of the fragment's life.
     */
    private var permissionDialog: PermissionsTipDialogMK? = null
    private var translationDialog: TranslationDialog? = null

    /**
     * Replaced by a fresh list on each shutter tap, so each preview carries only the newest
     * capture path.
     */
    private var photos: MutableList<String> = mutableListOf()

    /**
     * Language codes and their labels default to auto-detect into English; TranslationDialog's
     * sure callback overwrites all four, and every launch of MKTranslationActivity forwards them.
     */
    private var from = "auto"
    private var to = "en"
    private var fromTxt = "自动检测"
    private var toTxt = "英语"


    /**
     * cameraPermissions is requested before the camera starts, and storagePermissions before
     * opening the album.
     */
    val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    /**
     * requestEachCombined merges both into one result, so granted is true only when both storage
     * permissions are granted.
     */
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Stays -1 until the posted runnable in initCameta records the preview's display, so display
     * changes are ignored until then.
     */
    private var displayId: Int = -1

    /**
     * Lazy, first read in initCameta; requireActivity throws if the fragment is detached at that
     * moment.
     */
    private val displayManager by lazy {
        requireActivity().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Every assignment, even to the same value, redraws the flash icon through requireView, so it
     * may only be set while the view exists. The capture use case gets the mode separately, in the
     * click handler or at build time in startCamera.
     */
    private var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, newValue ->
        requireView().findViewById<ImageView>(R.id.iv_cameta_light).setImageResource(if (newValue == ImageCapture.FLASH_MODE_ON) 2131492920 else 2131492921)
    }

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}

        override fun onDisplayRemoved(displayId: Int) {}

        // Only the preview's own display counts; new captures are rotated to match, while preview
        // and analysis keep the rotation they were built with.
        override fun onDisplayChanged(displayId: Int) {
            requireView().findViewById<PreviewView>(R.id.camera_view)?.let { cv ->
                if (displayId == this@MKTranslationFragment.displayId) {
                    Log.d("ComicCameraActivity", "Rotation changed: ${cv.display.rotation}")
                    imageCapture?.targetRotation = cv.display.rotation
                }
            }
        }
    }

    /**
     * initCameta runs before the click handlers are wired, so cameraExecutor exists by the time a
     * shutter tap can reach takePicture.
     */
    override fun initView() {
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.ly_top_title))
        requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        initCameta()
        // Selected means the last tap showed the grid: a tap on an unselected icon shows the grid,
        // a tap on a selected one hides it, then the state flips.
        requireView().findViewById<ImageView>(R.id.iv_cameta_gril).setSelected(false)
        requireView().findViewById<ImageView>(R.id.iv_cameta_gril).setOnClickListener {
            if (requireView().findViewById<ImageView>(R.id.iv_cameta_gril).isSelected) {
                requireView().findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(2131492919)
                requireView().findViewById<GridView>(R.id.gridview).setVisibility(View.GONE)
            } else {
                requireView().findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(2131492918)
                requireView().findViewById<GridView>(R.id.gridview).setVisibility(View.VISIBLE)
            }
            requireView().findViewById<ImageView>(R.id.iv_cameta_gril)
                .setSelected(!requireView().findViewById<ImageView>(R.id.iv_cameta_gril).isSelected)
        }

        requireView().findViewById<ImageView>(R.id.iv_cameta_light).setOnClickListener {
            // Any mode other than OFF, AUTO included, goes to OFF, and OFF goes to ON; if the
            // camera is not built yet, startCamera reads flashMode when it builds imageCapture.
            if (flashMode != ImageCapture.FLASH_MODE_OFF) {
                flashMode = ImageCapture.FLASH_MODE_OFF
            } else {
                flashMode = ImageCapture.FLASH_MODE_ON
            }
            imageCapture?.flashMode = flashMode
        }

        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.album_button), object : RxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestAlbumPermission()
            }
        })

        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.take_photo_button), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Without permission the request only starts the camera after a grant; no picture
                // is taken, so the user taps again to capture.
                if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    //已经获取到相机权限，直接调用相机
                    photos = mutableListOf()
                    takePicture()
                } else {
                    checkAndRequestPermission()
                }
            }
        })

        // The dialog is built once with the view model, but its listener is set again after every
        // showDialog; sure updates the fields and both labels.
        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.ly_translation), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (null == translationDialog) {
                    translationDialog = TranslationDialog(requireActivity(), mViewModel)
                }
                translationDialog?.showDialog(requireActivity().supportFragmentManager)
                translationDialog?.setOnSelectButtonListener(object : TranslationDialog.OnSelectContentListener {
                    override fun sure(mfrom: String, mto: String, mfromTxt: String, mtoTxt: String) {
                        from = mfrom
                        to = mto
                        fromTxt = mfromTxt
                        toTxt = mtoTxt
                        requireView().findViewById<TextView>(R.id.tv_form).text = fromTxt
                        requireView().findViewById<TextView>(R.id.tv_to).text = toTxt
                    }
                })
            }
        })

    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // Only a grant starts the camera. Every other outcome shows the warning dialog.
        RxPermissions(this)
            .requestEachCombined(*cameraPermissions)
            .subscribe { permissionResult ->
                when {
                    // A grant here binds the camera and nothing more.
                    permissionResult.granted -> startCamera()
                    permissionResult.shouldShowRequestPermissionRationale -> showWaringDialog()

                    else -> showWaringDialog()
                }
            }
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestAlbumPermission() {
        RxPermissions(this)
            .requestEachCombined(*storagePermissions)
            .subscribe { permissionResult ->
                when {
                    // Request code 700 is matched in onActivityResult together with result code
                    // 701.
                    permissionResult.granted -> startActivityForResult(
                        Intent(requireContext(), MKPhotoAlbumActivity::class.java)
                        .putExtra("contentType", 4), 700)

                    permissionResult.shouldShowRequestPermissionRationale -> showWaringDialog()

                    else -> showWaringDialog()
                }
            }
    }


    /**
     * A single thread runs frame analysis and the save callbacks one at a time; the display
     * listener is registered with a null handler, so its callbacks come on the calling thread's
     * looper.
     */
    private fun initCameta() {
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)

        // Setting the mode through the delegate also draws the flash-off icon at start.
        flashMode = ImageCapture.FLASH_MODE_OFF

        // The preview's display is only known once the view is attached, so the id is read in a
        // posted runnable.
        requireView().findViewById<PreviewView>(R.id.camera_view).post {
            displayId = requireView().findViewById<PreviewView>(R.id.camera_view).display.displayId
        }


        // Without permission the camera waits for a shutter tap to request it.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        }
    }


    /**
     * The reused dialog gets a new listener on each call; sure opens this app's system settings
     * page. Request code 799 has no branch in onActivityResult; on return, onResume rebinds the
     * camera if the permission is now granted.
     */
    private fun showWaringDialog() {
        if (null == permissionDialog) {
            permissionDialog = PermissionsTipDialogMK(requireActivity())
        }
        permissionDialog?.setOnSelectButtonListener(object : PermissionsTipDialogMK.OnSelectQuitListener {
            override fun sure() {
                permissionDialog?.dismiss()
                val mIntent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val mUri = Uri.fromParts("package", requireActivity().packageName, null)
                mIntent.setData(mUri)
                startActivityForResult(mIntent, 799)
            }

        })

        permissionDialog?.show()
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireActivity())

        // The listener runs on the main executor, so it may touch views and bind use cases.
        cameraProviderFuture.addListener(Runnable {
            try {
                // If the provider cannot be fetched, a toast is shown and nothing is rebound.
                cameraProvider = cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                Toast.makeText(requireActivity(), "启动相机失败", Toast.LENGTH_SHORT).show()
                return@Runnable
            } catch (e: ExecutionException) {
                Toast.makeText(requireActivity(), "启动相机失败", Toast.LENGTH_SHORT).show()
                return@Runnable
            }

            // Falls back to rotation 0 when the preview is not yet attached to a display.
            val rotation = if (requireView().findViewById<PreviewView>(R.id.camera_view).display != null) {
                requireView().findViewById<PreviewView>(R.id.camera_view).display.rotation
            } else {
                0
            }

            val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

            // Preview, capture and analysis all ask for 1080x1920 at the same rotation.
            preview = Preview.Builder().setTargetRotation(rotation).setTargetResolution(Size(1080, 1920)).build()

            imageCapture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(flashMode).setTargetRotation(rotation).setTargetResolution(Size(1080, 1920)).build()

            val imageAnalyzer =
                ImageAnalysis.Builder().setTargetResolution(Size(1080, 1920)).setTargetRotation(rotation).build()

            imageAnalyzer.setAnalyzer(cameraExecutor, { image ->
                image.close()
            })

            // The analyzer does no work with a frame; closing it is all it does.
            imageAnalyzer.setAnalyzer(
                cameraExecutor, ImageAnalysis.Analyzer { image: ImageProxy ->
                    // Closing the frame lets the next one in.
                    image.close()

                }

            )

            // Unbinding first lets startCamera run again after resume or a permission grant
            // without binding the use cases twice; bindToLifecycle ties them to this fragment's
            // lifecycle.
            cameraProvider.unbindAll()

            try {
                cameraProvider.bindToLifecycle(
                    this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture, imageAnalyzer
                )

                // The surface is attached only after a successful bind; if binding throws, the
                // error is only logged and the preview stays empty.
                preview?.setSurfaceProvider(requireView().findViewById<PreviewView>(R.id.camera_view).surfaceProvider)
            } catch (e: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", e)
            }
        }, ContextCompat.getMainExecutor(requireActivity()))
    }


    private fun takePicture() {
        // A tap before startCamera has built imageCapture takes no picture.
        val imageCapture = imageCapture ?: return


        // The saved image is not mirrored.
        val metadata = ImageCapture.Metadata().apply {
            isReversedHorizontal = false
        }
        // The file name is the current time in milliseconds with a .png ending.
        val photoFile = FileUtil.getSaveFile(requireContext(), "${System.currentTimeMillis()}.png")
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).setMetadata(metadata).build()

        // The result callbacks run on cameraExecutor, not the main thread; a failed capture is
        // only logged.
        imageCapture.takePicture(outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
            override fun onError(exception: ImageCaptureException) {
                Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
                exception.printStackTrace()
            }

            override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                // The screen may have been left while the picture was being saved.
                activity?.runOnUiThread {
                    // The fragment may have been detached by then, so the path is kept and the
                    // preview opened only while it is still added.
                    if (isAdded) {
                        photos.add(photoFile.getAbsolutePath())
                        toPreview()
                    }
                }

            }
        })
    }

    /**
     * Wraps the photos list in MKPhotoAlbumBean, named with a capture timestamp, and opens the
     * translation screen with request code 998, which onActivityResult does not handle.
     */
    fun toPreview() {
        val captureTime = System.currentTimeMillis()
        val photoAlbumBean = MKPhotoAlbumBean(
            paths = photos,
            name = "拍照翻译" + convertMsToDate1(captureTime)
        )
        startActivityForResult(
            Intent(requireContext(), MKTranslationActivity::class.java)
                .putExtra("photos", photoAlbumBean)
                .putExtra("contentType", 4)
                .putExtra("from", from)
                .putExtra("to", to)
                .putExtra("fromTxt", fromTxt)
                .putExtra("toTxt", toTxt), 998
        )
    }

    /**
     * A null argument throws NullPointerException at !!; the date uses the default time zone, so 0
     * becomes "1970-01-01 00:00:00" in UTC.
     */
    fun convertMsToDate1(l: Long?): String {
        val date = Date(l!!)
        val calendar = GregorianCalendar()
        calendar.time = date
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.time)
    }

    /**
     * Only a completed album pick, code 700 with result 701 and data, is handled; the returned
     * bean goes straight to the translation screen with the current language fields.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 700 && resultCode == 701 && null != data) {
            val bean = data.getParcelableExtra<Parcelable>("photos") as MKPhotoAlbumBean
            startActivityForResult(
                Intent(requireContext(), MKTranslationActivity::class.java)
                    .putExtra("photos", bean)
                    .putExtra("contentType", 4)
                    .putExtra("from", from)
                    .putExtra("to", to)
                    .putExtra("fromTxt", fromTxt)
                    .putExtra("toTxt", toTxt), 998
            )
        }
    }

    /**
     * Stops the executor and the display listener that initCameta started.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
    }

    /**
     * Set on pause so the first onResume does not start the camera a second time after initCameta
     * already did.
     */
    var isPauese = false
    override fun onPause() {
        super.onPause()
        isPauese = true
        // Releases the camera while the screen is hidden.
        cameraProvider?.unbindAll()
    }


    override fun onResume() {
        super.onResume()

        // Rebinds only after a real pause and only if camera permission is held, for example after
        // returning from the settings page with permission now granted.
        if (isPauese) {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startCamera()
            }
            isPauese = false
        }


    }

}
