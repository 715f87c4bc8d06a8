/*
 * Shows each MemOrderBean as one item_commission_record row by copying its username, balance and
 * created values into three text views. The list passed in is handed unchanged to BaseQuickAdapter
 * as its data.
 */
package com.beltara.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.brivotra.bean.MemOrderBean

class CommissionRecordAdapter(data: List<MemOrderBean>?) : BaseQuickAdapter<MemOrderBean, BaseViewHolder>(R.layout.item_commission_record, data) {
    override fun convert(helper: BaseViewHolder?, item: MemOrderBean?) {
        helper?.apply {
            setText(com.dalvorix.lanxuntong.R.id.user_name, item?.username)
            setText(com.dalvorix.lanxuntong.R.id.user_balance, item?.balance)
            setText(R.id.create_time, item?.created)
        }
    }
}
