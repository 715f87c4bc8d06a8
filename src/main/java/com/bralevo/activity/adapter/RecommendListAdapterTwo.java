/*
 * RecyclerView adapter for recommended goods. Each row shows title, sales, coupon, earnings, price
 * and a Glide-loaded image, and clicks are reported to a MyRecyclerItemClickListener. Each bind
 * stores the row position in the item view's tag and sets the adapter itself as the click handler,
 * so onClick reads the tag to know which row was tapped. setListener must be called before any row
 * is clicked.
 */
package com.bralevo.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralevo.R;
import com.bralevo.activity.view.MyRecyclerItemClickListener;
import com.bralavik.bean.ItemBean;
import com.utils.CommodityImageHelper;

import java.util.List;

/**
 * Implementing OnClickListener lets one adapter instance handle clicks for all rows.
 */
public class RecommendListAdapterTwo extends RecyclerView.Adapter<RecommendListAdapterTwo.RecyclerViewHolder> implements View.OnClickListener {
    private Context context;

    private List<ItemBean> itemBeans;

    private MyRecyclerItemClickListener listener;

    public RecommendListAdapterTwo(Context context,List<ItemBean> itemBeans){
        this.context=context;
        this.itemBeans=itemBeans;
    }

    public void setListener(MyRecyclerItemClickListener listener){
        this.listener=listener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.goods_recommend_list_item,parent,false);
        return new RecyclerViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        final ItemBean bean =itemBeans.get(position);

        holder.goods_title.setText(bean.getTitle());

        // This price text is replaced further down by the same "¥" price passed through
        // CommodityImageHelper with the item type.
        holder.goods_newprice.setText("¥"+bean.getOld_price());

        holder.goods_sales.setText("销量 "+bean.getSales());

        holder.goods_coupons.setText("¥"+bean.getCoupon_price());

        Glide.with(context)
                .load(bean.getMaster_image())
                .into(holder.goods_image);

        // The tag is set on every bind, so a recycled view carries its current position rather
        // than the one it was created for.
        holder.itemView.setTag(position);

        holder.goods_newprice.setText(CommodityImageHelper.INSTANCE.setCommodityLeftImage(context, bean.getItem_type(), "¥"+bean.getOld_price()));

        // The earnings line is built as "赚：¥" plus getSelf_price.
        holder.commodityEarnPrice.setText("赚：¥" + bean.getSelf_price());


        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // itemBeans must not be null, because its size is read directly.
        return itemBeans.size();
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer tag set at bind time. It calls the listener without a check, so
        // setListener must have run first.
        listener.onItemClick(v, (int) v.getTag());
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView goods_image;
        TextView  goods_title;
        TextView  goods_newprice;
        TextView  goods_sales;
        TextView  goods_coupons;
        TextView commodityEarnPrice;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            goods_image=(ImageView) itemView.findViewById(R.id.goods_image);
            goods_title=(TextView) itemView.findViewById(R.id.goods_title);
            goods_newprice=(TextView) itemView.findViewById(R.id.goods_newprice);
            // The sales text goes into the view with id goods_number.
            goods_sales=(TextView) itemView.findViewById(R.id.goods_number);
            goods_coupons=(TextView) itemView.findViewById(R.id.goods_coupons);
            commodityEarnPrice=(TextView) itemView.findViewById(R.id.commodityEarnPrice);
        }
    }
}
