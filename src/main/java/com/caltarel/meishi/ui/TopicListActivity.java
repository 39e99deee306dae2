package com.caltarel.meishi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.caltarel.meishi.mode.TopicRecipesInfo;

import java.util.ArrayList;

/** The recipes attached to a post (RecipesInfos); a tap takes one off, back returns the rest as "recipes". */
public class TopicListActivity extends Activity {

	private ArrayList<TopicRecipesInfo> recipes;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recipes = (ArrayList<TopicRecipesInfo>) getIntent().getSerializableExtra("RecipesInfos");
		if (recipes == null) {
			recipes = new ArrayList<TopicRecipesInfo>();
		}
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		for (TopicRecipesInfo recipe : recipes) {
			adapter.add(recipe.title);
		}
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				recipes.remove(position);
				adapter.remove(adapter.getItem(position));
			}
		});
		setContentView(list);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, new Intent().putExtra("recipes", recipes));
		super.onBackPressed();
	}
}
