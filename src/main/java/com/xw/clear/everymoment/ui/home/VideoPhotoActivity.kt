/*
 * Lists videos, photos or both in a four-column grid and deletes the chosen ones, at most ten at a
 * time, after an ad step and a confirmation dialog. The file_type extra, which defaults to 1,
 * picks the title and which FileManager lists startScan gathers. startScan fills items on an io
 * thread, then on the main thread swaps the scanning view for the content and calls loadData,
 * which binds the adapter to items. Each tap or deletion calls refreshCount, which keeps the count
 * label and the clear button's state and color in step with the selection.
 */
package com.xw.clear.everymoment.ui.home

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.adapter.VideoPhotoAdapter
import app.common.ActivityUtils
import app.ui.dialog.SingleConfirmDialog
import com.xw.clear.everymoment.fileutils.FileManager
import app.common.bean.VideoPhotoItem
import com.xw.clear.everymoment.ui.base.BaseMKActivity
import com.xw.clear.everymoment.util.MmkvUtil
import com.xw.clear.everymoment.util.RxUtils
import com.xw.clear.everymoment.util.StatusBarUtil
import com.xw.clear.everymoment.util.ToastUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

class VideoPhotoActivity : BaseMKActivity() {
    /**
     * The scan subscription, disposed in onBackPressed and onDestroy so doOnComplete does not run
     * once the screen is going away.
     */
    var mdDisposable: Disposable? = null
    /**
     * Filled only by startScan, before the adapter exists, and passed to the adapter in loadData.
     */
    var items = mutableListOf<VideoPhotoItem>()
    var mAdapter: VideoPhotoAdapter? = null
    var file_type: Int? = null      //1:全部，2：图片，3：视频
    override fun setLayoutId(): Int = 2131427433

    override fun initView(savedInstanceState: Bundle?) {
        MmkvUtil.set("isFirst", true)
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_waste))
        StatusBarUtil.darkMode(this, true)
        // A value other than 1, 2 or 3 leaves the title unchanged and makes startScan add nothing,
        // so the list stays empty.
        file_type = intent?.getIntExtra("file_type", 1)
        when (file_type) {
            1 -> {
                findViewById<TextView>(R.id.tv_title).text = "视频、图片专清"
            }
            2 -> {
                findViewById<TextView>(R.id.tv_title).text = "图片专清"

            }
            3 -> {
                findViewById<TextView>(R.id.tv_title).text = "短视频专清"

            }
        }
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_waste), object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_clear), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The selection is read inside the callback, after the ad step, so it holds the
                // taps made up to that moment; the button is enabled only while at least one item
                // is selected.
                ActivityUtils.loadGgVideo(this@VideoPhotoActivity) {
                    val filter = mAdapter?.data?.filter {
                        it.isSelected
                    }

                    ActivityUtils.showDeleteFileDialog(this@VideoPhotoActivity, filter?.size ?: 0) {
                        deleteVideoPhoto(filter)
                    }
                }
            }
        })

        startScan()
    }

    /**
     * Each file leaves the grid only when FileManager reports the deletion succeeded, so a failed
     * file stays listed and selected. One refresh, one recount and one confirmation dialog then
     * follow, however many deletions failed; null or empty input does nothing.
     */
    fun deleteVideoPhoto(list: List<VideoPhotoItem>?) {
        if (list != null && list.isNotEmpty()) {
            list.forEach {
                if (FileManager.getInstance(this).deleteFile(it)) {
                    mAdapter?.data?.remove(it)
                }
            }
            mAdapter?.notifyDataSetChanged()
            refreshCount()
            SingleConfirmDialog(this).show()
        }
    }

    private fun loadData() {
        mAdapter = VideoPhotoAdapter(this@VideoPhotoActivity)
        val manger = GridLayoutManager(this, 4).apply {
            orientation = GridLayoutManager.VERTICAL
        }
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = manger
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter

        mAdapter?.run {
            setEmptyView(2131427456)
            setNewInstance(items)

            setOnItemClickListener { adapter, view, position ->
                val item = adapter.data[position] as VideoPhotoItem
                // With ten already selected, tapping an unselected item only shows a toast, while
                // tapping a selected one still clears it.
                if ((mAdapter?.data?.filter { it.isSelected }?.size ?: 0) >= 10 && !item.isSelected) {
                    ToastUtils.showShort("一次最多删除10个文件")
                } else {
                    item.isSelected = !item.isSelected
                    adapter.notifyItemChanged(position)
                    refreshCount()
                }
            }
        }

        refreshCount()
    }

    private fun refreshCount() {
        // Counts by scanning all the data; a null adapter or zero selected falls to the else
        // branch, which shows 0 and disables the clear button.
        val count = mAdapter?.data?.filter { it.isSelected }?.size
        if (count != null && count > 0) {
            findViewById<TextView>(R.id.tv_select_count).text = "已选择" + count + "张"
            findViewById<TextView>(R.id.tv_clear).isEnabled = true
            findViewById<TextView>(R.id.tv_clear).setTextColor(resources.getColor(2131034161))
        } else {
            findViewById<TextView>(R.id.tv_select_count).text = "已选择" + 0 + "张"
            findViewById<TextView>(R.id.tv_clear).isEnabled = false
            findViewById<TextView>(R.id.tv_clear).setTextColor(resources.getColor(2131034172))
        }
    }

    private fun startScan() {
        // Runs on the io thread and only fills items. The adapter is created after onComplete on
        // the main thread, so the grid never sees a half-filled list. Nothing is emitted, so the
        // ERROR backpressure strategy never triggers.
        mdDisposable = Flowable.create(FlowableOnSubscribe<Int> {
            // For type 1, videos are added before photos, and the grid shows them in that order.
            when (file_type) {
                1 -> {
                    val videos = FileManager.getInstance(this).videos
                    val photos = FileManager.getInstance(this).photos
                    items.addAll(videos)
                    items.addAll(photos)
                }
                2 -> {
                    items.addAll(FileManager.getInstance(this).photos)

                }
                3 -> {
                    items.addAll(FileManager.getInstance(this).videos)

                }
            }
            it.onComplete()
        }, BackpressureStrategy.ERROR).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())//在主线程中执行接下来的任务
            .doOnComplete(object : Action {
                override fun run() {
                    findViewById<RelativeLayout>(R.id.rl_scaning).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE

                    loadData()
                }
            }).subscribe()
    }

    override fun initData() {
    }

    override fun onBackPressed() {
        this@VideoPhotoActivity.mdDisposable?.dispose()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // A scan still running when the screen goes (home key, rotation) is dropped with it.
        mdDisposable?.dispose()
        super.onDestroy()
    }
}
