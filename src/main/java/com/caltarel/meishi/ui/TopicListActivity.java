/*
 * Lets the user search recipes and attach them to a post, starting from those already attached in
 * the RecipesInfos extra. A search action runs a CommonTask: start parses the XML reply into a
 * task-local list, and end copies that list into found and the adapter, so a row's position
 * indexes found. Taps attach recipes until RecipeCount is reached. Every exit through
 * onBackPressed returns the whole list as "recipes".
 */
package com.caltarel.meishi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltarel.eat.base.CommonTask;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.meishi.mode.TopicRecipesInfo;

import java.util.ArrayList;

import org.dom4j.Element;

/** The recipe search of a post: the box searches the recipes, a tap adds one to those attached (RecipesInfos) up to RecipeCount; they return as "recipes". */
public class TopicListActivity extends Activity {

	private ArrayList<TopicRecipesInfo> recipes;
	private final ArrayList<TopicRecipesInfo> found = new ArrayList<TopicRecipesInfo>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recipes = (ArrayList<TopicRecipesInfo>) getIntent().getSerializableExtra("RecipesInfos");
		// Without the extra, the screen starts with nothing attached.
		if (recipes == null) {
			recipes = new ArrayList<TopicRecipesInfo>();
		}
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		final EditText box = new EditText(this);
		box.setHint("搜索菜谱");
		box.setSingleLine();
		box.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		box.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
				new CommonTask(TopicListActivity.this) {
					private final ArrayList<TopicRecipesInfo> list = new ArrayList<TopicRecipesInfo>();

					// Overridden with an empty body, so this screen shows no progress indicator of
					// its own.
					@Override
					public void progressbarShow() {
					}

					@Override
					public String getURL() {
						return MyUtils.setUrlParam("http://api.recipes.example/eat_health/s.php", "q", box.getText().toString());
					}

					@Override
					public void start(Element root) {
						for (Object o : root.element("data").elements("item")) {
							Element item = (Element) o;
							// Only items whose t element is "1" become recipes; all other items
							// are skipped.
							if ("1".equals(item.elementText("t"))) {
								TopicRecipesInfo recipe = new TopicRecipesInfo();
								recipe.id = item.elementText("id");
								recipe.title = item.elementText("title");
								recipe.titlepic = item.elementText("titlepic");
								list.add(recipe);
							}
						}
					}

					@Override
					public void end(String result) {
						// found and the adapter are rebuilt from the same list in the same order,
						// which keeps their positions in step.
						found.clear();
						found.addAll(list);
						adapter.clear();
						for (TopicRecipesInfo recipe : found) {
							adapter.add(recipe.title);
						}
					}
				}.execute();
				return true;
			}
		});
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				// Take RecipeCount 3 with 2 attached: the tap adds a third, the size reaches 3 and
				// the screen closes. With 3 already attached, the tap adds nothing and the screen
				// closes at once.
				int count = getIntent().getIntExtra("RecipeCount", 1);
				if (recipes.size() < count) {
					recipes.add(found.get(position));
				}
				if (recipes.size() >= count) {
					onBackPressed();
				}
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(box);
		layout.addView(list);
		setContentView(layout);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, new Intent().putExtra("recipes", recipes));
		super.onBackPressed();
	}
}
