/*
 * Shows a grid of client apps parsed from JSON stored in the default shared preferences under
 * "clientapp". Tapping an entry opens its url in WebViewActivity. onCreate parses the stored
 * string into appBeans, hands that list to MyGridAdapter and wires the item clicks. The image
 * button and the back key both close the screen.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.bralevo.R;
import com.bralevo.activity.adapter.MyGridAdapter;
import com.bralevo.data.bean.ClientAppBean;
import com.bralevo.data.bean.UserLoginBean;
import com.braratra.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton button;
	
	List<ClientAppBean> appBeans = new ArrayList<ClientAppBean>();
	private SharedPreferences preferences;
	private String clientappstring;
	private GridView gridView;
	private MyGridAdapter mygridadapter;
	
	private UserLoginBean userLoginBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_layout);
		button = (ImageButton) findViewById(R.id.more_find);
		button.setOnClickListener(this);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// An absent key yields an empty string, which the JSONObject constructor rejects. The
		// exception is caught, and the grid then shows no items.
		clientappstring = preferences.getString("clientapp", "");
		try {
			appBeans.clear();
			JSONObject jsonObject = new JSONObject(clientappstring);
			// The expected shape is {"data":{"clientapp":[{"ico","tip","url"},...]}}. A missing
			// key throws and stops the loop, but entries already added stay in appBeans.
			JSONArray array = jsonObject.getJSONObject("data").getJSONArray(
					"clientapp");
			for (int i = 0; i < array.length(); i++) {
				ClientAppBean bean = new ClientAppBean();
				JSONObject jsonObject1 = array.getJSONObject(i);
				String ico = jsonObject1.getString("ico");
				String tip = jsonObject1.getString("tip");
				String url = jsonObject1.getString("url");
				bean.ico = ico;
				bean.tip = tip;
				bean.url = url;
				appBeans.add(bean);
				Log.e("asdasad", appBeans.get(i).getTip());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//点击去背景
		// The adapter receives appBeans itself, so grid position i corresponds to appBeans.get(i).
		mygridadapter = new MyGridAdapter(FindActivity.this, appBeans);
		gridView.setAdapter(mygridadapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent(FindActivity.this,
						WebViewActivity.class);
				intent.putExtra("title", "商家推荐");
				intent.putExtra("url", appBeans.get(position).getUrl());

				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish runs first and the key is still passed to super, so the default back handling
			// follows.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.more_find) {
			finish();
		}
	}

}
