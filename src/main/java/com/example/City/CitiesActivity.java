package com.example.City;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.shitoubang.R;

/**
 * 选择城市：点击一个城市，以结果码0返回，"name"为城市名。
 */
public class CitiesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citys);
		final String[] citys = getResources().getStringArray(R.array.city_list);
		ListView mListView = (ListView) findViewById(R.id.listView1);
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, citys));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("name", citys[position]);
				// EnterpriseEnteringActivity reads the name when the result code is 0
				setResult(0, intent);
				finish();
			}
		});
	}
}
