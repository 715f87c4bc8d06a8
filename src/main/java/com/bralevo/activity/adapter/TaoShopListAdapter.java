/*
 * Binds goods to item_commodity_grid cells for BaseQuickAdapter. Glide loads the main image, and
 * the title and old price use texts built by CommodityImageHelper. Sales, earnings and coupon
 * values are shown with fixed prefixes.
 */
package com.bralevo.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.bralavik.bean.ItemBean;
import com.utils.CommodityImageHelper;

import java.util.List;

public class TaoShopListAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {
    public TaoShopListAdapter( @Nullable List<ItemBean> data) {
        super(R.layout.item_commodity_grid, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        ImageView gridCommodityImage = helper.getView(R.id.gridCommodityImage);
        Glide.with(mContext)
                .load(item.getMaster_image())
                .into(gridCommodityImage);
        TextView gridCommodityTitle = helper.getView(R.id.gridCommodityTitle);
        // The title is shown as the text CommodityImageHelper builds from it, not the raw string.
        gridCommodityTitle.setText(CommodityImageHelper.INSTANCE.setCommodityFreeMailImage(mContext, item.getTitle()));
        TextView gridCommodityOldPrice = helper.getView(R.id.gridCommodityOldPrice);
        // The old price is formatted as "¥" plus the value, then passed with the item type to
        // CommodityImageHelper.
        gridCommodityOldPrice.setText(CommodityImageHelper.INSTANCE.setCommodityLeftImage(mContext, item.getItem_type(), "¥" + item.getOld_price()));
        // Sales use the prefix "销量" with no space, and the earnings and coupon lines start with
        // "¥".
        helper.setText(R.id.gridCommoditySaleNumber,"销量"+item.getSales());
        helper.setText(R.id.gridCommodityEarnPrice,"赚：¥"+item.getSelf_price());
        helper.setText(R.id.gridCommodityCouponPrice,"¥"+item.getCoupon_price());
    }
}
