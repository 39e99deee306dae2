/*
 * Acts as a pass-through launcher. It reads a ClickInfo from the "jump" extra and starts the
 * activity named by its class_name, passing pre_title and any String, Integer or Boolean property
 * values as extras; values of other types are skipped. Any exception, including one from a null
 * ClickInfo or an unknown class, shows a toast instead.
 */
package com.caltarel.meishi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.caltarel.meishi.mode.ClickInfo;

import java.util.Iterator;

public class TempActivity2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ClickInfo clickInfo = (ClickInfo) getIntent().getSerializableExtra("jump");
		String pre_title = getIntent().getStringExtra("pre_title");
		try {
			Class<?> clazz = Class.forName(clickInfo.class_name);
			Intent intent = new Intent(this, clazz);

			intent.putExtra("pre_title", pre_title);

			if (clickInfo.property != null) {
				Iterator<String> it = clickInfo.property.keySet().iterator();
				String key = "";
				while (it.hasNext()) {
					key = it.next();
					if (clickInfo.property.get(key) instanceof String) {
						intent.putExtra(key, (String) clickInfo.property.get(key));
					} else if (clickInfo.property.get(key) instanceof Integer) {
						intent.putExtra(key, (Integer) clickInfo.property.get(key));
					} else if (clickInfo.property.get(key) instanceof Boolean) {
						intent.putExtra(key, (Boolean) clickInfo.property.get(key));
					}
				}
			}
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, "没有这个页面", Toast.LENGTH_SHORT).show();
		} finally {
			// The finally block closes this screen on both success and failure.
			finish();
		}
	}

}
