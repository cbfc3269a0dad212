package app.adapter

import OooO0o.OooO0Oo.OooO00o.OooO00o.OooO00o.OooO.OooO0O0
import OooO0o.OooO0Oo.OooO00o.OooO00o.OooO00o.OooOO0o.OooO00o
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

internal class ItemViewFactory : OooO0O0() {
    /**
     * Every id fetched below must belong to the layout inflated here, because the holders are
     * built from it.
     */
    override fun OooO0o(parent: ViewGroup): View {
        return parent.OooO00o(2131427438)
    }

    override fun OooO0Oo(holder: BaseViewHolder)= holder.getView<View>(2131231087)

    override fun OooO0O0(holder: BaseViewHolder)= holder.getView<View>(2131231085)

    override fun OooO0OO(holder: BaseViewHolder)= holder.getView<View>(2131231086)

    override fun OooO0o0(holder: BaseViewHolder)= holder.getView<View>(2131231088)
}
