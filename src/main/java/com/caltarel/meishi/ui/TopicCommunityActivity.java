/*
 * Shows a group's topic feed in three tabs (newest, hottest, activity), each with its own adapter,
 * page counter and last-refresh time, under a header that shows the group's details and a follow
 * button. Tab changes, pull-to-refresh and load-more all go through loadTab, which chooses the
 * page and calls loadPage; loadPage's response either replaces a tab's adapter or appends to it.
 * The group info from those responses, and from loadGroupInfo on every resume, updates the shared
 * header and the canPublish flag. Scroll events toggle a back-to-top button and a delayed publish
 * button, and item row actions are sent to detail screens, a TopicActionHelper, reposting or
 * deletion.
 */
package com.caltarel.meishi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltarel.eat.R;
import com.caltarel.meishi.UILApplication;
import com.caltarel.meishi.UserSession;
import com.caltarel.meishi.action.ActionClickListener;
import com.caltarel.meishi.action.ProfileNavigator;
import com.caltarel.meishi.adapter.TopicListAdapter;
import com.caltarel.meishi.social.FollowHelper;
import com.caltarel.meishi.helper.TopicActionHelper;
import com.caltarel.meishi.mode.TopicInfo;
import com.caltarel.meishi.net.BaseResponseListener;
import com.caltarel.meishi.netresponse.BaseResult;
import com.caltarel.meishi.netresponse.TopicColumnNetResult;
import com.caltarel.meishi.send.SendHelper;
import com.caltarel.meishi.stats.Analytics;
import com.caltarel.meishi.util.StringUtils;
import com.caltarel.meishi.view.SHListItemView;
import com.caltarel.meishi.view.XListView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;

import shizhefei.view.tab.OnSelectorChangedListener;
import shizhefei.view.tab.TabViewGroup;

public class TopicCommunityActivity extends  BaseActivity {

	private static final String LOG_TAG = "TopicCommunity";
	public static final String EXTRA_INFO = "EXTRA_INFO";

	/**
	 * Read once from the launching intent; every request reads its gid, so the intent must carry a
	 * ColumnInfo under EXTRA_INFO or later calls throw.
	 */
	private TopicInfo.ColumnInfo columnInfo;
	/**
	 * Created lazily by updateHeader and added to the list only once, when it is first built.
	 */
	private GroupHeaderView headerView;

	private XListView listView;

	/**
	 * Publish entry point; it is visible only while canPublishForTab() is true and the list is not
	 * being scrolled.
	 */
	LinearLayout publishLayout;
	private TabViewGroup tabGroup;
	ImageView backTopButton;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_community);
		// Null when the extra is missing, which makes the first loadTab fail on columnInfo.gid.
		columnInfo = getIntent().getParcelableExtra(EXTRA_INFO);

		tabGroup = (TabViewGroup) findViewById(R.id.community_title_indicator);
		listView = (XListView) findViewById(R.id.communty_list);
		publishLayout = (LinearLayout) findViewById(R.id.ll_pub);
		backTopButton = (ImageView) findViewById(R.id.iv_back_top);
		
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tabGroup.setOnSelectorChangedListener(new OnSelectorChangedListener<ViewGroup>() {

			@Override
            public void onSelectorChanged(int position, ViewGroup tabView) {
	            // selectedTab must change before loadTab so that canPublishForTab and isCurrentTab
	            // judge the new tab; every tab switch reloads from page 1 instead of reusing the
	            // cached adapter.
	            selectedTab = position;
	            loadTab(position, false);
            }
			
		});
        listView.setIXListViewListenerExtend(new XListView.RefreshTimeListener() {
            
            @Override
            public void onRefreshTimeChanged() {
              // The label shows the selected tab's time, which stays 0 until that tab finishes a
              // full reload.
              listView.setRefreshTime(StringUtils.formatRefreshTime(
                  getLastRefreshTime()));
            }
          });
        listView.setXListViewListener(new XListView.PullListener() {
            
            @Override
            public void onRefresh() {
	            Analytics.onEvent(TopicCommunityActivity.this,pageName,"pullrefresh");
	            // Pull-down restarts the tab at page 1.
	            loadTab(selectedTab, false);
            }
            
            @Override
            public void onLoadMore() {
	            Analytics.onEvent(TopicCommunityActivity.this, pageName,"loadmore");
	            // Load-more continues from the tab's stored page number.
	            loadTab(selectedTab, true);
            }
          });

		// The image loader keeps loading while the user drags, pauses while the list flings, and
		// passes every scroll event on to the listener below.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true,new OnScrollListener() {
					
					// Back-to-top appears once the last visible position reaches 6, e.g. first
					// item 3 with 4 items visible gives scrollEnd 7.
					final int threshold = 6;
					int scrollEnd = 0;
					
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						if(scrollState==OnScrollListener.SCROLL_STATE_IDLE){
							if (scrollEnd >= threshold && backTopButton.getVisibility()!=View.VISIBLE) {
								backTopButton.setVisibility(View.VISIBLE);
								// Slides the button up 140 px from below into place.
								ObjectAnimator.ofFloat(backTopButton, "translationY", 140, 0).start();
							} else if(scrollEnd < threshold && backTopButton.getVisibility() == View.VISIBLE){
								// Slides the button down first and only sets GONE when the
								// animation ends, so the slide stays visible.
								Animator valueAnimator = ObjectAnimator.ofFloat(backTopButton, "translationY", 0, 140);
								valueAnimator.addListener(new AnimatorListenerAdapter() {
									
									@Override
									public void onAnimationEnd(Animator animation) {
		                                backTopButton.setVisibility(View.GONE);
									}
								});
								valueAnimator.start();
							}
							
							if(canPublishForTab() && publishLayout.getVisibility()!=View.VISIBLE){
								// The publish button returns one second after scrolling stops; a
								// new touch or fling within that second cancels it.
								publishHandler.sendEmptyMessageDelayed(1, 1000);
							}
						} else if(scrollState==OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState==OnScrollListener.SCROLL_STATE_FLING){
							// Drops a pending show so the button stays hidden while the list
							// moves.
							publishHandler.removeMessages(1);
							if(publishLayout.getVisibility()==View.VISIBLE){
								publishLayout.setVisibility(View.GONE);
							}
						}
					}
					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						scrollEnd = firstVisibleItem+visibleItemCount;
					}
				}));

		backTopButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.onEvent(TopicCommunityActivity.this,pageName,"back_top_click");
				
				listView.smoothScrollToPosition(0);
			}
		});
		
		publishLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.onEvent(TopicCommunityActivity.this,pageName,"pub_click");

				if(FollowHelper.checkLogin(TopicCommunityActivity.this, 3)){
					Intent intent = new Intent(TopicCommunityActivity.this, ReleaseTopicActivity.class);
					// parseInt throws NumberFormatException if gid is not numeric.
					intent.putExtra("gid",  Integer.parseInt(columnInfo.gid));
					intent.putExtra("order", getCurrentOrder());
					// Request code 2 brings the result back to onActivityResult, which reloads the
					// newest tab after a successful publish.
					startActivityForResult(intent, 2);
				}
			}
		});

		// Starts with tab 0 at page 1; the loading overlay is closed by the first response or
		// error in loadPage.
		loadTab(selectedTab, false);
		showLoading();
	}

	@Override
	protected void onResume() {
		Analytics.onPageStart(pageName);
		Analytics.onEvent(this, pageName,"page_show");
		super.onResume();
		// Runs on every resume, so the header and publish permission refresh after returning from
		// other screens.
		loadGroupInfo();
	}
	@Override
	protected void onPause() {
		Analytics.onPageEnd(pageName);
		super.onPause();
	}



	/**
	 * Requests page 1 of the current order only to read groups_info; the topic list in the
	 * response is ignored and network errors are swallowed.
	 */
	private void loadGroupInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gid", columnInfo.gid);
		params.put("order", getCurrentOrder());
		params.put("page", 1+"");
		UILApplication.netClient.request("http://api.foodapp.example/v5/topic_list4.php?format=json",
				TopicColumnNetResult.class, params,
				new BaseResponseListener(this,"") {
                    
                    @Override
                    public void onBaseResponse( Object response) {
                      TopicColumnNetResult rst = (TopicColumnNetResult)response;
                      if (rst != null && rst.groups_info != null) {
                        if (rst.code == 1) {
                          canPublish = rst.groups_info.is_can_send;
                          // Tabs 0 and 1 ignore canPublish, so this only changes what the activity
                          // tab shows.
                          publishLayout.setVisibility(canPublishForTab() ? View.VISIBLE : View.GONE);
                          // update top info
                          if(headerView==null){
                              headerView = updateHeader(rst.groups_info);
                              // The header is attached only when first built; afterwards it is
                              // rebound in place.
                              listView.addHeaderView(headerView);
                          }else{
                              updateHeader(rst.groups_info);
                          }
                        }
                      }
                    }
                  }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
	}

	/**
	 * Next page to request for each tab, indexed like orderTypes; a full reload resets the tab's
	 * entry to 1.
	 */
	int[] pageNums = new int[] {1,1,1};
	private int selectedTab = 0;

	/**
	 * One flag shared by all three tabs, so it holds the result of whichever tab's response
	 * arrived last.
	 */
	boolean hasMore = true;
	boolean isLoading = false;
	boolean refreshing = false;
	boolean pendingLoad = false;
	int lastPage = 0;

	private long getLastRefreshTime() {
		return lastRefreshTimes[selectedTab];
	}

	private boolean isCurrentTab(int tab){
		return tab == selectedTab;
	}
	
	/**
	 * Newest and hottest tabs always allow publishing; the activity tab depends on the server's
	 * is_can_send.
	 */
	private boolean canPublishForTab(){
		return selectedTab<2 ? true : canPublish;
	}
	
	int lastScrollState = 0;
	private boolean canPublish = false;

	/**
	 * refreshingPage true means load the next page; false resets the tab to page 1. E.g. a full
	 * load returning 10 items leaves pageNums at 2, so the following load-more requests page 2 and
	 * then moves the counter to 3.
	 */
	private void loadTab(int tab, boolean refreshingPage){
		// Applies the publish rule of the tab being loaded right away, before any response.
		publishLayout.setVisibility(canPublishForTab() ? View.VISIBLE : View.GONE);
		final int page = refreshingPage ? pageNums[tab] : (pageNums[tab] = 1) ;
		pageNums[tab] = page;
		loadPage(tab, page, refreshingPage);
		Log.d(LOG_TAG,"mPageNums"+tab+"   "+pageNums[tab]);
	}

	int retryCount = 0;

	int loadCount = 0;
	long[] lastRefreshTimes = new long[3];

	/**
	 * 通过页数加载数据
	 * @param tab 当前页面
	 * @param page 当前页数
	 * @param isRefreshing 是否正在上拉加载
	 */
	private void loadPage(final int tab, final int page, final boolean isRefreshing){

		// The response is matched to the tab captured here, not to selectedTab, because the user
		// may switch tabs before it arrives.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gid", columnInfo.gid);
		params.put("order", orderTypes[tab]);
		params.put("page", String.valueOf(page));
		UILApplication.netClient.request("http://api.foodapp.example/v5/topic_list4.php?format=json",
				TopicColumnNetResult.class, params,
				new BaseResponseListener(this,"") {

					@Override
					public void onBaseResponse(Object response) {
						TopicCommunityActivity.this.closeLoading();
						// List controls are touched only if the tab is still shown; data for a
						// hidden tab is still stored in its adapter.
						if(isCurrentTab(tab)){
							listView.stopLoadMore();
							listView.stopRefresh();
						}
						TopicColumnNetResult rst = (TopicColumnNetResult)response;

						if(rst != null && rst.code==1){//正常显示
							// Load-more needs an existing adapter; with none, a load-more response
							// is handled as a full reload.
							if(adapters[tab] != null && isRefreshing){//加载更多
								if(isCurrentTab(tab)){
									if(rst.topic_list != null && rst.topic_list.size()>0){
										adapters[tab].appendData(rst.topic_list, true);
										// A page with fewer than 10 items counts as the last, e.g.
										// 7 items sets hasMore false, shows the end toast and
										// disables pull-up.
										hasMore = rst.topic_list.size()<10 ? false : true;
									}else{
										hasMore = false;
									}
									if(!hasMore){
										Toast.makeText(TopicCommunityActivity.this,"没有更多内容了",Toast.LENGTH_SHORT).show();
									}
									listView.setPullLoadEnable(hasMore);
									listView.stopLoadMore();
								}else{
									// A hidden tab takes the page through addData without touching
									// the list view.
									adapters[tab].addData(rst.topic_list,true);
								}
								// The counter moves on after every successful load-more, including
								// one that returned no items.
								pageNums[tab]++;
							}else{
								// Feeds the refresh-time label for this tab.
								lastRefreshTimes[tab] = System.currentTimeMillis();
								if (rst.groups_info != null) {
	                                canPublish = rst.groups_info.is_can_send;
	                                publishLayout.setVisibility(canPublishForTab() ? View.VISIBLE : View.GONE);
									//update top info
									if(headerView==null){
										headerView = updateHeader(rst.groups_info);
										listView.addHeaderView(headerView);
									}else{
										updateHeader(rst.groups_info);
									}
								}else{
									// Missing group info only shows a toast; the topic list below
									// is still rebuilt.
									Toast.makeText(TopicCommunityActivity.this,"吃得太撑，稍后再试吧",Toast.LENGTH_SHORT).show();
								}
								// A full reload replaces the adapter, dropping every page loaded
								// before.
								adapters[tab] = new TopicListAdapter(TopicCommunityActivity.this, rst.topic_list, pageName, itemClickListener);
								if(rst.topic_list != null){
									if(rst.topic_list.size()>0){
										hasMore = rst.topic_list.size()<10 ? false : true;
										// Only a non-empty first page advances the counter, so an
										// empty tab asks for page 1 again on load-more.
										pageNums[tab]++;
									} else {
										hasMore = false;
									}
								} else {
									hasMore = false;
								}
								if(isCurrentTab(tab)){
									listView.setAdapter(adapters[tab]);
									listView.stopRefresh();
									listView.setPullLoadEnable(hasMore);
								}
							}
						} else {//请求失败
							if(isCurrentTab(tab)){
								// Failure toasts are shown only for load-more on the visible tab;
								// a failed full reload stays silent.
								if(isRefreshing){
	                                if (rst == null || TextUtils.isEmpty(rst.msg)) {
	                                    Toast.makeText(TopicCommunityActivity.this,"吃得太撑，稍后再试吧",Toast.LENGTH_SHORT).show();
	                                } else {
							              Toast.makeText(TopicCommunityActivity.this,rst.msg,Toast.LENGTH_SHORT).show();
	                                }
								}
								listView.stopLoadMore();
								listView.stopRefresh();
							}

							// Code 2 is treated as the end of the list for paging.
							if(rst != null && rst.code==2){
								hasMore = false;
								if(isCurrentTab(tab)) listView.setPullLoadEnable(hasMore);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors show a toast only for load-more, and stop the list's spinners
						// only if the tab is still shown.
						isLoading = false;
						closeLoading();
						if(isRefreshing) Toast.makeText(TopicCommunityActivity.this,"吃得太撑，稍后再试吧",Toast.LENGTH_SHORT).show();
						if(isCurrentTab(tab)){
							listView.stopLoadMore();
							listView.stopRefresh();
						}
					}
				});
	}

	/**
	 * One adapter per tab, null until that tab's first successful full load.
	 */
	TopicListAdapter[] adapters = new TopicListAdapter[3];

	/**
	 * Used as the analytics page name and handed to each adapter.
	 */
	private static String pageName = "ms_joyoung_list";

	private static final String[] orderTypes = new String[]{
		"new","hot","activity"
	};
    /**
     * Tab indices, in the same order as orderTypes.
     */
    private static final int TAB_NEW = 0;
    private static final int TAB_HOT = 1;
    private static final int TAB_ACTIVITY = 2;

	/**
	 * Creates the header if needed and keeps the last non-null group info for the header's click;
	 * bind accepts null and then leaves the views unchanged.
	 */
	private GroupHeaderView updateHeader(TopicColumnNetResult.GroupInfo groupInfo) {
		if (headerView == null) {
			headerView = new GroupHeaderView(this);
		}
        if (groupInfo != null) {
            this.groupInfo = groupInfo;
        }
        headerView.bind(groupInfo);
		return headerView;
	}
	
	private String getCurrentOrder(){
		// E.g. selectedTab 2 gives "activity"; tab 0 or an index out of range falls back to
		// orderTypes[0], "new".
		if(selectedTab>0 && selectedTab<orderTypes.length){
		return orderTypes[selectedTab];
		} else {
			return orderTypes[0];
		}
	}

	/**
	 * Built as a field on the main thread, so messages run on the UI thread; message 1 checks its
	 * conditions again on delivery because the tab or scroll state may have changed during the
	 * delay.
	 */
	private Handler publishHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(canPublishForTab() && publishLayout.getVisibility()!=View.VISIBLE){
					publishLayout.setVisibility(View.VISIBLE);
					Animator va = ObjectAnimator.ofFloat(publishLayout, "alpha", 0f, 1f);
					// Fades the button in over 400 ms.
					va.setDuration(400);
					va.start();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Last group info received; the header click sends it to the detail screen.
	 */
	private TopicColumnNetResult.GroupInfo groupInfo ;
    /**
     * List header with the group's avatar, name, description, counts and a follow or next button.
     */
    private class GroupHeaderView extends FrameLayout {

		private ImageView avatarView;
		private TextView nameView;
		private TextView signView;
		private TextView topicCountView;
		private TextView fansCountView;
		private TextView viewCountView;
		private TextView signCountView;
		
		private View followButton;
		private View nextButton;

		GroupHeaderView(Context context) {
			super(context);
			inflate(context, R.layout.community_header1, this);
			
			avatarView = (ImageView) findViewById(R.id.community_avatar);
			nameView = (TextView) findViewById(R.id.community_name);
			signView = (TextView) findViewById(R.id.community_sign);
			topicCountView = (TextView) findViewById(R.id.commnuity_info_count);
			fansCountView = (TextView) findViewById(R.id.community_fans_num);
			viewCountView = (TextView) findViewById(R.id.community_look_num);
			signCountView = (TextView) findViewById(R.id.community_sign_num);

            followButton = findViewById(R.id.community_btn_follow);
            nextButton = findViewById(R.id.community_btn_next);
			// Tapping anywhere on the header opens the detail screen, but only once some group
			// info has arrived.
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(groupInfo!=null){
					 	startActivity(new Intent(TopicCommunityActivity.this, TopicCommunityDetailActivity.class)
							.putExtra("EXTRA_COMMUNITY_INFO", groupInfo));
					}
				}
			});
		}

		/**
		 * An empty image URL leaves the previous avatar in place; the follow listener is replaced
		 * on every bind and captures the info from that bind.
		 */
		void bind(final TopicColumnNetResult.GroupInfo info) {
			if (info != null) {
				if (!TextUtils.isEmpty(info.img)) {
					imageLoader.displayImage(info.img, avatarView);
				}
				nameView.setText(info.name);
				topicCountView.setText(getString(R.string.community_info_count_format, info.topic_num));
				signView.setText(info.description);
				fansCountView.setText(String.valueOf(info.fans_amount));
				viewCountView.setText(String.valueOf(info.show_amount));
				signCountView.setText(String.valueOf(info.signin_amount));
				
				// A logged-out user always sees the follow button, even if the server marks the
				// group as followed.
				setFollowState(info.is_focus && UserSession.getInstance().isLoggedIn());
				
				followButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Login request code 4; for a group already followed nothing happens,
						// though the button is hidden then anyway.
						if (info != null && FollowHelper.checkLogin(TopicCommunityActivity.this, 4)) {
							if (!info.is_focus) {
					            showLoading();
								FollowHelper.follow(TopicCommunityActivity.this, String.valueOf(info.gid), 
										true, new FollowHelper.FollowCallback() {
											
											@Override
											public void onResult(boolean rst, String msg) {
												closeLoading();
												if (rst) {
													// Uses the outer headerView, the same instance this
													// bind runs on.
													headerView.setFollowState(true);
													Toast.makeText(TopicCommunityActivity.this, 
															(TextUtils.isEmpty(msg) ? "关注成功" : msg), Toast.LENGTH_SHORT).show();
					                                // Reloads group info so the counts and follow flag
					                                // reflect the new state.
					                                loadGroupInfo();
												} else {
													Toast.makeText(TopicCommunityActivity.this, 
															(TextUtils.isEmpty(msg) ? "关注失败" : msg), Toast.LENGTH_SHORT).show();
												}
											}
										});
							}
						}
					}
				});
			}
		}
		
		/**
		 * The follow and next buttons are never visible together.
		 */
		void setFollowState(boolean isFollow) {
			followButton.setVisibility(isFollow ? View.GONE : View.VISIBLE);
			nextButton.setVisibility(isFollow ? View.VISIBLE : View.GONE);
		}
	}
    
    @Override
    protected void onActivityResult( int requestCode, int resultCode,  Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
        // The action helper from comment or praise gets the result first; the switch runs only
        // when no helper exists or it did not handle the result.
        if (actionHelper == null || !actionHelper.onActivityResult(requestCode, resultCode, data)) {
          switch (requestCode) {
            case 2://发布返回
              try {
                if (resultCode == Activity.RESULT_OK) {
	                // Only the newest tab is reloaded, and only if it is shown and already loaded,
	                // since a new post appears there.
	                if(selectedTab==0 && adapters[0]!=null){
		                loadTab(selectedTab, false);
	                }
                }
              } catch (Exception e) {
              e.printStackTrace();
              }
            break;
	        case 3:
            // Request 3 comes from the publish button's login check; result codes 201, 3 and 101
            // all open the publish screen, but only if the user is now logged in.
            if(resultCode==201 || resultCode==3){// 3: this app's login screen (AddUserDialog) closing
	            if(UserSession.getInstance().isLoggedIn()){
		            Intent intent = new Intent(TopicCommunityActivity.this, ReleaseTopicActivity.class);
                    intent.putExtra("gid", Integer.parseInt(columnInfo.gid));
		            intent.putExtra("order", getCurrentOrder());
		            startActivityForResult(intent, 2);
	            }
            } else if(resultCode==101) {
              if(UserSession.getInstance().isLoggedIn()){
                Intent intent = new Intent(TopicCommunityActivity.this, ReleaseTopicActivity.class);
                intent.putExtra("gid", Integer.parseInt(columnInfo.gid));
	              intent.putExtra("order", getCurrentOrder());
                startActivityForResult(intent, 2);
	            }
            }
            break;
	        default:
		        break;
          }
        }
    }
    
    /**
     * Created on the first comment or praise and reused, so its onActivityResult hook can finish
     * those flows.
     */
    TopicActionHelper actionHelper;
    
      String fromPage = "";

      /**
       * Handed to every tab's adapter; the action code tells which part of a row was tapped.
       */
      private SHListItemView.ItemClickListener itemClickListener = new SHListItemView.ItemClickListener() {
        @Override
        public void onClick( int action, TopicColumnNetResult.TopicItem item, SHListItemView.ItemViewHolder holder) {
	        if(item!=null){
		        switch (action) {
              case 1:
                Analytics.onEvent(TopicCommunityActivity.this,pageName,"item_click");
                // Items with sourceType "1" follow their jump target and tracking URL; other items
                // open topic detail only when they have a tid.
                if(item.sourceType!=null && item.sourceType.equals("1")){//跳转其他接口
                  new ActionClickListener(TopicCommunityActivity.this, null, item.jump,null,null, item.click_trackingURL, null).onClick(null);
                } else if(!TextUtils.isEmpty(item.tid)){
                  Intent intent = new Intent(TopicCommunityActivity.this,TopicDetailActivity.class);
                  intent.putExtra("gid",String.valueOf(item.gid));
                  intent.putExtra("tid",item.tid);
                  startActivity(intent);
                }
                break;
              case 2://头像
                Analytics.onEvent(TopicCommunityActivity.this, pageName, "item_userhead_click");
		            ProfileNavigator.open(TopicCommunityActivity.this, item.user_info.user_id, "返回", "");
                break;
              case 3://删除
                Analytics.onEvent(TopicCommunityActivity.this,pageName,"item_del");
                // Only rows wrapped as TopicItemRow can be deleted.
                if (item.relateRow instanceof TopicListAdapter.TopicItemRow) {
                  deleteItem((TopicListAdapter.TopicItemRow) item.relateRow);
                }
                break;
              case 4://转发
                Analytics.onEvent(TopicCommunityActivity.this,pageName,"item_repost");
                repostTopic(item);
                break;
              case 5://跳转美食详情
                Analytics.onEvent(TopicCommunityActivity.this, pageName, "item_from");
                if (item.recipe_info != null && item.recipe_info.from != null) {
                  if (!TextUtils.isEmpty(fromPage)) {
                    String page = fromPage;
                  }
                  new ActionClickListener(
                      TopicCommunityActivity.this, fromPage, item.recipe_info.from, "", "", item.click_trackingURL, "").onClick(null);
                }
                break;
              case 6://评论
                Analytics.onEvent(TopicCommunityActivity.this,pageName,"item_comment");
                if (actionHelper == null) {
	                // Comment and praise share one lazily created helper.
	                actionHelper = new TopicActionHelper();
                }
                actionHelper.comment(TopicCommunityActivity.this, item, holder);
                break;
              case 7://赞
                Analytics.onEvent(TopicCommunityActivity.this, pageName, "item_zan");
                if (actionHelper == null) {
                  actionHelper = new TopicActionHelper();
                }
                actionHelper.praise(TopicCommunityActivity.this, item, holder);
                break;
              default:
                break;
            }
	        }

        }
      };
     
      
      /**
       * 重新发送帖子
       * @param item
       */
      public void repostTopic(TopicColumnNetResult.TopicItem item){
        // Only items with a send mode, i.e. posts made on this device, can be reposted; a copy of
        // that mode is queued for upload.
        if (item != null && item.mode != null) {
          UILApplication.getInstance().uploadManager.addTask(item.mode.copyTopicSend());
        }
      }
      
      

      
      /**
       * An item with a send mode is still a local upload and is cancelled without a request; any
       * other item is deleted on the server through del_topic.
       */
      public void deleteItem( TopicListAdapter.ItemWrapper<TopicColumnNetResult.TopicItem> item) {
        if (item != null) {
          final TopicListAdapter.ItemWrapper<TopicColumnNetResult.TopicItem> wrapper = item;
          final TopicColumnNetResult.TopicItem topicItem = item.data;
          if (topicItem != null) {
            if (topicItem.mode != null) {
              // The upload is cancelled only if the adapter actually removed a sending row.
              if (adapters[selectedTab]!=null && adapters[selectedTab].removeSending(true)) {
                SendHelper.cancel(topicItem.mode);
              }
            } else {
              showLoading();
              HashMap<String, String> params = new HashMap<String, String>();
              params.put("gid", (topicItem.gid + ""));
              params.put("tid", topicItem.tid + "");
              UILApplication.netClient.request("http://api.foodapp.example/v5/del_topic.php?format=json",
                  BaseResult.class, params,
                  new BaseResponseListener(TopicCommunityActivity.this, "") {
                    @Override
                    public void onBaseResponse( Object response) {
                      // UI work is skipped unless the activity's is_active flag is set when the
                      // response arrives.
                      if (TopicCommunityActivity.this.is_active) {
                        TopicCommunityActivity.this.closeLoading();
                        BaseResult rst = (BaseResult)response;
                        // Codes 1 and 10 both remove the row from the selected tab's adapter; only
                        // code 1 shows a success toast.
                        if (rst != null && (rst.code == 1 || rst.code == 10)) {
		                      for(int i=0;i<adapters.length;i++){
			                      adapters[selectedTab].removeItem(wrapper);
		                      }
                          if (rst.code == 1) {//删除成功
                            if (!TextUtils.isEmpty(rst.msg)) {
                                Toast.makeText(TopicCommunityActivity.this.getContext(), rst.msg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(TopicCommunityActivity.this.getContext(), "食话删除成功", Toast.LENGTH_SHORT).show();
                            }
                          }
                        } else if(rst != null && !TextUtils.isEmpty(rst.msg))
                        {//服务器返回错误
                          Toast.makeText(TopicCommunityActivity.this.getContext(), rst.msg ,Toast.LENGTH_SHORT).show();
                        }else {
                          Toast.makeText(TopicCommunityActivity.this.getContext(), "食话删除失败", Toast.LENGTH_SHORT).show();
                        }
                      }

                    }
                  }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse( VolleyError error) {
                  // Errors are shown only while is_active is set, matching the success path.
                  if (is_active) {
                    closeLoading();
                    Toast.makeText(getContext(), "吃得太撑，稍后再试吧", Toast.LENGTH_SHORT).show();
                  }
                }
              });
            }
          }
        }
      }
      

}
