/*
 * Binds order records to list rows by extending CommonAdapter, which supplies the ViewHolder, the
 * mContext field and the layout given to the constructor. convert writes one OderListBean into the
 * row's views by their ids.
 */
package com.bralavik.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bralevo.R;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.squareup.picasso.Picasso;
import com.bralavik.bean.OderListBean;
import com.bralavik.utils.DateUtils;

import java.util.List;

public class OderAdapter extends CommonAdapter<OderListBean> {
    public OderAdapter(Context context, List<OderListBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, OderListBean itemBean) {
        // The title slot shows the order id, not a product title.
        holder.setText(R.id.title_product,itemBean.getOrder_id());
        holder.setText(R.id.taobao_price,"淘宝价：" + (itemBean.getOld_price() + "") + "元");
        // The created value goes through DateUtils.timedate before it is appended to the label.
        holder.setText(R.id.taobao_xiaoliang,"订单时间：" + DateUtils.timedate(itemBean.getCreated()));
        holder.setText(R.id.dikou,"已折扣：" + (itemBean.getCoupon_price() + "") + "元");
        holder.setText(R.id.phone_money,"余额：" + (itemBean.getNts_balance() + "") + "元");
        ImageView view = holder.getView(R.id.product_img);
        // Picasso loads pic into the product image view asynchronously.
        Picasso.with(mContext)
                .load(itemBean.getPic())
                .into(view);
    }
}
