/*
 * Lists speech recognition candidates, inflating speech_item once per position and caching the
 * view under a soft reference until the collector clears it.
 */
package com.caltarel.eat.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.search.SpeechResult;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 语音识别结果的adapter
 */
public class SpeechResultAdapter extends BaseAdapter {

	private List<String> list = null;
	private SpeechResult mResult = null;
	private Map<Integer, SoftReference<View>> mapView = new HashMap<Integer, SoftReference<View>>();

	public SpeechResultAdapter(SpeechResult mResult, List<String> list) {
		this.list = list;
		this.mResult = mResult;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A cleared or missing reference makes the view be inflated again and cached anew.
		if(mapView.get(position) != null){
			view = mapView.get(position).get();
		}
		if(view == null){
			view = LayoutInflater.from(mResult).inflate(
					R.layout.speech_item, null);
			TextView txt = (TextView) view.findViewById(R.id.text);
			txt.setText(list.get(position));
			mapView.put(position, new SoftReference<View>(view));
		}
		return view;
	}

}
