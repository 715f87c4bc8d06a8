/*
 * A search screen where the user can type a product name, tap a hot tag, or pick a past search.
 * Each of these opens SearchResultActivity1 with the keyword in the "name" extra. Hot tags come
 * from a comma-separated field of the JSON saved under "userInfo". History comes from a
 * comma-separated string kept by SharePreferenceUtil under "history". onCreate binds the views
 * once, while onResume re-reads both lists and reattaches listeners. mHistoryKeywords is shared by
 * the history ListView's adapter, save() and cleanHistory(), which edit it in place and then
 * notify the adapter.
 */
package com.bralavik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.google.gson.Gson;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.util.SharePreferenceUtil;
import com.bralavik.bean.LoginBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener{


    private LinearLayout search_back;
    private TextView search_search;
    private TagFlowLayout flowLayout;
    private List<String> hotTags;
    private EditText goods_search_input;
    private TextView clear_history;
    private ListView history_lv;
    // 搜索历史相关
    private SharePreferenceUtil preferenceUtil;
    /**
     * Once initHistoryData finds stored history, this points at the list backing adapter, so
     * in-place edits here appear in history_lv after notifyDataSetChanged runs.
     */
    private List<String> mHistoryKeywords; // 历史记录
    /**
     * Stays null until initHistoryData finds at least one stored keyword, which is why save() and
     * cleanHistory() check it before notifying.
     */
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // 实例化工具类
        preferenceUtil = new SharePreferenceUtil(this, "history");
        mHistoryKeywords = new ArrayList<String>();
        initView();
    }

    /**
     * Reloading here, not only in onCreate, lets history saved before a result screen opened show
     * up when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
        setListener();
    }

    public void initView() {
        search_back = findViewById(R.id.search_back);
        search_search = findViewById(R.id.search_search);
        flowLayout = findViewById(R.id.flowLayout);
        goods_search_input = findViewById(R.id.goods_search_input);
        history_lv = findViewById(R.id.history_lv);
        clear_history = findViewById(R.id.clear_history);
    }

    private void setListener() {
        search_back.setOnClickListener(this);
        search_search.setOnClickListener(this);
        clear_history.setOnClickListener(this);

        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // The position indexes hotTags, the same list handed to the TagAdapter.
                String keyword = hotTags.get(position);
                Intent intent = new Intent(SearchActivity.this,SearchResultActivity1.class);
                intent.putExtra("name",keyword);
                startActivity(intent);
                return true;
            }
        });

        goods_search_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter is consumed on both key-down and key-up, but the search runs only on
                // key-down, so one press launches one search. This path hides the keyboard and
                // opens results without calling save(), so only the search button adds to history.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(
                                view.getApplicationWindowToken(), 0);
                    }
                    if (!TextUtils.isEmpty(goods_search_input.getText().toString())) {
                        Intent intent = new Intent(SearchActivity.this,SearchResultActivity1.class);
                        intent.putExtra("name",goods_search_input.getText().toString());
                        startActivity(intent);
                    } else {
                        ToastUtil.show("请输入要搜索的商品名称！");
                    }
                    return true;
                }

                return false;
            }
        });
        history_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into mHistoryKeywords because that same list backs
                // the adapter set on history_lv.
                String keyword = mHistoryKeywords.get(position);
                Intent intent = new Intent(SearchActivity.this,SearchResultActivity1.class);
                intent.putExtra("name",keyword);
                startActivity(intent);
            }
        });
    }

    public void initData(){
        // The hot tags are read from the JSON saved under "userInfo". With nothing saved, no tag
        // adapter is set and hotTags stays null. Tag clicks can then never reach hotTags.get().
        String appConfig = PreferenceUtils.getPrefString(context,"userInfo","");
        if(!TextUtils.isEmpty(appConfig)){
            LoginBean.AppConfigBean appConfigBean = new Gson().fromJson(appConfig, LoginBean.AppConfigBean.class);

            String hot_search = appConfigBean.getHot_search();
            // For example, a hot_search of "tea,rice,oil" yields three tags in that order, each
            // drawn by getView from flowlayout_textview.
            String[] split = hot_search.split(",");
            hotTags = new ArrayList<>();

            //        初始化热门标签
            for (int i = 0; i < split.length; i++) {
                hotTags.add(split[i]);
            }
            flowLayout.setAdapter(new TagAdapter<String>(hotTags){

                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView textview = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.flowlayout_textview,flowLayout,false);
                    textview.setText(s);
                    return textview;
                }
            });
        }



        //        初始化搜索历史
        initHistoryData();
    }

    /**
     * Splits the stored string on commas into a fresh list, so "bag,shoes" becomes
     * ["bag","shoes"], newest first because save() prepends. When nothing is stored, the previous
     * list is kept. An empty list leaves history_lv untouched and adapter unset.
     */
    private void initHistoryData() {
        // 获取历史记录
        String histroy = preferenceUtil.getHistory();
        if (!TextUtils.isEmpty(histroy)) {
            List<String> keywords = new ArrayList<String>();
            String[] res = histroy.split(",");
            for (String string : res) {
                keywords.add(string);
                mHistoryKeywords = keywords;
            }
        }
        if (mHistoryKeywords == null || mHistoryKeywords.size() == 0) {
            return; // 不显示
        }
        // 加载数据适配器
        adapter = new ArrayAdapter<String>(this, R.layout.layout_search,
                mHistoryKeywords);
        history_lv.setVisibility(View.VISIBLE);
        history_lv.setAdapter(adapter);

    }
    public void save() {
        // 保存搜索内容到SharePreference中
        String keyword = goods_search_input.getText().toString();
        String histroy = preferenceUtil.getHistory();
        if (!TextUtils.isEmpty(keyword)) {
            // This is a plain substring test on the whole stored string, so a keyword already
            // contained in any entry, such as "bag" inside "handbag", is not added again.
            if(!histroy.contains(keyword)){
                // Prepending keeps the newest search first: keyword "bag" with stored "shoes" is
                // saved as "bag,shoes" and also inserted at index 0 of the shown list.
                preferenceUtil.setHistory(keyword + "," + histroy);
                mHistoryKeywords.add(0, keyword);
                history_lv.setVisibility(View.VISIBLE);
            }

        }
        if (adapter != null) {
            adapter.notifyDataSetChanged(); // 数据改变，提示适配器更新数据
        }
    }

    /**
     * Clears both the stored string and the in-memory list. The list is emptied in place, so the
     * adapter sees it as empty after notification.
     */
    public void cleanHistory() {
        // 清空搜索历史记录
        preferenceUtil.setHistory("");
        history_lv.setVisibility(View.GONE);
        mHistoryKeywords.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged(); // 数据改变，提示适配器更新数据
        }
        ToastUtil.show("清除成功！");
    }
    @Override
    public void onClick(View view) {
        // These are separate ifs comparing by view identity, so each click matches at most one of
        // the three views.
        if (view == search_back) {
            finish();
        }
        if (view == search_search) {

            if (!TextUtils.isEmpty(goods_search_input.getText())) {
                // save() reads the same input text, so the keyword is recorded before the result
                // screen opens and is listed when onResume reloads history.
                save();
                Intent intent = new Intent(SearchActivity.this,SearchResultActivity1.class);
                intent.putExtra("name",goods_search_input.getText().toString());
                startActivity(intent);

                // peekDecorView gives null when the window has no decor yet, and in that case the
                // keyboard is left as it is.
                View decorView = getWindow().peekDecorView();//用来隐藏软键盘
                if (decorView != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }

            }else{
                ToastUtil.show("请输入要搜索的商品名称！");
            }
        }
        if (view == clear_history) {
            cleanHistory();
        }
    }
}
