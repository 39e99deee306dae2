/*
 * Composes a new topic post from text, up to nine pictures, an optional area and attached recipes,
 * all held in one SendResponseMode. onCreate takes that mode from the intent, from the saved
 * instance bundle or from fresh intent values, and initViews then wires the nine fixed picture
 * slots, the recipe list and the area radio buttons. Pictures arrive from the album, camera and
 * preview screens through onActivityResult and the upload callback, and each addition appends to
 * src_path and uploadImg_infos together. publish checks the text and gid, queues the mode with the
 * application's upload manager and finishes, while backing out can save the mode as a JSON draft
 * keyed by its time field.
 */
package com.caltarel.meishi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.meishi.AppConstants;
import com.caltarel.meishi.PicUploader;
import com.caltarel.meishi.UILApplication;
import com.caltarel.meishi.UserSession;
import com.caltarel.meishi.stats.Analytics;
import com.caltarel.meishi.imageloader.view.RoundedCornerRecyclingImageView;
import com.caltarel.meishi.util.DimenUtil;
import com.caltarel.meishi.util.ImageUtil;
import com.caltarel.meishi.util.StringUtils;
import com.caltarel.meishi.mode.AreaGroupInfo;
import com.caltarel.meishi.mode.SendImageInfo;
import com.caltarel.meishi.mode.TopicInfo;
import com.caltarel.meishi.mode.TopicRecipesInfo;
import com.caltarel.meishi.netresponse.SendResponseMode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.controller.UMSsoHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * <p>
 * Title:topic submit
 * </p>
 */

public class ReleaseTopicActivity extends BaseActivity implements OnClickListener {

	private EditText contentEdit;
	private TextView publishView;
	private RelativeLayout addRecipesLayout;
	private LinearLayout recipesContainer;
	private ListView recipesListView;
	private RecipesAdapter recipesAdapter;

	private LinearLayout areaSelectLayout;
	private RadioGroup areaRadioGroup;
	/**
	 * Set by the area radio listener when a button becomes checked, and read by publish only when
	 * the area selector is visible.
	 */
	private AreaGroupInfo selectedArea;

	/**
	 * Assigned in onCreate but read by addPicClickListener, which the constructor builds earlier,
	 * so that listener must not fire before onCreate has run.
	 */
	ReleaseTopicActivity activityRef;
	/**
	 * The single state object for the whole screen: text, picture paths, upload infos, recipes,
	 * gid and draft key. It is saved in onSaveInstanceState and serialized to JSON for drafts.
	 */
	private SendResponseMode sendMode;
	private InputMethodManager inputMethodManager;

	/**
	 * Holds one JSON draft per post, keyed by sendMode.time, so saving again overwrites the
	 * earlier draft for the same post.
	 */
	private SharedPreferences draftPrefs;
	/**
	 * These request codes pick the branch in onActivityResult, so each launched screen must use a
	 * different value.
	 */
	final int albumRequestCode = 2, cameraRequestCode = 3;
	final int recipesRequestCode = 4;
	int topicType = 0;
	int defaultGid = 1;
	/**
	 * Matches the nine slot views built in initViews; slot indexes therefore run from 0 to 8.
	 */
	private final int maxPicCount = 9;

	private final static String logTag = "ReleaseTopic";
	private final static String statsPageName = "ReleaseTopic";

	/**
	 * Number of chosen pictures, kept equal to sendMode.src_path.size() by onActivityResult,
	 * removePic and the upload callback. It is also the index of the first empty slot.
	 */
	int picCount = 0;
	int recipeCount = 0;
	int uploadingCount;
	int failedCount;
	int retryCount;

	private CountDownLatch uploadLatch;

	/**
	 * picImageViews, picLayouts and deleteButtons are parallel lists: index i in each refers to
	 * the same slot, in the order initViews adds them.
	 */
	List<ImageView> picImageViews;
	List<RelativeLayout> picLayouts;
	List<ImageView> deleteButtons;
	/**
	 * Static, but reassigned on every onCreate; it supplies the JSON list of area groups.
	 */
	static SharedPreferences configPrefs;

	PicUploader.UploadCallback uploadCallback;
	/**
	 * File URI handed to the camera screen, read back in onActivityResult to locate the photo it
	 * wrote.
	 */
	private Uri cameraUri;
	private Gson jsonParser;
	private Dialog picSelectDialog;
	private AlertDialog.Builder exitDialogBuilder;

	boolean enabledFlag = true;
	/**
	 * Pixel height of one recipe row, set in initViews and multiplied by the recipe count to size
	 * the list.
	 */
	int itemHeight = 0;

	/**
	 * Builds the slot lists and both listeners before onCreate, so they already exist when
	 * initViews and the upload callback use them.
	 */
	public ReleaseTopicActivity() {
		picImageViews = new ArrayList<ImageView>();
		picLayouts = new ArrayList<RelativeLayout>();
		deleteButtons = new ArrayList<ImageView>();

		addPicClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A tap on a filled picture opens PicUploader's preview at that view's index in
				// picImageViews, which is the same position in src_path and uploadImg_infos.
				PicUploader uploader = new PicUploader(activityRef, imageLoader, uploadCallback);
				uploader.showPics(sendMode.src_path, sendMode.uploadImg_infos, picImageViews.indexOf(v));

			}
		};

		uploadCallback = new PicUploader.UploadCallback() {

			@Override
			public void onComplete(boolean success) {

				// On success the picture list is rebuilt from src_path: picCount is re-derived,
				// layoutPicViews returns every slot to its empty state, and showSelectedPics
				// redraws the filled ones.
				if (success) {
					picCount = sendMode.src_path.size();
					layoutPicViews();

					showSelectedPics();

				}

			}
		};

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The current text is copied into the mode before it is serialized, so the bundle under
		// key "temp" holds what was typed. onCreate reads that key back.
		super.onSaveInstanceState(outState);
		syncContentToMode();
		outState.putSerializable("temp", sendMode);
	}

	private void syncContentToMode() {
		sendMode.content = contentEdit.getText().toString();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_topic);
		setSwipeBackEnable(false);

		jsonParser = new Gson();

		activityRef = this;
		inputMethodManager = ((InputMethodManager) (getSystemService(INPUT_METHOD_SERVICE)));
		draftPrefs = getSharedPreferences("sp_draftbox", MODE_PRIVATE);
		configPrefs = getSharedPreferences("config", MODE_PRIVATE);

		// The intent's "mode" extra, which reopens an existing post, is the starting point; a mode
		// from the saved bundle replaces it when one is present.
		sendMode = (SendResponseMode) this.getIntent().getSerializableExtra("mode");
		if (savedInstanceState != null) {
			Log.i(logTag, "-----------------------------savedInstanceState data");
			SendResponseMode tempMode = (SendResponseMode) savedInstanceState.getSerializable("temp");
			if (tempMode != null) {
				sendMode = tempMode;
			}

		}

		// A new post: cid and gid come from the intent, and time becomes both the draft key and
		// other_time. A missing gid becomes "0", which makes initViews show the area selector.
		if (sendMode == null) {
			sendMode = new SendResponseMode();
			sendMode.cid = getIntent().getStringExtra("cid");
			sendMode.type = SendResponseMode.create_topic;
			sendMode.time = "" + System.currentTimeMillis();
			sendMode.other_time = sendMode.time;
			sendMode.gid = "" + getIntent().getIntExtra("gid", 0);
			String string = getIntent().getStringExtra("order");
			if (!TextUtils.isEmpty(string)) {
				sendMode.order = string;
				Log.e("ReleastTopic", string);
			}
			// initViews must run after sendMode exists because it reads sendMode.gid and
			// sendMode.recipes.
			initViews();

			sendMode.user_email = UserSession.getInstance().user.email;
			sendMode.user_psw = UserSession.getInstance().user.password;

		} else {
			// On the restore path the views are built first, then filled from the restored text,
			// pictures and recipes.
			initViews();

			if (!TextUtils.isEmpty(sendMode.content)) {
				contentEdit.setText(sendMode.content);
			}

			// Each showSelectedPics call redraws every slot from src_path.
			picCount = sendMode.src_path.size();
			if ((sendMode.src_path != null) && (sendMode.src_path.size() > 0)) {
				for (int i = 0; (i < sendMode.src_path.size()) && (i < maxPicCount); i++) {
					showSelectedPics();
				}
			}

			// The adapter's overridden notifyDataSetChanged also resizes the recipe list and
			// toggles the add-recipes row.
			recipesAdapter.notifyDataSetChanged();
		}

		updatePublishState();

	}

	@Override
	protected void onStart() {
		// Asks the media scanner to rescan the external storage root, so pictures written to that
		// storage can appear in media queries.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// 通知扫描 sd card
		intent.setData(Uri.fromFile(new File(rootPath)));
		sendBroadcast(intent);
		super.onStart();
	}

	private void initViews() {
		findViewById(R.id.ll_title_back).setOnClickListener(this);

		TextView titleView = (TextView) findViewById(R.id.tv_title_middle);
		TextView preTitleView = (TextView) findViewById(R.id.tv_pre_title);
		preTitleView.setText(StringUtils.getPreTitle(this.getIntent()));
		preTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

		titleView.setText("食话");
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
		publishView = (TextView) findViewById(R.id.tv_title_right);
		publishView.setText("发布");
		publishView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		publishView.setClickable(true);
		publishView.setOnClickListener(this);

		contentEdit = (EditText) findViewById(R.id.et_content);
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The toast shows only when the length equals exactly 500, not for every length
				// above it. afterTextChanged refreshes the publish button after each edit.
				if (s.length() == 500) {
					Toast.makeText(ReleaseTopicActivity.this, "已经超出字数限制", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updatePublishState();
			}
		});

		contentEdit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the parent from intercepting touches, so a scrolling parent does not steal
				// drags meant for the edit box. Returning false still lets the EditText handle the
				// event itself.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		addRecipesLayout = (RelativeLayout) findViewById(R.id.rl_add_recipes);
		addRecipesLayout.setClickable(true);
		addRecipesLayout.setOnClickListener(this);

		// This font is applied only to the area radio buttons built below.
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/FZXiHei-YS01.ttf");

		RelativeLayout addPicLayout1 = (RelativeLayout) findViewById(R.id.rl_add_pic_1);
		RelativeLayout addPicLayout2 = (RelativeLayout) findViewById(R.id.rl_add_pic_2);
		RelativeLayout addPicLayout3 = (RelativeLayout) findViewById(R.id.rl_add_pic_3);
		RelativeLayout addPicLayout4 = (RelativeLayout) findViewById(R.id.rl_add_pic_4);
		RelativeLayout addPicLayout5 = (RelativeLayout) findViewById(R.id.rl_add_pic_5);
		RelativeLayout addPicLayout6 = (RelativeLayout) findViewById(R.id.rl_add_pic_6);
		RelativeLayout addPicLayout7 = (RelativeLayout) findViewById(R.id.rl_add_pic_7);
		RelativeLayout addPicLayout8 = (RelativeLayout) findViewById(R.id.rl_add_pic_8);
		RelativeLayout addPicLayout9 = (RelativeLayout) findViewById(R.id.rl_add_pic_9);

		// Slots are added in order 1 to 9, so list index equals slot number minus one; onClick's
		// delete cases and removePic depend on this.
		picLayouts.add(addPicLayout1);
		picLayouts.add(addPicLayout2);
		picLayouts.add(addPicLayout3);
		picLayouts.add(addPicLayout4);
		picLayouts.add(addPicLayout5);
		picLayouts.add(addPicLayout6);
		picLayouts.add(addPicLayout7);
		picLayouts.add(addPicLayout8);
		picLayouts.add(addPicLayout9);

		ImageView addPicImage1 = (ImageView) findViewById(R.id.iv_add_pic_1);
		ImageView addPicImage2 = (ImageView) findViewById(R.id.iv_add_pic_2);
		ImageView addPicImage3 = (ImageView) findViewById(R.id.iv_add_pic_3);
		ImageView addPicImage4 = (ImageView) findViewById(R.id.iv_add_pic_4);
		ImageView addPicImage5 = (ImageView) findViewById(R.id.iv_add_pic_5);
		ImageView addPicImage6 = (ImageView) findViewById(R.id.iv_add_pic_6);
		ImageView addPicImage7 = (ImageView) findViewById(R.id.iv_add_pic_7);
		ImageView addPicImage8 = (ImageView) findViewById(R.id.iv_add_pic_8);
		ImageView addPicImage9 = (ImageView) findViewById(R.id.iv_add_pic_9);

		picImageViews.add(addPicImage1);
		picImageViews.add(addPicImage2);
		picImageViews.add(addPicImage3);
		picImageViews.add(addPicImage4);
		picImageViews.add(addPicImage5);
		picImageViews.add(addPicImage6);
		picImageViews.add(addPicImage7);
		picImageViews.add(addPicImage8);
		picImageViews.add(addPicImage9);

		ImageView deleteImage1 = (ImageView) findViewById(R.id.iv_delete_pic_1);

		ImageView deleteImage2 = (ImageView) findViewById(R.id.iv_delete_pic_2);

		ImageView deleteImage3 = (ImageView) findViewById(R.id.iv_delete_pic_3);

		ImageView deleteImage4 = (ImageView) findViewById(R.id.iv_delete_pic_4);

		ImageView deleteImage5 = (ImageView) findViewById(R.id.iv_delete_pic_5);

		ImageView deleteImage6 = (ImageView) findViewById(R.id.iv_delete_pic_6);

		ImageView deleteImage7 = (ImageView) findViewById(R.id.iv_delete_pic_7);

		ImageView deleteImage8 = (ImageView) findViewById(R.id.iv_delete_pic_8);

		ImageView deleteImage9 = (ImageView) findViewById(R.id.iv_delete_pic_9);

		deleteButtons.add(deleteImage1);
		deleteButtons.add(deleteImage2);
		deleteButtons.add(deleteImage3);
		deleteButtons.add(deleteImage4);
		deleteButtons.add(deleteImage5);
		deleteButtons.add(deleteImage6);
		deleteButtons.add(deleteImage7);
		deleteButtons.add(deleteImage8);
		deleteButtons.add(deleteImage9);

		// Sizes every slot and resets it to the empty state, leaving only the first slot visible.
		layoutPicViews();

		recipesContainer = (LinearLayout) findViewById(R.id.ll_recipes_list);

		recipesListView = (ListView) findViewById(R.id.lv_recipes_list);
		// The adapter reads sendMode.recipes directly, so the list must exist before the adapter
		// is attached.
		if (sendMode.recipes == null) {
			sendMode.recipes = new ArrayList<TopicRecipesInfo>();
		}

		recipesAdapter = new RecipesAdapter();
		recipesListView.setAdapter(recipesAdapter);

		// Each row is 122 dp converted to pixels, plus one pixel. If 122 dp converts to 244 px,
		// the row is 245 px high and three recipes give a list 735 px tall.
		itemHeight = DimenUtil.dip2px(this, 122) + 1;

		areaSelectLayout = (LinearLayout) findViewById(R.id.ll_area_selet);
		areaRadioGroup = (RadioGroup) findViewById(R.id.rg_area_selet);

		Log.d("aaaa", sendMode.gid);
		// The area selector appears only when no gid was supplied; a post opened with a gid skips
		// it and keeps that gid.
		if (TextUtils.isEmpty(sendMode.gid) || "0".equals(sendMode.gid)) {

			Log.d(logTag, "gid " + defaultGid + "  type " + topicType);
			// Area groups are read as a JSON array from config prefs. The built-in fallback lists
			// three groups, each with gid, type, name and img.
			String areaString = configPrefs
					.getString(
							AppConstants.topicAreaGroups,
							"[{\"gid\":20,\"type\":1,\"name\":\"餐桌食光\",\"img\":\"http://static.cookbook.example/wap/images/v5/zhms.png\"},{\"gid\":21,\"type\":1,\"name\":\"玩转烘焙\",\"img\":\"http://static.cookbook.example/wap/images/v5/bake.png\"},{\"gid\":22,\"type\":1,\"name\":\"美食课堂\",\"img\":\"http://static.cookbook.example/wap/images/v5/question.png\"}]");
			if (!TextUtils.isEmpty(areaString)) {
				// Gson needs the TypeToken to build a List of AreaGroupInfo rather than a list of
				// maps. An empty or null result hides the selector.
				List<AreaGroupInfo> areaList = jsonParser.fromJson(areaString, new TypeToken<List<AreaGroupInfo>>() {
				}.getType());
				if (areaList != null && areaList.size() > 0) {
					LinearLayout rowLayout = null;
					int leftMargin = DimenUtil.dip2px(this, 16);
					int width = (displayWidth - leftMargin) / 3 - leftMargin;
					RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
					params.leftMargin = leftMargin;
					for (int i = 0; i < areaList.size(); i++) {

						// Two radio buttons go in each horizontal row, and a new row starts at
						// every even index. For example, three areas give rows [0, 1] and [2].
						if (i % 2 == 0) {
							rowLayout = new LinearLayout(this);
							rowLayout.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
							rowLayout.setOrientation(LinearLayout.HORIZONTAL);
							areaRadioGroup.addView(rowLayout);
						}

						final AreaGroupInfo areaInfo = areaList.get(i);

						RadioButton radio = new RadioButton(this);

						radio.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						radio.setPadding(getResources().getDimensionPixelOffset(R.dimen.size_10), 0, 0, 0);
						radio.setButtonDrawable(R.drawable.select_dot_area_rb);
						radio.setTypeface(typeFace);
						radio.setText(areaInfo.name + "");
						// Each radio gets a distinct id, i + 1000, which the checked listener
						// compares to find the other buttons.
						radio.setId(i + 1000);
						radio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
						radio.setTextColor(Color.parseColor("#666666"));
						radio.setTag(areaInfo);

						// The radio buttons sit inside row layouts rather than directly in the
						// RadioGroup, so the group's own single-choice behavior does not reach
						// them. This listener enforces it by unchecking every other radio in every
						// row.
						radio.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

								if (isChecked) {
									selectedArea = (AreaGroupInfo) buttonView.getTag();
									// The chosen group's gid replaces sendMode.gid, and publish
									// checks this value.
									sendMode.gid = selectedArea.gid + "";
									Analytics.onEvent(ReleaseTopicActivity.this, statsPageName, "topic_area_select_click");
									for (int j = 0; j < areaRadioGroup.getChildCount(); j++) {
										ViewGroup areaRow = (ViewGroup) areaRadioGroup.getChildAt(j);
										for (int k = 0; k < areaRow.getChildCount(); k++) {
											if (areaRow.getChildAt(k) instanceof RadioButton) {
												RadioButton areaRb = (RadioButton) areaRow.getChildAt(k);
												if (areaRb.getId() != buttonView.getId()) {
													areaRb.setChecked(false);
												}
											}
										}
									}
								}
							}
						});
						// Checking the first area after its listener is attached fires the
						// listener. That sets selectedArea and gid, so a valid area is always
						// chosen when the list is non-empty.
						if (i == 0) {
							radio.setChecked(true);
						}
						if (rowLayout != null) {
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.size_160), getResources()
									.getDimensionPixelOffset(R.dimen.size_40));
							layoutParams.leftMargin = leftMargin;
							rowLayout.addView(radio, layoutParams);
						}

					}
				} else {
					areaSelectLayout.setVisibility(View.GONE);
				}

			} else {
				areaSelectLayout.setVisibility(View.GONE);
			}
		} else {
			areaSelectLayout.setVisibility(View.GONE);
		}


		updatePublishState();

		onPostInit();
	}

	/**
	 * Resets all nine slots to the empty state and leaves only slot 0 visible; showSelectedPics
	 * must run afterwards to show any chosen pictures.
	 */
	public void layoutPicViews() {
		int space = DimenUtil.dip2px(this, 10);
		// Slots are square at a third of the width left after a 10 dp space. For example, with
		// displayWidth 1080 and 10 dp as 20 px, each slot is 353 px and each image 333 px.
		int width = (displayWidth - space) / 3;

		for (int i = 0; i < picLayouts.size(); i++) {
			picLayouts.get(i).getLayoutParams().width = width;
			picLayouts.get(i).getLayoutParams().height = width;

			picLayouts.get(i).setOnClickListener(this);
			picLayouts.get(i).setClickable(true);
			picLayouts.get(i).setVisibility(View.GONE);
		}

		int imageWidth = width - DimenUtil.dip2px(this, 10);
		for (int i = 0; i < picImageViews.size(); i++) {
			picImageViews.get(i).getLayoutParams().width = imageWidth;
			picImageViews.get(i).getLayoutParams().height = imageWidth;
			picImageViews.get(i).setOnClickListener(addPicClickListener);
			// Empty images are not clickable, so a tap on an empty slot falls through to its
			// layout, whose onClick opens the picture dialog. showSelectedPics makes filled images
			// clickable for preview.
			picImageViews.get(i).setClickable(false);
			picImageViews.get(i).setImageResource(R.drawable.add_pic);
		}

		for (int i = 0; i < deleteButtons.size(); i++) {
			deleteButtons.get(i).setClickable(true);
			deleteButtons.get(i).setOnClickListener(this);
			deleteButtons.get(i).setVisibility(View.GONE);

		}

		picLayouts.get(0).setVisibility(View.VISIBLE);

	}

	/**
	 * Assigned in the constructor; opens the preview for a filled slot.
	 */
	OnClickListener addPicClickListener;

	/**
	 * Only the selected state changes, so the button stays clickable with blank text; publish
	 * checks the text again.
	 */
	public void updatePublishState() {
		if (StringUtils.isBlank(contentEdit.getText().toString())) {
			publishView.setSelected(false);

		} else {
			publishView.setSelected(true);
		}
	}

	private void onPostInit() {

	}

	@Override
	public void onClick(View v) {
		// An empty slot's layout opens the picture source dialog. Delete buttons map slot n to
		// list index n - 1.
		switch (v.getId()) {
			case R.id.ll_title_back:
				Analytics.onEvent(this, statsPageName, "top_left_back");
				onBackPressed();
				break;
			case R.id.rl_add_pic_1:
			case R.id.rl_add_pic_2:

			case R.id.rl_add_pic_3:

			case R.id.rl_add_pic_4:

			case R.id.rl_add_pic_5:

			case R.id.rl_add_pic_6:

			case R.id.rl_add_pic_7:

			case R.id.rl_add_pic_8:

			case R.id.rl_add_pic_9:
				showPicDialog();
				break;
			case R.id.iv_delete_pic_1:
				Analytics.onEvent(this, statsPageName, "delete_pic_click");
				removePic(0);
				break;
			case R.id.iv_delete_pic_2:
				Analytics.onEvent(this, statsPageName, "delete_pic_click");
				removePic(1);
				break;
			case R.id.iv_delete_pic_3:
				Analytics.onEvent(this, statsPageName, "delete_pic_click");
				removePic(2);
				break;
			case R.id.iv_delete_pic_4:
				Analytics.onEvent(this, statsPageName, "delete_pic_click");
				removePic(3);
				break;
			case R.id.iv_delete_pic_5:
				Analytics.onEvent(this, statsPageName, "delete_pic_click");
				removePic(4);
				break;
			case R.id.iv_delete_pic_6:
				Analytics.onEvent(this, statsPageName, "delete_pic_click");
				removePic(5);
				break;
			case R.id.iv_delete_pic_7:
				Analytics.onEvent(this, statsPageName, "delete_pic_click");
				removePic(6);
				break;
			case R.id.iv_delete_pic_8:
				Analytics.onEvent(this, statsPageName, "delete_pic_click");
				removePic(7);
				break;
			case R.id.iv_delete_pic_9:
				Analytics.onEvent(this, statsPageName, "delete_pic_click");
				removePic(8);
				break;

			case R.id.tv_title_right:
				publish();
				break;
			// The recipe picker receives the current recipes and a count of 1, and its result
			// returns under recipesRequestCode.
			case R.id.rl_add_recipes:
				Analytics.onEvent(this, statsPageName, "import_recipes_click");
				Intent recipeSearchIntent = new Intent(this, TopicListActivity.class);
				recipeSearchIntent.putExtra("RecipesInfos", (Serializable) sendMode.recipes);
				recipeSearchIntent.putExtra("RecipeCount", 1);
				startActivityForResult(recipeSearchIntent, recipesRequestCode);
				break;

			default:
				break;
		}
	}

	/**
	 * Gives the list a fixed height of itemHeight times the row count, so every row is laid out
	 * without the list scrolling itself. With no recipes, the add row shows instead of the list.
	 */
	public void updateRecipesVisibility() {
		int count = recipesAdapter.getCount();

		ViewGroup.LayoutParams params = recipesListView.getLayoutParams();
		params.height = itemHeight * count;
		if (count > 0) {
			addRecipesLayout.setVisibility(View.GONE);
			recipesContainer.setVisibility(View.VISIBLE);

		} else {
			recipesContainer.setVisibility(View.GONE);
			addRecipesLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The dialog is built once and reused. Its listeners read picCount and set cameraUri when
	 * clicked, not when the dialog is built.
	 */
	private void showPicDialog() {
		if (picSelectDialog == null) {
			picSelectDialog = new Dialog(this, R.style.dialog_translucent3);
			picSelectDialog.setContentView(R.layout.dialog_dish_pic_select);
			picSelectDialog.show();

			picSelectDialog.findViewById(R.id.layout_delete).setVisibility(View.GONE);

			picSelectDialog.findViewById(R.id.rl_root).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (picSelectDialog != null && picSelectDialog.isShowing()) {
						Analytics.onEvent(ReleaseTopicActivity.this, statsPageName, "img_camcel_click");
					}
					picSelectDialog.dismiss();
				}
			});

			picSelectDialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (picSelectDialog.isShowing()) {
						Analytics.onEvent(ReleaseTopicActivity.this, statsPageName, "img_camcel_click");
						picSelectDialog.dismiss();
					}
				}
			});

			picSelectDialog.findViewById(R.id.btn_album).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics.onEvent(ReleaseTopicActivity.this, statsPageName, "img_album_click");
					Intent intent = new Intent(ReleaseTopicActivity.this, ImgSelectActivity.class);
					// The picker gets the current count and the maximum of nine, so it can limit
					// how many more pictures can be chosen.
					intent.putExtra("PicCount", picCount);
					intent.putExtra("MaxCount", maxPicCount);
					startActivityForResult(intent, albumRequestCode);
					picSelectDialog.dismiss();
				}
			});

			picSelectDialog.findViewById(R.id.btn_camera).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics.onEvent(ReleaseTopicActivity.this, statsPageName, "img_camera_click");
					Intent intent = new Intent(ReleaseTopicActivity.this, TakePhotoActivity.class);
					DateFormat formatter = new DateFormat();
					// The file name comes from the current time to the second, plus ".jpg", inside
					// AppConstants.picDir. The directory is created first if needed.
					CharSequence timeStamp = formatter.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
					String fileName = timeStamp + ".jpg";// 通过当前时间创建文件名
					File dir = new File(AppConstants.picDir);
					if (!dir.exists()) {
						dir.mkdirs();

					}
					File file = new File(dir, fileName);

					cameraUri = Uri.parse("file://" + file.getAbsolutePath());

					intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
					startActivityForResult(intent, cameraRequestCode);
					picSelectDialog.dismiss();
				}
			});

		}
		picSelectDialog.show();
	}

	/**
	 * For each path at index i, slot i is drawn with its picture, made previewable and given a
	 * delete button, and slot i + 1 is shown as the next add slot. At i == 8 there is no next
	 * slot. For example, two pictures fill slots 0 and 1 and show slot 2 as the add slot. Slots
	 * are never hidden here.
	 */
	public void showSelectedPics() {

		for (int i = 0; i < sendMode.src_path.size(); i++) {
			String temp = sendMode.src_path.get(i);

			if (i != 8) {
				picLayouts.get(i + 1).setVisibility(View.VISIBLE);
				picImageViews.get(i + 1).setVisibility(View.VISIBLE);

			}
			picImageViews.get(i).setClickable(true);
			picLayouts.get(i).setClickable(false);

			imageLoader.displayImage(temp, picImageViews.get(i));

			deleteButtons.get(i).setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Removes the picture at index from both lists and shifts the remaining ones left. With three
	 * pictures and index 0, picCount becomes 2, delete button 2 is hidden, slots 0 and 1 show the
	 * former pictures 1 and 2, slot 2 becomes the add slot and slot 3 is hidden.
	 */
	private void removePic(int index) {
		picCount--;
		try {
			// Any exception from this removal is swallowed, so the src_path removal below still
			// runs.
			sendMode.uploadImg_infos.remove(index);
		} catch (Exception e) {
		}
		sendMode.src_path.remove(index);

		// After the decrement, picCount is the index of the old last filled slot, which now
		// becomes empty.
		deleteButtons.get(picCount).setVisibility(View.GONE);

		for (int i = 0; i < sendMode.src_path.size(); i++) {
			String temp = sendMode.src_path.get(i);
			imageLoader.displayImage(temp, picImageViews.get(i));
		}
		// The freed slot is reset to the add image, made clickable as a layout, and its image made
		// non-clickable, so a tap opens the source dialog.
		picImageViews.get(picCount).setImageResource(R.drawable.add_pic);
		if (picCount < maxPicCount) {
			picLayouts.get(picCount).setVisibility(View.VISIBLE);
			picLayouts.get(picCount).setClickable(true);

			picImageViews.get(picCount).setClickable(false);

		}
		// Hides the slot after the new add slot. The bound check avoids index 9 when the count
		// drops from nine to eight.
		if (picCount + 1 < maxPicCount) {
			picLayouts.get(picCount + 1).setVisibility(View.GONE);
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Social-login results are forwarded first, by whichever SSO handler the config returns
		// for this request code; the switch below then handles this screen's own codes.
		UMSsoHandler handler = this.umSocialService.getConfig().getSsoHandler(requestCode);

		if (handler != null) {
			handler.authorizeCallBack(requestCode, resultCode, data);
		}

		switch (requestCode) {
			case albumRequestCode:
				if (data != null) {
					// A null intent, such as from a cancelled picker, adds nothing.
					ArrayList<String> chosedPics = (ArrayList<String>) data.getSerializableExtra("fileInfo");

					if ((chosedPics != null) && (chosedPics.size() > 0)) {
						for (String p : chosedPics) {

							// Only paths that ImageUtil can read are kept. Each one is appended to
							// src_path and uploadImg_infos together, so their indexes stay
							// aligned.
							if (ImageUtil.readImage(p) != null) {
								picCount++;

								sendMode.src_path.add(p);

								SendImageInfo info = new SendImageInfo();
								info.locationUrl = p;

								sendMode.uploadImg_infos.add(info);

							}

						}
						showSelectedPics();
					}
				}

				break;
			case cameraRequestCode:
				// A photo is added only when external storage is mounted and the file at cameraUri
				// exists.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					if ((cameraUri != null) && (!TextUtils.isEmpty(cameraUri.toString()))) {
						String imgUrl = cameraUri.toString().replace("file://", "");
						File photoFile = new File(imgUrl);
						if (photoFile.exists()) {
							Log.i(logTag, "-----------------------------onActivityResult camera");
							picCount++;

							sendMode.src_path.add(imgUrl);

							SendImageInfo info = new SendImageInfo();
							info.locationUrl = imgUrl;

							sendMode.uploadImg_infos.add(info);

							showSelectedPics();

						}
					}

				}
				break;
			case recipesRequestCode:
				if (data != null) {
					ArrayList<TopicRecipesInfo> temp = (ArrayList<TopicRecipesInfo>) data.getSerializableExtra("recipes");
					// The list is cleared and refilled in place because the adapter reads this
					// same list object.
					sendMode.recipes.clear();
					sendMode.recipes.addAll(temp);

					recipeCount = sendMode.recipes.size();
					recipesAdapter.notifyDataSetChanged();
					updateRecipesVisibility();

				}
				break;

			default:
				break;
		}
	}

	public void publish() {

		// The text must not be blank and gid must be set and not "0", otherwise a toast is shown
		// and nothing is sent.
		final String contentStr = contentEdit.getText().toString();
		if (StringUtils.isBlank(contentStr)) {
			Toast.makeText(this, "请输入文字内容", Toast.LENGTH_SHORT).show();
			return;
		}

		if (StringUtils.isBlank(sendMode.gid) || "0".equals(sendMode.gid)) {
			Toast.makeText(this, "请选择你要发布的版块，亲", Toast.LENGTH_SHORT).show();
			return;
		}

		sendMode.send_time = System.currentTimeMillis();
		Analytics.onEvent(this, statsPageName, "ReleaseTopic_click");

		sendMode.content = contentStr;

		// Recipe ids are joined with ";" and the trailing separator is dropped. For example, ids
		// 12 and 34 give "12;34".
		if (sendMode.recipes.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < sendMode.recipes.size(); i++) {
				sb.append(sendMode.recipes.get(i).id).append(";");
			}
			sendMode.recipe_ids = sb.substring(0, sb.length() - 1);
		}

		// The copy goes to the next screen, while sendMode itself is queued with the application's
		// upload manager.
		SendResponseMode uploadMode = sendMode.copyTopicSend();

		UILApplication.getInstance().uploadManager.addTask(sendMode);

		Toast.makeText(this, "正在上传中，请稍后，亲", Toast.LENGTH_SHORT).show();
		// When the area selector was shown, this screen opens the target screen itself. Otherwise
		// it returns the copy to its caller with RESULT_OK. It finishes in both cases.
		if (areaSelectLayout.getVisibility() == View.VISIBLE) {
			Intent intent = null;
            // Group "23" opens the community screen with a ColumnInfo carrying the gid. Any other
            // group opens the column screen with the selected area's gid, its type and the copy.
            if(sendMode.gid.equals("23")){
                intent = new Intent(this, TopicCommunityActivity.class);
                TopicInfo.ColumnInfo columnInfo = new TopicInfo.ColumnInfo();
                columnInfo.gid = sendMode.gid;
                intent.putExtra("EXTRA_INFO",columnInfo);
            }else{
			    intent = new Intent(this, TopicColumnActivity.class);
			    intent.putExtra("gid", selectedArea.gid + "");
			    intent.putExtra("topic_type", selectedArea.type + "");
			    intent.putExtra("mode", uploadMode);
            }

			startActivity(intent);
		} else {
			Intent intent = new Intent(this, TopicColumnActivity.class);
			intent.putExtra("mode", uploadMode);
			setResult(RESULT_OK, intent);

		}

		finish();
	}

	/**
	 * Decodes the picture at path and writes it as a JPEG at quality 90 into picDir + "Temp/img/",
	 * named by the current milliseconds.
	 */
	private String saveBitmapToCache(String path) {

		Bitmap bitmap = ImageUtil.decodeBitmap(path);
		File dirFile = new File(AppConstants.picDir + "Temp/img/");
		if (!dirFile.exists()) {
			dirFile.mkdirs();

		}

		File imgFile = new File(dirFile, System.currentTimeMillis() + "");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imgFile);
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			}
		} catch (FileNotFoundException e) {

		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {

				}

			}

		}
		// The path is returned even if decoding or writing failed, so the file may be missing or
		// empty.
		return imgFile.getAbsolutePath();
	}

	/**
	 * Leaves at once only when the text is empty, there are no pictures, and order is empty or
	 * "activities"; otherwise the draft dialog is shown.
	 */
	@Override
	public void onBackPressed() {

		if (TextUtils.isEmpty(contentEdit.getText().toString()) && (sendMode.src_path.size() == 0)
				&& (TextUtils.isEmpty(sendMode.order) || "activities".equals(sendMode.order))) {
			super.onBackPressed();
		} else {
			showExitDialog();
		}

	}

	/**
	 * The builder is created once and shown again on later back presses.
	 */
	private void showExitDialog() {

		if (exitDialogBuilder == null) {
			exitDialogBuilder = new AlertDialog.Builder(this);
			exitDialogBuilder.setTitle("提示");
			exitDialogBuilder.setMessage("是否保存到草稿箱").setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Analytics.onEvent(ReleaseTopicActivity.this, statsPageName, "cancel_topic_click");
					// "No" deletes the cached picture copies listed in now_path, removes the draft
					// saved under this post's time, and finishes.
					for (int i = 0; i < sendMode.now_path.size(); i++) {
						String path = sendMode.now_path.get(i);
						File file = new File(path);
						if (file.exists()) {
							file.delete();
						}
					}
					SharedPreferences.Editor editor = draftPrefs.edit();
					editor.remove(sendMode.time);
					editor.commit();
					finish();
				}
			}).setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Analytics.onEvent(ReleaseTopicActivity.this, statsPageName, "save_topic_click");
					showLoading();
					sendMode.content = contentEdit.getText().toString();
					// "Yes" copies pictures to the cache on a background thread, then returns to
					// the UI thread to hide the loading view, write the draft JSON and finish. The
					// draft therefore holds the new now_path values.
					new Thread() {

						@Override
						public void run() {

							if (sendMode.src_path.size() > 0) {
								sendMode.now_path.clear();
								for (int i = 0; i < sendMode.src_path.size(); i++) {

									String path = sendMode.src_path.get(i);
									// now_path was just cleared and holds only new cache paths, so
									// each source picture gets its own cached copy.
									if (!sendMode.now_path.contains(path)) {
										sendMode.now_path.add(saveBitmapToCache(path));
									}
								}

							}

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									closeLoading();
									// The draft key is sendMode.time, so this replaces any earlier
									// draft of the same post.
									SharedPreferences.Editor editor = draftPrefs.edit();
									editor.remove(sendMode.time);
									editor.putString(sendMode.time, jsonParser.toJson(sendMode));
									editor.commit();
									finish();
								}
							});
						}
					}.start();

				}
			});
		}

		exitDialogBuilder.show();
	}

	/**
	 * Uses the top of the visible window frame as the status bar height.
	 */
	@Override
	public int getStatusHeight(Activity activity) {
		int statusHeight = 0;
		Rect localRect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
		statusHeight = localRect.top;
		// A zero top falls back to the internal status_bar_height dimension, read by reflection;
		// any reflection failure leaves the result at 0.
		if (0 == statusHeight) {
			Class<?> localClass;
			try {
				localClass = Class.forName("com.android.internal.R$dimen");
				Object localObject = localClass.newInstance();
				int resId = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
				statusHeight = activity.getResources().getDimensionPixelSize(resId);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return statusHeight;
	}

	/**
	 * Reads sendMode.recipes directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class RecipesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sendMode.recipes.size();
		}

		@Override
		public Object getItem(int position) {
			return sendMode.recipes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			RecipeViewHolder holder;

			// Rows are reused through the view holder stored as the view's tag, and each bind
			// resets every field, so no stale data remains.
			final TopicRecipesInfo bean = sendMode.recipes.get(position);
			if (convertView == null) {
				convertView = View.inflate(ReleaseTopicActivity.this, R.layout.item_topic_recipes, null);
				holder = new RecipeViewHolder();
				holder.picView = (RoundedCornerRecyclingImageView) convertView.findViewById(R.id.article_icon_item_search_result);
				holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.title);

				holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.rateBar = (RatingBar) convertView.findViewById(R.id.dish_rate);
				holder.stepTimeView = (TextView) convertView.findViewById(R.id.tv_step_and_time);
				holder.tasteView = (TextView) convertView.findViewById(R.id.tv_kouwei_and_gongyi);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_recipes);
				holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete);

				convertView.setTag(holder);

			} else {
				holder = (RecipeViewHolder) convertView.getTag();
			}

			holder.checkBox.setVisibility(View.GONE);

			holder.nameView.setText(StringUtils.formatTitle(bean.title));
			ReleaseTopicActivity.this.imageLoader.displayImage(bean.titlepic, holder.picView);

			holder.deleteView.setVisibility(View.VISIBLE);

			// Adding 0.5 before the int cast rounds to the nearest whole star: 3.6 gives 4 and 3.4
			// gives 3.
			holder.rateBar.setRating((int) (bean.rate + .5));

			holder.stepTimeView.setText(StringUtils.formatStepAndTime(bean.step, bean.make_time));
			holder.tasteView.setText(StringUtils.formatTasteAndCraft(bean.kouwei, bean.gongyi));

			// The delete handler removes the position captured at bind time, then notifies, which
			// rebinds the rows and resizes the list.
			holder.deleteView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics.onEvent(ReleaseTopicActivity.this, statsPageName, "delete_recipes_click");
					sendMode.recipes.remove(position);
					recipeCount--;
					notifyDataSetChanged();

				}
			});

			return convertView;
		}

		/**
		 * Every data change also resizes the list and switches between the list and the
		 * add-recipes row.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			updateRecipesVisibility();

		}
	}

	/**
	 * Caches one row's child views so getView avoids repeated findViewById calls.
	 */
	class RecipeViewHolder {
		RoundedCornerRecyclingImageView picView;
		TextView titleView;
		TextView nameView;
		RatingBar rateBar;
		TextView stepTimeView;
		TextView tasteView;
		LinearLayout titleLayout;

		CheckBox checkBox;
		ImageView deleteView;
	}

	/**
	 * Page start and page end are reported in pairs around each visible period of this screen.
	 */
	@Override
	protected void onResume() {
		Analytics.onPageStart(logTag);
		Analytics.onEvent(this, statsPageName, "page_show");
		super.onResume();
		Analytics.onResume(this);
	}

	@Override
	protected void onPause() {
		Analytics.onPageEnd(logTag);
		super.onPause();
		Analytics.onPause(this);
	}
}
