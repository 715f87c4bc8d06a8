/*
 * Binds each MyShareItemBean to an item_my_share_fragment row. The image always shows the same
 * mipmap drawn rounded through GlideHelper, whatever the item. The username and created strings
 * are set as given, with no formatting.
 */
package com.brivotra.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.brivotra.bean.MyShareItemBean;
import com.utils.GlideHelper;

import java.util.List;

public class MyShareFragmentAdapter extends BaseQuickAdapter<MyShareItemBean, BaseViewHolder> {

    public MyShareFragmentAdapter(@Nullable List<MyShareItemBean> data) {
        super(R.layout.item_my_share_fragment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyShareItemBean item) {
        ImageView imageView = helper.getView(R.id.image_view);
        GlideHelper.INSTANCE.setRoundPicture(mContext, imageView, R.mipmap.my_share_head_image);
        helper.setText(com.dalvorix.lanxuntong.R.id.user_name, item.username);
        helper.setText(R.id.time_text, item.created);
    }
}
