/*
 * Displays the ItemBean list as rows of the newshop_item layout, using the same holder pattern and
 * binding as the result list adapter. getView inflates a row and looks up its six child views only
 * when Android passes no reusable view. It then sets the away_buy label from the stored userInfo
 * JSON, writes the text fields, and starts a Picasso image load for the row.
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

public class NewShopAdapter extends BaseAdapter {

    /**
     * Kept by reference and indexed directly by position, so callers must keep it in step with the
     * data they notify the list about.
     */
    private List<ItemBean> items;
    private Context context;

    public NewShopAdapter(List<ItemBean> items, Context context) {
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
        // Ids are plain positions and are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
         ViewHolder holder;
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
            // Reuse depends on the tag set when the row was inflated; each row from this adapter
            // has one.
            holder = (ViewHolder) view.getTag();
        }



        final ItemBean bean = items.get(position);
        String loginjson = PreferenceUtils.getPrefString(context, "userInfo", "");
        // With no saved userInfo string the button text is not touched, so a recycled row keeps
        // its previous label.
        if (!TextUtils.isEmpty(loginjson)) {
            Gson gson = new Gson();
            LoginBean.AppConfigBean appConfig = gson.fromJson(loginjson, LoginBean.AppConfigBean.class);
           holder.away_buy.setText(appConfig.getBtn_label());

        }
        holder.title_product.setText(bean.getTitle());
        holder.taobao_xiaoliang.setText("销量：" + (bean.getSales() + "") + "件");
        holder.taobao_price.setText("淘宝价：" + (bean.getOld_price() + "") + "元");
        // Each numeric value is concatenated with an empty string before the fixed prefix and
        // suffix are attached, giving text such as the prefix, then 5, then the unit.
        holder.dikou.setText("可抵扣：" + (bean.getCoupon_price() + "") + "元");

        // The image is loaded asynchronously, so the view can show an earlier image until the new
        // one arrives.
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
