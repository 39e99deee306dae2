/*
 * Shows the detail page of one topic community. The GroupInfo passed in the EXTRA_COMMUNITY_INFO
 * extra fills the header at once, and each onResume fetches the full detail by its gid. That fetch
 * adds the description, the two manager rows and the current follow and sign-in state. Follow and
 * sign-in clicks call FollowHelper.checkLogin and then a FollowHelper request whose callback
 * updates the shared communityInfo counters and the button states. ManagerAdapter draws each
 * manager's avatar and name and opens that user's profile when the avatar is tapped.
 */
package com.caltarel.meishi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltarel.eat.R;
import com.caltarel.meishi.UILApplication;
import com.caltarel.meishi.UserSession;
import com.caltarel.meishi.stats.Analytics;
import com.caltarel.meishi.action.ProfileNavigator;
import com.caltarel.meishi.net.BaseResponseListener;
import com.caltarel.meishi.netresponse.CommunityDetailResult;
import com.caltarel.meishi.netresponse.TopicColumnNetResult;
import com.caltarel.meishi.social.FollowHelper;
import com.caltarel.meishi.view.HorizontalListView;

import java.util.HashMap;
import java.util.List;

public class TopicCommunityDetailActivity extends BaseActivity {

    private static final String LOG_TAG = "CommunityDetail";

    public static final String EXTRA_COMMUNITY_INFO_KEY = "EXTRA_COMMUNITY_INFO";

    private static String PAGE_NAME = "TopicCommunityDetail";

    /**
     * Shared by the header binding, the follow callback and the detail request; its is_focus,
     * fans_amount and signin_amount fields are changed in place as actions succeed.
     */
    private TopicColumnNetResult.GroupInfo communityInfo;

    private TextView titleView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView infoCountView;
    private TextView signView;
    private TextView fansNumView;
    private TextView lookNumView;
    private TextView signNumView;
    private View followButton;
    private View signButton;

    private TextView descView;

    private HorizontalListView managerList1;
    private HorizontalListView managerList2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_community_detail);

        communityInfo = (TopicColumnNetResult.GroupInfo) getIntent().getParcelableExtra(EXTRA_COMMUNITY_INFO_KEY);

        if (communityInfo == null) {
            finish();
        }

        titleView = (TextView) findViewById(R.id.tv_title);
        avatarView = (ImageView) findViewById(R.id.community_avatar);
        nameView = (TextView) findViewById(R.id.community_name);
        signView = (TextView) findViewById(R.id.community_sign);
        infoCountView = (TextView) findViewById(R.id.commnuity_info_count);
        fansNumView = (TextView) findViewById(R.id.community_fans_num);
        lookNumView = (TextView) findViewById(R.id.community_look_num);
        signNumView = (TextView) findViewById(R.id.community_sign_num);
        followButton = findViewById(R.id.community_btn_follow);
        signButton = findViewById(R.id.community_btn_sign);

        managerList1 = (HorizontalListView) findViewById(R.id.community_detail_manager_list1);
        managerList2 = (HorizontalListView) findViewById(R.id.community_detail_manager_list2);

        descView = (TextView) findViewById(R.id.community_detail_desc);

        bindCommunity(communityInfo);

        findViewById(R.id.ll_title_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Closed by either the success handler or the error handler of the request made in
        // onResume.
        showLoading();
    }

    /**
     * Fills the header from info, and a null info leaves the views as the layout set them. The
     * title is replaced only for a non-empty name, but nameView is set even when the name is
     * empty.
     */
    private void bindCommunity(final TopicColumnNetResult.GroupInfo info) {
        if (info != null) {
            if (!TextUtils.isEmpty(info.name)) {
                titleView.setText(info.name);
            }
            if (!TextUtils.isEmpty(info.img)) {
                imageLoader.displayImage(info.img, avatarView);
            }
            nameView.setText(info.name);
            infoCountView.setText(getString(R.string.community_info_count_format, info.topic_num));
            signView.setText(info.description);
            // Appending "" makes a String, because setText with a plain int would treat the number
            // as a resource id.
            fansNumView.setText(info.fans_amount + "");
            lookNumView.setText(info.show_amount + "");
            signNumView.setText(info.signin_amount + "");

            // Each button is selected only for a logged-in user: follow when is_focus is true, and
            // sign when is_signin is false.
            followButton.setSelected(info.is_focus && UserSession.getInstance().isLoggedIn());
            signButton.setSelected(!info.is_signin && UserSession.getInstance().isLoggedIn());

            followButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Captures the state from before the click, so the request asks for the
                    // opposite and the callback can still tell a follow from an unfollow after
                    // info changes.
                    final boolean is_focus = info.is_focus;
                    if (FollowHelper.checkLogin(TopicCommunityDetailActivity.this, 4)) {
                        showLoading();
                        FollowHelper.follow(TopicCommunityDetailActivity.this, info.gid + "", !is_focus, new FollowHelper.FollowCallback() {
                            @Override
                            public void onResult(boolean result, String msg) {
                                closeLoading();
                                if (result) {
                                    // When the server sends no message a local text is built, with
                                    // the extra prefix added only for an unfollow.
                                    Toast.makeText(TopicCommunityDetailActivity.this,
                                            TextUtils.isEmpty(msg) ? (is_focus ? "取消" : "") + "关注成功" : msg,
                                            Toast.LENGTH_SHORT).show();
                                    // Stores the new state, !is_focus, in info and selects the
                                    // button to match it.
                                    followButton.setSelected(info.is_focus = !is_focus ? true : false);
                                    // For example, 10 fans become 11 after a follow and 9 after an
                                    // unfollow, with no new request.
                                    info.fans_amount = is_focus ? info.fans_amount - 1 : info.fans_amount + 1;
                                    fansNumView.setText(info.fans_amount + "");
                                } else {
                                    Toast.makeText(TopicCommunityDetailActivity.this,
                                            TextUtils.isEmpty(msg) ? (is_focus ? "取消" : "") + "关注失败" : msg,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the description, managers and button states are fetched again
        // each time the page returns to the foreground.
        loadDetail();
    }

    private void loadDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gid", communityInfo.gid + "");

        params.put("format", "json");

        // The response is parsed as CommunityDetailResult. On success the handler runs; on a
        // network or parse failure the error listener runs, and each closes the loading indicator.
        UILApplication.netClient.request("http://api.cookbook.example/v5/topic_centre_detail.php", CommunityDetailResult.class, params,
                new BaseResponseListener(this, "") {
                    @Override
                    public void onBaseResponse(Object obj) {

                        Log.d(LOG_TAG, String.valueOf(obj));
                        closeLoading();
                        final CommunityDetailResult result = (CommunityDetailResult) obj;

                        // Only code 1 with a non-null groups_info counts as success. Otherwise the
                        // server's msg is shown if present, or else a generic toast.
                        if (result != null && result.code == 1 && result.groups_info != null) {
                            descView.setText(result.groups_info.content_detail);

                            // Only is_focus is copied into communityInfo, so the follow handler
                            // acts on the server's latest follow state; the counters keep their
                            // values from the extra.
                            communityInfo.is_focus = result.groups_info.is_focus;
                            followButton.setSelected(result.groups_info.is_focus && UserSession.getInstance().isLoggedIn());
                            signButton.setSelected(!result.groups_info.is_signin && UserSession.getInstance().isLoggedIn());

                            // A missing list leaves that row without an adapter.
                            if (result.manager_first != null) {
                                managerList1.setAdapter(new ManagerAdapter(TopicCommunityDetailActivity.this, result.manager_first));
                            }
                            if (result.manager_second != null) {
                                managerList2.setAdapter(new ManagerAdapter(TopicCommunityDetailActivity.this, result.manager_second));
                            }

                            // Set only after a successful load, so the sign button does nothing
                            // before then. It reads is_signin from this result: when that is false
                            // the click does nothing, and when it is true a successful sign-in
                            // sets it to false.
                            signButton.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (!result.groups_info.is_signin) {

                                    } else if (FollowHelper.checkLogin(TopicCommunityDetailActivity.this, 4)) {
                                        showLoading();
                                        FollowHelper.signIn(TopicCommunityDetailActivity.this, communityInfo.gid + "",
                                                new FollowHelper.FollowCallback() {
                                                    @Override
                                                    public void onResult(boolean success, String msg) {
                                                        closeLoading();
                                                        if (success) {
                                                            result.groups_info.is_signin = false;
                                                            // Increased locally, for example from 5 to 6,
                                                            // without another request.
                                                            communityInfo.signin_amount++;
                                                            signNumView.setText(communityInfo.signin_amount + "");
                                                            Toast.makeText(TopicCommunityDetailActivity.this,
                                                                    TextUtils.isEmpty(msg) ? "签到成功" : msg, Toast.LENGTH_SHORT)
                                                                    .show();
                                                            signButton.setSelected(true);
                                                        } else {
                                                            Toast.makeText(TopicCommunityDetailActivity.this,
                                                                    TextUtils.isEmpty(msg) ? "签到失败" : msg, Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });
                                    }
                                }
                            });

                        } else {
                            if (result == null || TextUtils.isEmpty(result.msg)) {
                                Toast.makeText(TopicCommunityDetailActivity.this, "吃得太撑，稍后再试吧", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(TopicCommunityDetailActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // A failed request shows the same generic toast used when the server gives
                        // no message.
                        closeLoading();
                        Toast.makeText(TopicCommunityDetailActivity.this, "吃得太撑，稍后再试吧", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Backs one HorizontalListView with a fixed manager list. The list must not be null because
     * getCount reads its size, and both callers check for null before creating an adapter.
     */
    class ManagerAdapter extends BaseAdapter {

        private Context context;
        private List<CommunityDetailResult.Manager> managers;

        ManagerAdapter(Context context, List<CommunityDetailResult.Manager> managers) {
            super();
            this.context = context;
            this.managers = managers;
        }

        @Override
        public int getCount() {
            return managers.size();
        }

        @Override
        public Object getItem(int i) {
            return managers.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id because the list does not change while it is
            // shown.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates the row and looks up its child views once; a recycled row reuses the holder
            // stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_community_manager, parent, false);

                holder = new ViewHolder();
                holder.avatarView = (ImageView) convertView.findViewById(R.id.item_community_manager_avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_community_manager_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CommunityDetailResult.Manager manager = (CommunityDetailResult.Manager) getItem(i);

            // An avatar is requested only for a non-empty URL.
            if (!TextUtils.isEmpty(manager.avatar)) {
                imageLoader.displayImage(manager.avatar, holder.avatarView);
            }

            holder.nameView.setText(manager.user_name);
            // A new listener is attached on every bind and captures this row's manager, so a
            // recycled view opens the profile of the manager it now shows.
            holder.avatarView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Analytics.onEvent(context, PAGE_NAME, "item_userhead_click");
                    ProfileNavigator.open(context, manager.user_id, "返回", "");
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView avatarView;
            TextView nameView;
        }
    }
}
