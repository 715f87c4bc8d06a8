/*
 * Contact list adapter with letter section headers, coloured initial avatars and text search. list
 * holds the rows on screen, and copyList holds the full set last given to updateListView. The
 * filter builds a subset from copyList and writes it into list, so clearing the query brings every
 * contact back. A row shows a header when it is the first row of its letter, and favourites
 * (iscollect 1 or status 2) get the "收藏的联系人" header instead. Rows with status 1 get a fixed icon
 * and no header.
 */
package com.bralevo.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.ContactInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer,Filterable {
    /**
     * Shown rows. It is public and is rewritten by the filter's publishResults.
     */
    public List<ContactInfo> list = new ArrayList<ContactInfo>();
    private Context mContext;
    /**
     * Avatar backgrounds cycle by position. Example: position 7 gives 7 % 5 = 2, the third
     * drawable.
     */
    private int[] imageList={R.drawable.contact_head_img_one,R.drawable.contact_head_img_two,R.drawable.contact_head_img_three,
            R.drawable.contact_head_img_four,R.drawable.contact_head_img_five};

    public SortAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Full contact set, kept apart from list so filtering never loses rows.
     */
    public List<ContactInfo> copyList = new ArrayList<ContactInfo>();

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<ContactInfo> list) {
        // Both lists are cleared first, so a null or empty argument leaves the adapter empty. The
        // new contacts are then copied into each list.
        this.list.clear();
        copyList.clear();

        if (list != null && list.size() > 0) {
            this.list.addAll(list);
            copyList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup arg2) {

        final ContactInfo mContent = list.get(position);
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_contact,
                    null);
            viewHolder.photo = (TextView) view.findViewById(R.id.photo);
            viewHolder.title_name = (TextView) view.findViewById(R.id.title_name);
            viewHolder.title_phone = (TextView) view.findViewById(R.id.title_number);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.cataView = view.findViewById(R.id.cataView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Reset on each bind because a recycled view may have had the text cleared by a status 1
        // row.
        viewHolder.photo.setVisibility(View.VISIBLE);
        // The avatar shows the first character of the name, or the first two digits of the phone
        // when the name is empty. Phones shorter than 3 characters show no text.
        if(mContent.phone.length()>=3){
            if(!TextUtils.isEmpty(mContent.name)){
                if(mContent.name.length()>=1){
                    viewHolder.photo.setText(mContent.name.substring(0,1));
                }
            }else{
                // The length check above guarantees phone has at least two characters here.
                viewHolder.photo.setText(mContent.phone.substring(0,2));
            }
        } else {
            // Cleared so a recycled view does not keep the previous contact's initials.
            viewHolder.photo.setText("");
        }

        viewHolder.photo.setBackgroundResource(imageList[position%imageList.length]);

        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            viewHolder.cataView.setVisibility(View.VISIBLE);
            // A favourite that starts its section shows the favourites header instead of its
            // letter.
            if (mContent.iscollect == 1 || mContent.status == 2) {
                viewHolder.cataView.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText("收藏的联系人");
            } else {
                viewHolder.tvLetter.setText(mContent.sortLetters);
            }
        } else {
            // Rows that are not first in their section hide the header. Only the first two rows
            // can still show the favourites header.
            viewHolder.cataView.setVisibility(View.GONE);
            if (position == 0) {
                if (mContent.status == 2) {
                    viewHolder.cataView.setVisibility(View.VISIBLE);
                    viewHolder.tvLetter.setText("收藏的联系人");
                } else {
                    viewHolder.cataView.setVisibility(View.GONE);
                    viewHolder.tvLetter.setText(mContent.sortLetters);
                }
            } else if (position == 1) {
                if (mContent.iscollect == 1 || mContent.status == 2) {
                    viewHolder.cataView.setVisibility(View.VISIBLE);
                    viewHolder.tvLetter.setText("收藏的联系人");
                }
            }
        }

        // Checked last so the service icon, empty text and hidden header win over everything set
        // above.
        if(list.get(position).status == 1){
            viewHolder.photo.setBackgroundResource(R.mipmap.call_addressbook_serviceicon);
            viewHolder.photo.setText("");
            viewHolder.cataView.setVisibility(View.GONE);
        }
        viewHolder.title_name.setText(this.list.get(position).name);
        viewHolder.title_phone.setText(this.list.get(position).phone);
        return view;

    }

    final static class ViewHolder {
        TextView photo;
        TextView title_name;
        TextView title_phone;
        View cataView;
        TextView tvLetter;
    }
    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // The character is returned as is, while getPositionForSection upper-cases before
        // comparing. Example: "a" gives 97, which never equals 'A' (65), so the lookup falls back
        // to 0.
        if (!TextUtils.isEmpty(list.get(position).sortLetters)
                && list.get(position).sortLetters.length() > 0) {
            return list.get(position).sortLetters.charAt(0);
        } else {
            return 0;
        }
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Linear scan over all rows, run once per bound row.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).sortLetters;
            if (!TextUtils.isEmpty(sortStr)) {
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }
        // No match returns 0, so only position 0 counts as a section start in that case.
        return 0;
    }
    /**
     * 提取英文的首字母，非英文字母用#代替。
     */
    private String getAlpha(String str) {
        // The trimmed string must not be empty, or substring throws. Example: "  bob" gives "B",
        // and a first character outside A to Z gives "#".
        String  sortStr = str.trim().substring(0, 1).toUpperCase();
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

    private ConversationFilter conversationFilter;

    @Override
    public Filter getFilter() {
        // Built once on first use and reused for every later query.
        if(conversationFilter==null){
            // Non-empty queries search copyList as it is when they run, the full set that
            // updateListView last gave.
            conversationFilter = new ConversationFilter(list);
        }
        return conversationFilter;
    }

    private class ConversationFilter extends Filter {
        List<ContactInfo> mOriginalValues = null;

        public ConversationFilter(List<ContactInfo> contactList) {
            mOriginalValues = new ArrayList<ContactInfo>(contactList);
        }
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // An empty query restores the full copyList.
            if (TextUtils.isEmpty(prefix)) {
                results.values = new ArrayList<ContactInfo>(copyList);
                results.count = copyList.size();
            } else {
                List<ContactInfo> nlist = new ArrayList<ContactInfo>();
                mOriginalValues = new ArrayList<ContactInfo>(copyList);
                for (ContactInfo c : mOriginalValues) {
                    // A contact matches when the query appears anywhere in name, phone, pinyin and
                    // allpinyin joined together, ignoring case. Example: name "Ann" and phone
                    // "123" give "ann123", which matches "n1".
                    String filterableString = c.name+ c.phone + c.pinyin+c.allpinyin;
                    if (filterableString.toLowerCase().contains(prefix.toString().toLowerCase())) {
                        nlist.add(c);
                    }
                }
                results.values = nlist;
                results.count = nlist.size();
            }
            return results;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread and replaces list contents with the result. copyList is left
            // untouched.
            if (list.size() > 0) {
                list.clear();
            }
            // The instanceof test also rejects a null result, leaving the list empty.
            if (results.values instanceof Collection) {
                List<ContactInfo> contacts = (List<ContactInfo>) results.values;
                if(contacts!=null && contacts.size()>0){
                    list.addAll(contacts);
                }
            }
            notifyDataSetChanged();
        }
    }
}
