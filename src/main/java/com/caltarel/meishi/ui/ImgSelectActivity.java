/*
 * Lists every .jpg, .jpeg and .png file lying directly inside the public camera and pictures
 * folders, matched without regard to case. They appear in a multiple-choice list that is checked
 * against a limit on each tap. The button collects the checked paths in list order and returns
 * them with RESULT_OK; leaving by the back key sets no result here.
 */
package com.caltarel.meishi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks pictures of the phone's camera and picture folders, at most MaxCount - PicCount of them;
 * "确定" returns their paths as "fileInfo".
 */
public class ImgSelectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The slots still free: MaxCount 9 and PicCount 6 give 3, and the defaults are 9 and 0.
		final int left = getIntent().getIntExtra("MaxCount", 9) - getIntent().getIntExtra("PicCount", 0);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice);
		for (String dir : new String[] { Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES }) {
			File[] files = Environment.getExternalStoragePublicDirectory(dir).listFiles();
			// listFiles returns null when the folder is missing or unreadable, which ends the loop
			// at once.
			for (int i = 0; files != null && i < files.length; i++) {
				if (files[i].getName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
					adapter.add(files[i].getAbsolutePath());
				}
			}
		}
		final ListView list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tap has already checked the row, so a count above the limit undoes that
				// check. With left at 3, the fourth checked row is unchecked again, and when left
				// is 0 or less every check is undone.
				if (list.getCheckedItemCount() > left) {
					list.setItemChecked(position, false);
					Toast.makeText(ImgSelectActivity.this, "最多还能选" + left + "张", Toast.LENGTH_SHORT).show();
				}
			}
		});
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> picked = new ArrayList<String>();
				SparseBooleanArray checked = list.getCheckedItemPositions();
				for (int i = 0; i < adapter.getCount(); i++) {
					if (checked.get(i)) {
						picked.add(adapter.getItem(i));
					}
				}
				setResult(RESULT_OK, new Intent().putExtra("fileInfo", picked));
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(ok);
		layout.addView(list);
		setContentView(layout);
	}
}
