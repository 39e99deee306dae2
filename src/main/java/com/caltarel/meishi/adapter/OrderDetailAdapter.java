/*
 * List adapter that binds each goods entry of an order to an item_order_goods row: picture through
 * the shared image loader, then title, price and count.
 */
package com.caltarel.meishi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.meishi.netresponse.OrderDetailResult.OrderDetailInfo.GoodsInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** The goods of an order: picture, title, price and number. */
public class OrderDetailAdapter extends BaseAdapter {

	private final Context context;
	private List<GoodsInfoBean> goods;

	public OrderDetailAdapter(Context context, List<GoodsInfoBean> goods) {
		this.context = context;
		// A null list becomes an empty one here and in setData, so getCount and getView never meet
		// null.
		this.goods = goods == null ? new ArrayList<GoodsInfoBean>() : goods;
	}

	public void setData(ArrayList<GoodsInfoBean> goods) {
		this.goods = goods == null ? new ArrayList<GoodsInfoBean>() : goods;
		// Redraws at once; the given list is kept as the same object, not copied.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public GoodsInfoBean getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row handed back by the list is reused; since all four views are set on every call, no
		// old values stay on it.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_order_goods, null);
		}
		GoodsInfoBean bean = getItem(position);
		// Example: price 12.5 and num 2 show as "￥12.5" and "x2".
		ImageLoader.getInstance().displayImage(bean.image, (ImageView) convertView.findViewById(R.id.iv_goods_image));
		((TextView) convertView.findViewById(R.id.tv_goods_title)).setText(bean.title);
		((TextView) convertView.findViewById(R.id.tv_goods_price)).setText("￥" + bean.price);
		((TextView) convertView.findViewById(R.id.tv_goods_num)).setText("x" + bean.num);
		return convertView;
	}
}
