/*
 * Binds each MyProfitBean to one item_revenue_statistics row, filling in the payer name, the paid
 * and reward amounts with a ￥ prefix, and the creation time.
 */
package com.brivotra.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.brivotra.bean.MyProfitBean

class RevenueStatisticsAdapter(data: List<MyProfitBean>?) :
    BaseQuickAdapter<MyProfitBean, BaseViewHolder>(R.layout.item_revenue_statistics, data) {

    override fun convert(helper: BaseViewHolder?, item: MyProfitBean?) {
        if (helper != null) {
            helper.setText(R.id.pay_username, item?.pay_username)
        }
        if (helper != null) {
            // If the item is null, both amount texts become "￥null", because Kotlin string
            // templates print null as that word.
            helper.setText(R.id.pay_money, "￥${item?.pay_money}")
        }
        if (helper != null) {
            helper.setText(R.id.reward_money, "￥${item?.reward_money}")
        }
        if (helper != null) {
            helper.setText(R.id.time_text, item?.created)
        }
    }
}
