/*
 * Binds GetPayBean options into item_online_recharge rows. Each row shows its money with a ￥
 * prefix and its balanceto inside "到账…元". For example, money "50" and balanceto "55" show "￥50"
 * and "到账55元".
 */
package com.brivotra.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.brivotra.bean.GetPayBean;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class OnLineRechargeAdapter  extends BaseQuickAdapter<GetPayBean, BaseViewHolder> {
    public OnLineRechargeAdapter(@Nullable List<GetPayBean> data) {
        super(R.layout.item_online_recharge, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetPayBean item) {
        LinearLayout linearLayout = helper.getView(R.id.root_layout);
        TextView pay_money = helper.getView(R.id.money_text);
        pay_money.setText("￥"+item.money);
        TextView coin = helper.getView(R.id.balance_text);
        coin.setText("到账" + item.balanceto + "元");
        // The checked flag switches the background drawable and both text colors together.
        // Selecting a row therefore means setting the bean's flag and rebinding.
        if (item.isChecked()) {
            linearLayout.setBackgroundResource(R.drawable.rectangle_bg_main_color);
            pay_money.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            coin.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            linearLayout.setBackgroundResource(R.drawable.rectangle_white_bg);
            pay_money.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
            coin.setTextColor(ContextCompat.getColor(mContext, R.color.gray_9));
        }
    }
}
