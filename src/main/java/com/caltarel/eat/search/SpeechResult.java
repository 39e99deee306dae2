/*
 * Lists the speech-recognition candidates passed in the "list" extra. Tapping one returns it to
 * the caller under "text" with result code 3 and closes the screen.
 */
package com.caltarel.eat.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.ActivityBase;
import com.caltarel.eat.search.adapter.SpeechResultAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音识别结果列表，选中一条返回给搜索页
 */
public class SpeechResult extends ActivityBase {
	/**
	 * Copy of the candidates that the adapter shows. It stays empty when the extra is missing, so
	 * the screen shows an empty list.
	 */
	public List<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speech_result);
		ArrayList<String> results = getIntent().getStringArrayListExtra("list");
		if (results != null) {
			list.addAll(results);
		}
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new SpeechResultAdapter(this, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("text", list.get(position));
				// The caller must match result code 3, not RESULT_OK, to read the chosen text.
				setResult(3, intent);
				finish();
			}
		});
	}
}
