/*
 * Loads the audio files and install packages from FileManager on an io thread and fills the two
 * adapters on the main thread. Each tap toggles a row, and refreshCount recomputes the total after
 * every change and enables clearing only when that total is positive. Clearing asks for
 * confirmation and deletes each picked file. Only files whose delete succeeded are dropped from
 * their list, and a confirmation dialog follows. The load subscription is disposed in onDestroy,
 * so its callback does not reach a destroyed screen.
 */
package com.xw.clear.everymoment.ui.home

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ActivityUtils
import app.ui.dialog.SingleConfirmDialog
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.adapter.AudioAdapter
import com.xw.clear.everymoment.adapter.InstallPkgAdapter
import com.xw.clear.everymoment.fileutils.FileManager
import com.xw.clear.everymoment.ui.base.BaseMKActivity
import com.xw.clear.everymoment.util.StatusBarUtil
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** Deep clean: lists the audio files and install packages found, deletes the picked ones. */
class DeepMKClearActivity : BaseMKActivity() {
    /**
     * Built with the activity as context while it is constructed; they hold no data until the
     * background load delivers.
     */
    private val audioAdapter = AudioAdapter(this)
    private val pkgAdapter = InstallPkgAdapter(this)
    private var disposable: Disposable? = null

    override fun setLayoutId(): Int = R.layout.activity_deep_clear

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<View>(R.id.rl_waste))
        findViewById<View>(R.id.rl_waste).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_audio).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_audio).adapter = audioAdapter
        findViewById<RecyclerView>(R.id.rv_pkg).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_pkg).adapter = pkgAdapter
        // Selection is toggled on the item object itself, so it survives the rebind that
        // notifyItemChanged triggers.
        audioAdapter.setOnItemClickListener { _, _, position ->
            audioAdapter.data[position].isSelected = !audioAdapter.data[position].isSelected
            audioAdapter.notifyItemChanged(position)
            refreshCount()
        }
        pkgAdapter.setOnItemClickListener { _, _, position ->
            pkgAdapter.data[position].isSelected = !pkgAdapter.data[position].isSelected
            pkgAdapter.notifyItemChanged(position)
            refreshCount()
        }
        findViewById<View>(R.id.tv_clear).setOnClickListener {
            // The selection is taken at tap time, and the dialog's lambda deletes exactly the
            // items it counted.
            val audios = audioAdapter.data.filter { it.isSelected }
            val pkgs = pkgAdapter.data.filter { it.isSelected }
            ActivityUtils.showDeleteFileDialog(this, audios.size + pkgs.size) {
                val manager = FileManager.getInstance(this)
                // A file whose delete fails stays listed and still selected, so refreshCount
                // counts it again.
                audios.forEach { if (manager.deleteFile(it.path)) audioAdapter.data.remove(it) }
                pkgs.forEach { if (manager.deleteFile(it.sourceDir)) pkgAdapter.data.remove(it) }
                audioAdapter.notifyDataSetChanged()
                pkgAdapter.notifyDataSetChanged()
                refreshCount()
                SingleConfirmDialog(this).show()
            }
        }
        // Runs before the load, so the label starts at zero and the clear button starts disabled.
        refreshCount()
        // fromCallable runs the FileManager scan off the main thread; the pair carries the audios
        // first and the install packages second.
        disposable = Single.fromCallable { FileManager.getInstance(this).run { audios to installPkgs } }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { found ->
                audioAdapter.setNewInstance(found.first.toMutableList())
                pkgAdapter.setNewInstance(found.second.toMutableList())
            }
    }

    private fun refreshCount() {
        val count = audioAdapter.data.count { it.isSelected } + pkgAdapter.data.count { it.isSelected }
        findViewById<TextView>(R.id.tv_select_count).text = "已选择" + count + "个"
        findViewById<TextView>(R.id.tv_clear).isEnabled = count > 0
        findViewById<TextView>(R.id.tv_clear).setTextColor(
            ContextCompat.getColor(this, if (count > 0) R.color.tab_text_selected else R.color.text_disabled))
    }

    override fun initData() {
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }
}
