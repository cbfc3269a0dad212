/*
 * Supplies the footer used by a list adapter's load-more feature. It inflates a fixed layout as
 * the footer root, then returns the four child views the base class switches between for the
 * loading, failed, complete and end states.
 */
package app.adapter

import android.view.View
import android.view.ViewGroup
import app.ui.inflate.getItemView
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

internal class ItemViewFactory : BaseLoadMoreView() {
    override fun getRootView(parent: ViewGroup): View {
        return parent.getItemView(2131427438)
    }

    override fun getLoadFailView(holder: BaseViewHolder)= holder.getView<View>(2131231087)

    override fun getLoadComplete(holder: BaseViewHolder)= holder.getView<View>(2131231085)

    override fun getLoadEndView(holder: BaseViewHolder)= holder.getView<View>(2131231086)

    override fun getLoadingView(holder: BaseViewHolder)= holder.getView<View>(2131231088)
}
