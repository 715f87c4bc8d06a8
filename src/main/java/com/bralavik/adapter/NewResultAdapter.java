/*
 * Fills each row of a list view from a caller-supplied list of ItemBean objects. It inflates the
 * newshop_item layout only when no recycled row is offered, and caches the row's child views in a
 * ViewHolder stored as the row's tag. On every bind, getView reads the "userInfo" preference
 * string. When that string is non-empty, Gson parses it into an AppConfigBean and its btn_label
 * becomes the away_buy text; otherwise a recycled row keeps whatever text it last showed. Title,
 * sales, price and coupon values are written as text with fixed prefixes and suffixes, and Picasso
 * loads the master image into the row.
 */
package com.bralavik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.google.gson.Gson;
import com.bralevo.R;
import com.squareup.picasso.Picasso;
import com.bralavik.bean.ItemBean;
import com.bralavik.bean.LoginBean;

import java.util.List;

public class NewResultAdapter extends BaseAdapter {

    /**
     * The constructor stores the caller's list reference, so getCount, getItem and getView all
     * read that same list on each call.
     */
    private List<ItemBean> items;
    private Context context;

    public NewResultAdapter(List<ItemBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an item's id changes whenever items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle; inflating with a null parent leaves
        // the parent's layout params unapplied.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.newshop_item, null);
            holder = new ViewHolder();
            holder.product_img = view.findViewById(R.id.product_img);
            holder.title_product = view.findViewById(R.id.title_product);
            holder.dikou = view.findViewById(R.id.dikou);
            holder.taobao_price = view.findViewById(R.id.taobao_price);
            holder.taobao_xiaoliang = view.findViewById(R.id.taobao_xiaoliang);
            holder.away_buy = view.findViewById(R.id.away_buy);

            view.setTag(holder);
        } else {
            // Rows inflated above always carry a holder tag, so the findViewById lookups run once
            // per inflated row rather than once per bind.
            holder = (ViewHolder) view.getTag();
        }

        final ItemBean bean = items.get(position);
        String loginjson = PreferenceUtils.getPrefString(context, "userInfo", "");
        if (!TextUtils.isEmpty(loginjson)) {
            Gson gson = new Gson();
            // The whole userInfo JSON is mapped straight onto AppConfigBean, so btn_label is read
            // from that JSON's top-level keys.
            LoginBean.AppConfigBean appConfig = gson.fromJson(loginjson, LoginBean.AppConfigBean.class);
            holder.away_buy.setText(appConfig.getBtn_label());
        }
        System.out.println("///222" + bean.getTitle());
        holder.title_product.setText(bean.getTitle());
        // Adding an empty string turns each value into text, so a sales value of 120 is shown
        // between the fixed prefix and unit suffix.
        holder.taobao_xiaoliang.setText("销量：" + (bean.getSales() + "") + "件");
        holder.taobao_price.setText("淘宝价：" + (bean.getOld_price() + "") + "元");
        holder.dikou.setText("可抵扣：" + (bean.getCoupon_price() + "") + "元");

        Picasso.with(context).load(bean.getMaster_image()).into(holder.product_img);
        return view;
    }

    public class ViewHolder {
        private ImageView product_img;
        private TextView title_product;
        private TextView dikou;
        private TextView taobao_price;
        private TextView taobao_xiaoliang;
        private TextView away_buy;
    }
}
