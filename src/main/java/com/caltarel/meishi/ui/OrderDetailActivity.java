/*
 * Shows one order's detail screen as a list whose header holds status, shipping and receiver,
 * whose rows are the goods from the adapter, and whose footer holds order number, time, amounts
 * and action buttons. onCreate builds the list and its views, requests the order detail and
 * registers a receiver for payment-success broadcasts. The response feeds both the adapter and
 * bindOrderDetail, which sets visibility and click handlers by order status. The isActive flag is
 * cleared in finish and onDestroy, and every network callback checks it before touching the
 * screen. A payment broadcast for this order reloads the detail silently.
 */
package com.caltarel.meishi.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltarel.eat.R;
import com.caltarel.meishi.UILApplication;
import com.caltarel.meishi.adapter.OrderDetailAdapter;
import com.caltarel.meishi.config.OrderStatusHelper;
import com.caltarel.meishi.stats.Analytics;
import com.caltarel.meishi.net.BaseResponseListener;
import com.caltarel.meishi.util.StringUtils;
import com.caltarel.meishi.netresponse.BaseResult;
import com.caltarel.meishi.netresponse.OrderDetailResult;
import com.caltarel.meishi.netresponse.OrderListResult;
import com.caltarel.meishi.view.XListView;

import java.text.DecimalFormat;
import java.util.HashMap;

public class OrderDetailActivity extends BaseActivity {

	/**
	 * The red is the text colour of clickable share and express buttons; the light gray is for the
	 * already-shared button.
	 */
	private static final int		ACCENT_RED_COLOR	= Color.parseColor("#ff5151");
	private static final int		GRAY_TEXT_COLOR		= Color.parseColor("#999999");
	private static final int		LIGHT_GRAY_COLOR	= Color.parseColor("#e8e8e8");

	RelativeLayout			orderStateLayout;
	TextView				orderStateText;
	TextView				descriptionText;
	TextView				expressInfoText;
	TextView				checkInTimeText;
	Button					expressDetailButton;

	TextView				receiverNameText;
	TextView				receiverPhoneText;
	TextView				receiverAddressText;

	ImageView				statusIcon;
	TextView				extraInfoText;
	TextView				extraLabelText;

	TextView				orderNoText;
	TextView				orderTimeText;
	TextView				payTypeText;
	TextView				payAmountText;
	TextView				jifenText;

	Button					refundButton;
	Button					shareOrderButton;
	Button					payButton;

	/**
	 * Cleared by finish and onDestroy; each network callback checks it, so a response that arrives
	 * after the screen closes touches no views and does not call finish again.
	 */
	boolean					isActive;
	private XListView		orderListView;
	private View			headerView;
	private View			footerView;
	private OrderDetailAdapter orderAdapter;

	/**
	 * Holds the latest response from loadOrderDetail, kept even when its code is not 1.
	 */
	OrderDetailResult		orderDetailResult;

	/**
	 * Supplied by the caller; its groupid is the id sent on both load and reload, and the item
	 * itself is forwarded to ContinuePayActivity.
	 */
	private OrderListResult.OrderListItem orderItem;
	
	/**
	 * Used only to match the order_id of a payment broadcast against the order this screen shows.
	 */
	String	orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		isActive = true;
		// initListView must run before initViews, because initViews finds its widgets inside the
		// header and footer views that initListView inflates.
		initListView();
		initViews();
		initTitleBar();
		// orderItem is read without a null check, so callers must always put it in the intent.
		orderItem = (OrderListResult.OrderListItem) getIntent().getSerializableExtra("orderItem");
		orderId = getIntent().getStringExtra("order_id");
		loadOrderDetail(orderItem.groupid, false);

		// Registered here and unregistered in onDestroy, so the receiver stays live while this
		// screen is paused behind ContinuePayActivity.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.caltarel.meishi.action.pay_result_ok");
		registerReceiver(payResultReceiver, filter);
	}

	private void initListView() {

		orderListView = (XListView) findViewById(R.id.lv_order_detail);

		// Pull refresh and load-more are turned off because the list only shows the goods of one
		// order.
		orderListView.setLoadOptions(false, false);
		orderListView.setPullRefreshEnable(false);

		headerView = View.inflate(this, R.layout.activity_order_detail_header, null);

		orderListView.addHeaderView(headerView);

		footerView = View.inflate(this, R.layout.activity_order_detail_footer, null);
		orderListView.addFooterView(footerView);

		// The adapter starts with no data; rows arrive through setData when the detail response
		// comes back.
		orderAdapter = new OrderDetailAdapter(this, null);
		orderListView.setAdapter(orderAdapter);
	}

	@Override
	protected void onDestroy() {
		isActive = false;
		unregisterReceiver(payResultReceiver);
		super.onDestroy();
	}

	private void initViews() {
		orderStateLayout = (RelativeLayout) headerView.findViewById(R.id.rl_order_state);
		orderStateText = (TextView) headerView.findViewById(R.id.tv_order_state);
		descriptionText = (TextView) headerView.findViewById(R.id.tv_descibe);
		expressInfoText = (TextView) headerView.findViewById(R.id.tv_express_info);
		checkInTimeText = (TextView) headerView.findViewById(R.id.tv_check_in_time);
		expressDetailButton = (Button) headerView.findViewById(R.id.btn_express_detail);

		receiverNameText = (TextView) headerView.findViewById(R.id.tv_receiver_name);
		receiverPhoneText = (TextView) headerView.findViewById(R.id.tv_receiver_phone);
		receiverAddressText = (TextView) headerView.findViewById(R.id.tv_receiver_addr);

		orderNoText = (TextView) footerView.findViewById(R.id.tv_order_no);
		orderTimeText = (TextView) footerView.findViewById(R.id.tv_order_time);
		payTypeText = (TextView) footerView.findViewById(R.id.tv_pay_type);
		payAmountText = (TextView) footerView.findViewById(R.id.tv_pay_amount);

		refundButton = (Button) footerView.findViewById(R.id.btn_sqth);
		shareOrderButton = (Button) footerView.findViewById(R.id.btn_qsd);
		payButton = (Button) footerView.findViewById(R.id.btn_pay);
		// The button row stays hidden until bindOrderDetail chooses it by status.
		footerView.findViewById(R.id.ll_bottom_btns).setVisibility(View.GONE);

		jifenText = (TextView) footerView.findViewById(R.id.tv_jifen_dx);

	}

	private void initTitleBar() {
		View backButton = findViewById(R.id.ll_title_back);
		
		TextView preTitle = (TextView)findViewById(R.id.tv_pre_title);
		preTitle.setText(StringUtils.getPreTitle(getIntent()));
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView middleTitle = (TextView) findViewById(R.id.tv_title_middle);
		middleTitle.setText("订单详情");
		View right = findViewById(R.id.tv_title_right);
		right.setVisibility(View.INVISIBLE);
	}

	/**
	 * Page name shared by the page start and end calls and by every click event on this screen.
	 */
	private String pageName = "OrderDetailPage";

	@Override
	protected void onResume() {
		Analytics.onPageStart(pageName);
		Analytics.onEvent(this, pageName, "page_show");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		Analytics.onPageEnd(pageName);
		super.onPause();
	}

	@Override
	public void finish() {
		isActive = false;
		// Clearing isActive before the dialog closes keeps an in-flight response from binding
		// views or finishing the screen a second time.
		closeLoading();
		super.finish();
	}

	/** Loads the order; a refresh runs silently and ignores failures. */
	private void loadOrderDetail(String orderId, final boolean isRefresh) {
		// Only the first load shows the loading dialog; a refresh from the payment broadcast
		// updates the screen in the background.
		if (!isRefresh) {
			showLoading();
		}

		String url = "http://api.app.example/v5/order_detail2.php?format=json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderId);
		UILApplication.netClient.request(url, OrderDetailResult.class, params, new BaseResponseListener(this, "") {

			@Override
			public void onBaseResponse(Object response) {
				if (isActive) {
					orderDetailResult = (OrderDetailResult) response;
					
					// Goods rows are replaced on any non-null response with an obj, even when code
					// is not 1 and the screen is about to close.
					if(orderAdapter != null && orderDetailResult != null && orderDetailResult.obj != null){
						orderAdapter.setData(orderDetailResult.obj.goods_info);
					}

					// A refresh binds only on code 1 and otherwise keeps what is shown. A first
					// load closes the dialog and, unless code is 1, shows the server msg or the
					// generic text and closes the screen; for example, code 0 with an empty msg
					// shows the generic text and finishes.
					if (isRefresh) {
						if (orderDetailResult != null && orderDetailResult.code == 1) {
							bindOrderDetail(orderDetailResult);
						}
					} else {
						closeLoading();
						if (orderDetailResult == null) {
							Toast.makeText(OrderDetailActivity.this, "吃得太撑，稍后再试吧", Toast.LENGTH_SHORT).show();
							finish();
						} else if (orderDetailResult.code == 1) {
							bindOrderDetail(orderDetailResult);
						} else {
							if (!TextUtils.isEmpty(orderDetailResult.msg)) {
								Toast.makeText(OrderDetailActivity.this, orderDetailResult.msg, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(OrderDetailActivity.this, "吃得太撑，稍后再试吧", Toast.LENGTH_SHORT).show();
							}
							finish();
						}
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (isActive) {
					// A failed refresh is ignored; a failed first load leaves nothing to show, so
					// the screen closes.
					if (!isRefresh) {
						closeLoading();
						Toast.makeText(OrderDetailActivity.this, "吃得太撑，稍后再试吧", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			}
		});
	}

	/**
	 * Runs on the first load and again on each refresh over the same views, which is why
	 * visibility is set explicitly in every status branch.
	 */
	private void bindOrderDetail(OrderDetailResult result) {

		OrderDetailResult.OrderDetailInfo order = result.obj;

		if (order != null) {
			// A status with no name from OrderStatusHelper hides the whole status row; the
			// description text shows only for status 1.
			String statusName = OrderStatusHelper.getStatusName(order.status);
			if (!TextUtils.isEmpty(statusName)) {
				orderStateLayout.setVisibility(View.VISIBLE);
				orderStateText.setText("订单状态：" + statusName);
				if (order.status != 1) {
					descriptionText.setVisibility(View.GONE);
				} else {
					descriptionText.setVisibility(View.VISIBLE);
				}

			} else {
				orderStateLayout.setVisibility(View.GONE);
			}

			// Reset first so each branch below decides on its own whether the row and the pay button
			// show; a refresh after payment must not leave the pay button of status 1.
			footerView.findViewById(R.id.ll_bottom_btns).setVisibility(View.GONE);
			payButton.setVisibility(View.GONE);
			// status 4: return and review buttons are offered
			if (order.status == 4) {

				footerView.findViewById(R.id.ll_bottom_btns).setVisibility(View.VISIBLE);
				refundButton.setVisibility(View.VISIBLE);
				shareOrderButton.setVisibility(View.VISIBLE);
				// When is_pub is 1 the button gets the shared style and no listener is set here;
				// any other value gets the red style and a listener that opens
				// ReleasePinLunActivity with type 11 and this order's id.
				if (order.is_pub == 1) {/* 有晒单 */
					shareOrderButton.setText("已晒单");
					shareOrderButton.setBackgroundResource(R.drawable.order_list_btn_bg3);
					shareOrderButton.setTextColor(LIGHT_GRAY_COLOR);
				} else {
					shareOrderButton.setText("去晒单");
					shareOrderButton.setBackgroundResource(R.drawable.order_list_btn_bg1);
					shareOrderButton.setTextColor(ACCENT_RED_COLOR);
					shareOrderButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Analytics.onEvent(OrderDetailActivity.this, pageName, "qushaidan_click");
							Intent intent = new Intent(OrderDetailActivity.this, ReleasePinLunActivity.class);
							intent.putExtra("type", 11);
							intent.putExtra("pre_title", "订单详情");
							intent.putExtra("oid", order.id);
							startActivity(intent);
						}
					});
				}
				/* 申请退货 */
				refundButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Analytics.onEvent(OrderDetailActivity.this, pageName, "sqth_click");
						// The positive button starts ACTION_CALL with the number shown in the
						// message; the negative button only dismisses the dialog.
						AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
						builder.setTitle("提示");
						builder.setMessage("如需退货请致电\r\n400-000-0000");
						builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:400-000-0000"));
								startActivity(intent);
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				});
			} else if (order.status == 2) {
				// Status 2 shows the row with the pay button still hidden by the reset above; the
				// other buttons keep whatever visibility they already had.
				footerView.findViewById(R.id.ll_bottom_btns).setVisibility(View.VISIBLE);

			} else if (order.status == 1) {
				// status 1: awaiting payment
				footerView.findViewById(R.id.ll_bottom_btns).setVisibility(View.VISIBLE);
				payButton.setVisibility(View.VISIBLE);
				payButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(OrderDetailActivity.this, ContinuePayActivity.class);
						// The amount is formatted to two decimals, so a total_price of 12.5
						// becomes 12.50, and it is sent with the order item and id.
						DecimalFormat df = new DecimalFormat("#0.00");
						String pay_amount = df.format(order.total_price);
						intent.putExtra("pay_amount", pay_amount);
						intent.putExtra("orderItem", orderItem);
						intent.putExtra("order_id", order.id);
						startActivity(intent);
					}
				});
			} else {
				footerView.findViewById(R.id.ll_bottom_btns).setVisibility(View.GONE);
			}

			// Shipping shows only when both last_message and time are non-empty; otherwise a
			// placeholder text appears, the detail button becomes invisible and the time row is
			// removed.
			if (order.express_info == null || TextUtils.isEmpty(order.express_info.last_message) || TextUtils.isEmpty(order.express_info.time)) {
				expressInfoText.setText("暂无物流信息");
				expressDetailButton.setVisibility(View.INVISIBLE);
				checkInTimeText.setVisibility(View.GONE);
			} else {
				expressInfoText.setText(order.express_info.last_message);
				checkInTimeText.setText(order.express_info.time);

				expressDetailButton.setVisibility(View.VISIBLE);
				expressDetailButton.setEnabled(true);
				expressDetailButton.setBackgroundResource(R.drawable.order_list_btn_bg1);
				expressDetailButton.setTextColor(ACCENT_RED_COLOR);

				expressDetailButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Analytics.onEvent(OrderDetailActivity.this, pageName, "express_detail_click");
						Intent intent = new Intent(OrderDetailActivity.this, ExpressDetailActivity.class);
						intent.putExtra("order_id", order.id);
						intent.putExtra("pre_title", "订单详情");
						startActivity(intent);
					}
				});
			}

			// When consignee_info is null the receiver fields keep whatever they showed before.
			if (order.consignee_info != null) {
				receiverNameText.setText(order.consignee_info.user_name);
				receiverPhoneText.setText(order.consignee_info.mobile);
				receiverAddressText.setText(order.consignee_info.address);
			}

			orderNoText.setText(StringUtils.nullToEmpty(order.id));
			orderTimeText.setText(StringUtils.nullToEmpty(order.create_time));

			// The pattern keeps at least one integer digit and exactly two decimals, so 0.5 shows
			// as 0.50 and 1234.567 shows as 1234.57.
			DecimalFormat df = new DecimalFormat("#0.00");
			String priceFormat = df.format(order.total_price);
			payAmountText.setText("￥" + priceFormat);
			
			// A points deduction of zero or less clears its text and hides its row.
			if(order.jifen_price <= 0.00){
				jifenText.setText("");
				findViewById(R.id.ll_jifen_dx).setVisibility(View.GONE);
			}else{
				findViewById(R.id.ll_jifen_dx).setVisibility(View.VISIBLE);
				jifenText.setText("￥" + df.format(order.jifen_price));
			}
			
			if (order.pay_info != null) {
				payTypeText.setText(StringUtils.nullToEmpty(order.pay_info.name));
			}
		}
	}

	/**
	 * Asks for confirmation first; only the positive button goes on to cancelOrder.
	 */
	private void showCancelDialog(final OrderDetailResult.OrderDetailInfo info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您确定要取消订单吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelOrder(info);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Sends the refund action for this order and updates the status text in place rather than
	 * reloading the detail.
	 */
	private void cancelOrder(final OrderDetailResult.OrderDetailInfo info) {
		showLoading();

		String url = "http://api.app.example/v5/do_order.php?format=json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", info.id);
		params.put("act", "refund");
		UILApplication.netClient.request(url, BaseResult.class, params, new BaseResponseListener(this, "") {

			@Override
			public void onBaseResponse(Object response) {
				if (isActive) {
					closeLoading();
					BaseResult result = (BaseResult) response;
					String toast = "";
					// A non-empty server msg always replaces the local text. For example, code 1
					// on a status-1 order sets the status to the name for 10 and hides the
					// description and buttons, while code 1 on a status-2 order sets the name for
					// 5.
					if (result != null) {
						if (result.code == 1) {// 操作成功
							if (info.status == 1) {// 取消未付款的订单
								toast = "订单取消成功";
								orderStateText.setText("订单状态：" + OrderStatusHelper.getStatusName(10));
								descriptionText.setVisibility(View.GONE);
								footerView.findViewById(R.id.ll_bottom_btns).setVisibility(View.GONE);

							} else if (info.status == 2) {
								toast = "订单取消成功\r\n货款将在1-3个工作日内退\r\n回到您的账户中";
								orderStateText.setText("订单状态：" + OrderStatusHelper.getStatusName(5));
							}
						} else if (result.code == -2) {
							toast = "出错啦";
						} else if (result.code == -3) {
							toast = "抱歉，支付超过15分钟的订单不可取消";
						}

						if (!TextUtils.isEmpty(result.msg)) {
							toast = result.msg;
						}
					} else {
						toast = "吃得太撑，稍后再试吧";
					}

					// No toast is shown when nothing was chosen, for example on code 1 with any
					// other status and no msg.
					if (!TextUtils.isEmpty(toast)) {
						Toast.makeText(OrderDetailActivity.this, toast, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (isActive) {
					closeLoading();
					Toast.makeText(OrderDetailActivity.this, "吃得太撑，稍后再试吧", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** Reloads the order silently once its payment has succeeded. */
	private BroadcastReceiver	payResultReceiver	= new BroadcastReceiver() {

														@Override
														public void onReceive(Context context, Intent intent) {
															// Only a broadcast whose order_id equals the id this
															// screen was opened with triggers a silent reload of
															// the same groupid; payments for other orders are
															// ignored.
															if (intent.getAction().equals("com.caltarel.meishi.action.pay_result_ok")) {
																String orderId = intent.getStringExtra("order_id");
																if (orderId != null && orderId.equals(OrderDetailActivity.this.orderId)) {
																	loadOrderDetail(orderItem.groupid, true);
																}
															}
														}
													};
}
