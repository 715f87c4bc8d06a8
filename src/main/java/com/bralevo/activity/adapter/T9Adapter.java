package com.bralevo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Dial pad search results: the contacts whose number contains the typed digits, or whose name
 * typed on the phone keypad (the T9 letters of its pinyin) starts with them. Each row shows the
 * name and, in {@code TvNumAddr}, the number.
 */
public class T9Adapter extends BaseAdapter implements Filterable {

    /** Letters a-z to their phone keypad digit. */
    private static final String KEYPAD = "22233344455566677778889999";

    private final Context context;
    private List<ContactInfo> allContacts = new ArrayList<>();
    private List<ContactInfo> shown = new ArrayList<>();
    private Filter filter;

    public T9Adapter(Context context) {
        this.context = context;
    }

    /** The contacts to search. */
    public void assignment(List<ContactInfo> contacts) {
        // Copies the given list, so later changes to the caller's list do not affect searching;
        // null gives an empty list.
        allContacts = contacts == null ? new ArrayList<ContactInfo>() : new ArrayList<>(contacts);
        // Everything is shown until a filter runs.
        shown = new ArrayList<>(allContacts);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public ContactInfo getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, and both texts are set on every call, so no values from an earlier
        // contact remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.views_t9_item, parent, false);
        }
        ContactInfo info = shown.get(position);
        ((TextView) convertView.findViewById(R.id.t9_name)).setText(info.name);
        ((TextView) convertView.findViewById(R.id.TvNumAddr)).setText(info.phone);
        return convertView;
    }

    /** The letters of a pinyin string as keypad digits ("zhang" gives "94264"). */
    static String toKeypad(String pinyin) {
        if (pinyin == null) {
            return "";
        }
        StringBuilder digits = new StringBuilder();
        for (char c : pinyin.toLowerCase().toCharArray()) {
            // c - 'a' runs from 0 to 25, matching the 26 entries of KEYPAD; e.g. 'z' is index 25,
            // digit 9. Other characters except digits, such as spaces, are dropped.
            if (c >= 'a' && c <= 'z') {
                digits.append(KEYPAD.charAt(c - 'a'));
            } else if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    static boolean matches(ContactInfo info, String input) {
        // The number may contain the input anywhere once spaces are removed ("138 0013" matches
        // "8001"). Names must match from their first letter, in allpinyin or in pinyin.
        return (info.phone != null && info.phone.replace(" ", "").contains(input))
                || toKeypad(info.allpinyin).startsWith(input)
                || toKeypad(info.pinyin).startsWith(input);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String input = constraint == null ? "" : constraint.toString().trim();
                    List<ContactInfo> result = new ArrayList<>();
                    for (ContactInfo info : allContacts) {
                        // Empty or blank input keeps every contact.
                        if (input.isEmpty() || matches(info, input)) {
                            result.add(info);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread and swaps in the new list rather than changing the old
                    // one.
                    shown = (List<ContactInfo>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
