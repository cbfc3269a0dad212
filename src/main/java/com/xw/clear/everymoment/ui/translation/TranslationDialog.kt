/*
 * Lets the user pick a source and a target language on two wheels and reports the pair to a
 * listener. On setup it asks the view model to load languages, then fills both wheels from each
 * translations emission, with the second entry left out of the target list. Wheel callbacks keep
 * fromIndex and toIndex current. On confirm, those indices are read into both lists, and the
 * chosen lable and content values go to the listener before the dialog dismisses.
 */
package com.xw.clear.everymoment.ui.translation

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.dialog.MKCommonDialog
import com.xw.clear.everymoment.vm.MKTranslationViewModel

class TranslationDialog(val mContext: FragmentActivity, var mViewModel: MKTranslationViewModel) : MKCommonDialog() {

    var fromData: MutableList<TranslationBean> = ArrayList()
    var toData: MutableList<TranslationBean> = ArrayList()

    /**
     * These indices are what confirm reads if a wheel never reports a selection.
     */
    var fromIndex = 1
    var toIndex = 1

    override fun getLayoutId(): Int = 2131427388

    var listener: OnSelectContentListener? = null

    private fun initView() {

        // Both lists start empty each time the view is set up.
        fromData = ArrayList()
        toData = ArrayList()


        mViewModel.loadLanguages()
        // Observed on this dialog's view lifecycle, so the observer goes when the dialog closes.
        // Each non-null emission appends to both lists instead of replacing them.
        mViewModel.translations.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                val ryForm = requireView().findViewById<WheelView>(R.id.ry_form)
                fromData.addAll(it)
                ryForm.setItems(fromData)

                val ryTo = requireView().findViewById<WheelView>(R.id.ry_to)
                toData.addAll(it)
                // This needs at least two entries, or it throws IndexOutOfBoundsException.
                // Afterwards, target indices from 1 up are shifted: [A, B, C] becomes [A, C], and
                // toIndex 1 means C.
                toData.removeAt(1)
                ryTo.setItems(toData)
            }


        })

        requireView().findViewById<WheelView>(R.id.ry_form).setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onSelected(selectedIndex: Int, item: String) {
                fromIndex = selectedIndex
            }
        })

        requireView().findViewById<WheelView>(R.id.ry_to).setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onSelected(selectedIndex: Int, item: String) {
                toIndex = selectedIndex
            }
        })


        requireView().findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.iv_down).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Without a listener, or with an empty list, the click only dismisses.
            if (listener != null && fromData.size > 0 && toData.size > 0) {
                listener?.sure(
                    fromData[fromIndex].lable,
                    toData[toIndex].lable,
                    fromData[fromIndex].content,
                    toData[toIndex].content
                )
            }
            dismiss()


        }
    }


    /**
     * The callback gets the two labels first, then the two contents, each in from-then-to order.
     */
    public interface OnSelectContentListener {
        public fun sure(lableFrom: String, lableTo: String, valueFrom: String, valueTo: String)
    }

    public fun setOnSelectButtonListener(listener: OnSelectContentListener?) {
        this.listener = listener
    }

    /**
     * initView relies on requireView and viewLifecycleOwner, so it has to run after the dialog's
     * view exists.
     */
    override fun viewCreated(view: View, bundle: Bundle?) {
        super.onCreate(bundle)
        initView()
    }

}
