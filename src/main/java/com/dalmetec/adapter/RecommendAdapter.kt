/*
 * Shows each OptimizationBean as an item_recommend row that holds only an image. Glide loads the
 * row's image from master_image.
 */
package com.dalmetec.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.dalmetec.bean.OptimizationBean

class RecommendAdapter(data: List<OptimizationBean>?) : BaseQuickAdapter<OptimizationBean, BaseViewHolder>(R.layout.item_recommend, data) {
    override fun convert(helper: BaseViewHolder?, item: OptimizationBean?) {
        // The !! throws if the helper is null.
        val mImageView = helper!!.getView<ImageView>(R.id.image_view)
        Glide.with(mContext).load(item?.master_image).into(mImageView)

    }
}
