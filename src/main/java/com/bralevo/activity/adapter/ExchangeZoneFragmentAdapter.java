/*
 * Binds exchange-zone goods to item_exchange_zone rows for BaseQuickAdapter: Glide loads the
 * image, the name fills the title, and the price line depends on the item's mode.
 */
package com.bralevo.activity.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.bralevo.data.bean.GetItemBean;

import java.util.List;

public class ExchangeZoneFragmentAdapter extends BaseQuickAdapter<GetItemBean, BaseViewHolder> {
    public ExchangeZoneFragmentAdapter(@Nullable List<GetItemBean> data) {
        super(R.layout.item_exchange_zone,data);

    }

    @Override
    protected void convert(BaseViewHolder helper, GetItemBean item) {
        Glide.with(mContext)
                .load(item.img)
                .into((ImageView) helper.getView(R.id.item_exchange_zone_image));
        helper.setText(R.id.item_exchange_zone_title,item.name);
        // mode "0" shows the balance price and "1" shows the gold-coin price (needpoint). Any
        // other mode leaves the price view with whatever text it already holds.
        if ("0".equals(item.mode)){
            helper.setText(R.id.item_exchange_zone_price,"余额："+item.balance);
        }else if("1".equals(item.mode)){
            helper.setText(R.id.item_exchange_zone_price,"金币："+item.needpoint);
        }
    }
}
