/*
 * Binds each GetListDetailBean to an item_order_detail row. It sets the title, the price and the
 * earned amount, both prefixed with the yuan sign, and the creation time, then has GlideHelper
 * load the item's img into the row's ImageView.
 */
package com.beltara.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.brivotra.bean.GetListDetailBean
import com.utils.GlideHelper

class OrderDetailAdapter(data: MutableList<GetListDetailBean>?) : BaseQuickAdapter<GetListDetailBean, BaseViewHolder>(R.layout.item_order_detail, data) {
    override fun convert(helper: BaseViewHolder?, item: GetListDetailBean?) {

        helper?.apply {
            setText(R.id.tv_name, item?.title)
            setText(R.id.tv_price, "￥ ${item?.balance}")
            setText(R.id.tv_zhuan, "赚 ￥ ${item?.return_balance}")
            setText(R.id.tv_time, item?.created)
        }
        // This call sits outside the apply block, so it runs even when helper is null; in that
        // case the view passed to GlideHelper is null.
        GlideHelper.loadImage(mContext, helper?.getView<ImageView>(R.id.iv), item?.img)


    }
}
