/*
 * Search screen. Started without a "search" extra, it lists the most recent stored queries, at
 * most 10; with one, it runs ContentNetSearchTask at once. Its fields are public, and the listener
 * classes and ContentNetSearchTask are each handed this activity. Voice input flows through
 * onActivityResult: recognizer matches for request 1234 go to SpeechResult, and the chosen text
 * comes back to run a search through SearchClickListener. The back key finishes with result 14.
 */
package com.caltarel.eat.search;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RemoteViews;

import com.iflytek.ui.RecognizerDialog;
import com.caltarel.eat.R;
import com.caltarel.eat.base.ActivityBase;
import com.caltarel.eat.main.MainActivity;
import com.caltarel.eat.menu.entity.Menu;
import com.caltarel.eat.search.adapter.ContentSearchAdapter;
import com.caltarel.eat.search.adapter.SearchAdapter;
import com.caltarel.eat.search.listener.SMFooterClickListener;
import com.caltarel.eat.search.listener.SMRecognizerDialogListener;
import com.caltarel.eat.search.listener.SMToTestOrLoginListener;
import com.caltarel.eat.search.listener.SayListener;
import com.caltarel.eat.search.listener.SearchClickListener;
import com.caltarel.eat.search.listener.SearchMainBackListener;
import com.caltarel.eat.search.listener.SearchMainClearListener;
import com.caltarel.eat.search.listener.SearchMainOnTouchListener;
import com.caltarel.eat.search.listener.SearchMainWatcher;
import com.caltarel.eat.search.task.ContentNetSearchTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索首页面
 */
public class SearchMain extends ActivityBase {
	/**
	 * Both come from intent extras; search fills the box and chooses between showing history and
	 * searching straight away.
	 */
	public String classname;
	public String search;
	// tab列表
	public ListView listview, searchListView;
	// 列表适配器
	public ContentSearchAdapter adapter;
	/**
	 * Built by initNotification together with manager.
	 */
	public android.app.Notification notification;
	// 列表底部视图
	public View footview;
	// 数据列表
	public List<Menu> list = new ArrayList<Menu>();
	public List<String> searchList = new ArrayList<String>();
	// 编辑搜索内容
	public EditText searchText;
	// 清除按钮
	public ImageView clear;
	public String where = "";
	// 加载次数
	public int loadNum = 1;
	// 当前页
	public int curPage = 1;
	// 是否下载中
	public boolean isDownLoad = true;
	// 是否取消下载
	public boolean canceled = false;
	
	/**
	 * Adapter over searchList, created only on the history path.
	 */
	public SearchAdapter searchAdapter;
	public NotificationManager manager;
	/**
	 * Set true at creation and whenever a history entry is picked; in the latter case curPage is
	 * reset to 1 before a new ContentNetSearchTask starts.
	 */
	public boolean IsNewLoad;
	public boolean IsLoadMore;
	public int progressstate;
	//语音识别相关
	private RecognizerDialog iatDialog;
	private SharedPreferences mSharedPreferences;
	/**
	 * onActivityResult treats results as recognizer matches only when they carry this request code
	 * and RESULT_OK.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	private static final String ENGINE_POI = "poi";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main);
		mSharedPreferences = getSharedPreferences(getPackageName(),MODE_PRIVATE);
		search = getIntent().getStringExtra("search");
		classname = getIntent().getStringExtra("classname");

		
		// 列表底部视图
		footview = LayoutInflater.from(this).inflate(R.layout.list_more, null);
		// 列表
		listview = (ListView) findViewById(R.id.listview);
		// 历史搜索
		searchListView = (ListView) findViewById(R.id.search_listview);
		// 清除按钮
		clear = (ImageView) findViewById(R.id.clear);
		// 搜索按钮
		findViewById(R.id.search).setOnClickListener(new SearchClickListener(this));
		// 搜索栏
		searchText = (EditText) findViewById(R.id.search_text);
		// A missing extra leaves search null, which the check below treats like an empty term.
		searchText.setText(search);
		
		IsNewLoad = true;
		LinearLayout main = (LinearLayout) findViewById(R.id.main);
		main.setOnTouchListener(new SearchMainOnTouchListener(this));
		findViewById(R.id.say).setOnClickListener(new SayListener(this));
		initNotification();
		// 搜索栏变化监听器
		searchText.addTextChangedListener(new SearchMainWatcher(this));
		// 清除按钮点击监听
		clear.setOnClickListener(new SearchMainClearListener(this));
		findViewById(R.id.back).setOnClickListener(new SearchMainBackListener(this));
		findViewById(R.id.to_login).setOnClickListener(new SMToTestOrLoginListener(this));
		// footview点击事件
		listview.setOnItemClickListener(new SMFooterClickListener(this));

		if (search == null || "".equals(search)) {
			searchAdapter = new SearchAdapter(this, searchList);
			// History is one ';'-separated string under "searchList"; empty pieces are skipped,
			// and curText rebuilds the kept entries, each ending in ';'.
			String[] texts = helper.getValue("searchList").split(";");
			String curText = "";
			// 只保留最近10条搜索记录
			int n = texts.length > 10 ? texts.length - 10 : 0;
			for (int i = n; i < texts.length; i++) {
				if (!"".equals(texts[i])) {
					searchList.add(texts[i]);
					curText += texts[i] + ";";
				}
			}
			// Writes the trimmed history back, so after this branch the stored string holds at
			// most 10 entries.
			helper.putValue("searchList", curText);
			searchListView.setAdapter(searchAdapter);
			searchListView.setVisibility(View.VISIBLE);
		} else {
			// A term was passed in, so the history stays hidden and the search starts immediately.
			searchListView.setVisibility(View.GONE);
			new ContentNetSearchTask(this).execute();
		}
		// A picked entry fills the box, hides the list and restarts from page 1 as a new load.
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				searchText.setText(searchList.get(position));
				searchListView.setVisibility(View.GONE);
				IsNewLoad = true;
				curPage = 1;
				new ContentNetSearchTask(SearchMain.this).execute();
			}
		});
		// 返回按钮的显示判断
		String isShowBack = getIntent().getStringExtra("isshowback");
		// The back button shows only when "isshowback" is exactly "true"; a missing extra hides
		// it.
		if (!"true".equals(isShowBack)) {
			findViewById(R.id.back).setVisibility(View.GONE);
		}
		// Created once here; showIatDialog sets its engine and listener before each display.
		iatDialog = new RecognizerDialog(this, "YOUR_IFLYTEK_APP_ID");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initNotification() {
		// The custom row shows a progress bar out of 100 starting at 0, plus text built from
		// progressstate, which holds its default 0 here; tapping the notification opens
		// MainActivity.
		notification = new Notification(R.drawable.ic_launcher, "新的下载", System.currentTimeMillis());
		notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.notificationrow);
		notification.contentView.setProgressBar(R.id.notiprogressbar, 100, 0, false);
		notification.contentView.setTextViewText(R.id.notiprogressstate, "进度" + progressstate + "%");
		Intent i = new Intent(SearchMain.this, MainActivity.class);
		notification.contentIntent = PendingIntent.getActivity(getBaseContext(), 0, i, 0);
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	/**
	 * 监听物理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets result 14 and finishes, yet still passes the key on to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 点击返回按钮
			setResult(14);
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 3 from SpeechResult (request 2) brings the chosen text in the "text" extra and runs a
		// search; the habitus test also ends with 3, with no text. Result 5 closes this screen as well.
		switch (resultCode) {
		// 搜索结果的传值接收
		case 3:
			if (requestCode != 2) break;
			// The chosen text replaces the box content, then SearchClickListener runs with a null
			// view, taking the same path as the search button.
			searchText.setText(data.getStringExtra("text"));
			Log.i("Activity", "text=" + data.getStringExtra("text"));
			// 执行搜索
			new SearchClickListener(this).onClick(null);
			break;
		case 5:
			finish();
			break;
		}
		
		// Checked apart from the switch: the candidate list goes to SpeechResult under "list", and
		// the user's pick returns through case 3 above.
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
			ArrayList<String> matches = data.getStringArrayListExtra( RecognizerIntent.EXTRA_RESULTS);
			Intent intent = new Intent(this,SpeechResult.class);
			intent.putStringArrayListExtra("list", matches);
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.push_left_in, R.anim.hold);
			
			// Logs each recognizer candidate in order.
			for(int i=0; i<matches.size();i++){
				Log.i("Activity","matches"+ matches.get(i));
			}
		}
	}
	/**
	 * 显示IAT听写对话框
	 */
	public void showIatDialog() {
		// 设置引擎和结果监听器
		iatDialog.setEngine("vsearch", null, null);
		// The listener wraps this activity; engine and listener are set on every call, just before
		// the dialog is shown.
		iatDialog.setListener(new SMRecognizerDialogListener(this));
		// 显示听写对话框
		iatDialog.show();
		
	}
}
