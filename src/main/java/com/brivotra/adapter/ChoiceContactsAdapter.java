/*
 * Shows a list of ContactInfo rows, each with a name, a check image and an optional group header,
 * and narrows the rows by search text. updateListView fills both the shown list and copyList, and
 * refreshes the filter's snapshot if a filter exists. getFilter creates ConversationFilter once;
 * performFiltering searches that snapshot on Filter's worker thread, and publishResults refills
 * list on the UI thread and notifies. getView decides whether a header shows by comparing a row's
 * position with the first position holding the same first letter. Filtering leaves copyList
 * untouched.
 */
package com.brivotra.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.ContactInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 选择联系人
 */
public class ChoiceContactsAdapter extends BaseAdapter implements SectionIndexer, Filterable {

    /**
     * Rows currently on screen. getCount, getItem and getView read it, and publishResults
     * overwrites its contents with each filter result.
     */
    public List<ContactInfo> list = new ArrayList<ContactInfo>();
    /**
     * Full unfiltered copy of the last updateListView.
     */
    public List<ContactInfo> copyList = new ArrayList<ContactInfo>();
    private Context mContext;
    /**
     * Null until getFilter is first called, which is why updateListView checks it before touching
     * the snapshot.
     */
    private ConversationFilter conversationFilter;

    public ChoiceContactsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Null or empty input leaves both lists empty. A filter built earlier gets a new snapshot of
     * the rows.
     */
    public void updateListView(List<ContactInfo> list) {

        // Both lists are cleared and then refilled from the argument, so later changes to the
        // caller's list object do not change these two lists.
        this.list.clear();
        this.copyList.clear();
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
            this.copyList.addAll(list);
        }
        if (conversationFilter != null)
            conversationFilter.mOriginalValues = new ArrayList<ContactInfo>(this.list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row bean is read once here, while the lines further down read list.get(position)
        // again and get the same element.
        final ContactInfo mContent = list.get(position);
        ViewHolder viewHolder = null;

        if (convertView == null) {
            // A new row caches its views in a ViewHolder stored as the tag, and a recycled row
            // reuses it, so findViewById runs only once per inflated view.
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choice_contact, null);
            viewHolder.title_name = convertView.findViewById(R.id.title_name);
            viewHolder.tvLetter = convertView.findViewById(R.id.catalog);


            viewHolder.cataView = convertView.findViewById(R.id.cataView);

            viewHolder.choiceImage = convertView.findViewById(R.id.choice_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {

            viewHolder.cataView.setVisibility(View.VISIBLE);

            //******************提取标题栏******************
            if (mContent.iscollect == 1 || mContent.status == 2) {
                viewHolder.cataView.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText("收藏的联系人");
            } else
                viewHolder.tvLetter.setText(mContent.sortLetters);
            //******************end******************
        } else {

            viewHolder.cataView.setVisibility(View.GONE);

            // Position 0 can fall into this branch when getPositionForSection found no match.
            if (position == 0) {

                // On the top row only status 2 brings the favorites header back; otherwise the
                // header stays hidden.
                if (mContent.status == 2) {

                    viewHolder.cataView.setVisibility(View.VISIBLE);
                    viewHolder.tvLetter.setText("收藏的联系人");
                } else {

                    viewHolder.cataView.setVisibility(View.GONE);
                    viewHolder.tvLetter.setText(mContent.sortLetters);
                }
            } else if (position == 1 && (mContent.iscollect == 1 || mContent.status == 2)) {

                // The second row shows the favorites header even though it is not the first row of
                // its section.
                viewHolder.cataView.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText("收藏的联系人");
            }
        }

        // This runs after every branch above, so status 1 hides the header whatever was decided
        // earlier.
        if (list.get(position).status == 1) {

            viewHolder.cataView.setVisibility(View.GONE);
        }

        viewHolder.title_name.setText(list.get(position).name);

        // The check image is taken from the bean's isChoice on each bind. Changing the selection
        // therefore means changing the bean and then calling notifyDataSetChanged.
        if (list.get(position).isChoice()) {

            viewHolder.choiceImage.setBackgroundResource(R.mipmap.choice_checked);
        } else {

            viewHolder.choiceImage.setBackgroundResource(R.mipmap.choice_normal);
        }

        return convertView;
    }

    final static class ViewHolder {
        TextView title_name;
        ImageView choiceImage;
        TextView tvLetter;
        View cataView;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {

        // Returns the first character as it is, not upper-cased, as an int, so "A" gives 65. Null
        // or empty sortLetters gives 0.
        if (TextUtils.isEmpty(list.get(position).sortLetters))
            return 0;
        if (list.get(position).sortLetters.length() > 0)
            return list.get(position).sortLetters.charAt(0);

        return 0;
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int sectionIndex) {
        // This is a linear scan, and getView calls it for every bound row, so its cost grows with
        // the list size. The first match wins.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).sortLetters;
            if (!TextUtils.isEmpty(sortStr) && sortStr.toUpperCase().charAt(0) == sectionIndex) {
                return i;
            }
        }

        // With no match -1 is reported, which the sidebar takes as "no contact under this letter".
        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {

        return null;
    }

    @Override
    public Filter getFilter() {

        // Built once; its snapshot is taken from list at that moment and renewed by updateListView.
        if (conversationFilter == null) // 实例化过滤器
            conversationFilter = new ConversationFilter(list);
        return conversationFilter;
    }

    private class ConversationFilter extends Filter {
        volatile List<ContactInfo> mOriginalValues = null;

        public ConversationFilter(List<ContactInfo> mList) {
            mOriginalValues = new ArrayList<ContactInfo>(mList); // 这里要创建一个新的集合对象，而不是使用引用
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // 搜索条件为空的时候显示全部
            if (TextUtils.isEmpty(prefix)) {

                // An empty query restores the snapshot, which updateListView replaces and never
                // changes in place while this runs on the filter's thread.
                ArrayList<ContactInfo> list = new ArrayList<ContactInfo>(mOriginalValues);
                results.values = list;
                results.count = list.size();

            } else {
                List<ContactInfo> mList = new ArrayList<ContactInfo>();
                for (ContactInfo info : mOriginalValues) {
                    // Name, phone, pinyin and allpinyin are joined into one string and checked for
                    // a case-insensitive substring. For example, the query "OM" matches the name
                    // "Tom". A null field joins as the text "null".
                    String value = info.name + info.phone + info.pinyin + info.allpinyin;
                    if (value.toLowerCase().contains(prefix.toString().toLowerCase()))
                        mList.add(info);
                }
                results.values = mList;
                results.count = mList.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // list is refilled in place rather than replaced, so the field keeps the same list
            // object. An empty result, or a non-collection result, leaves it empty.
            if (list.size() > 0)
                list.clear();
            if (results.values instanceof Collection<?>) {
                if (((List<ContactInfo>) results.values).size() > 0)
                    list.addAll((List<ContactInfo>) results.values);
            }

            notifyDataSetChanged();
        }
    }
}
