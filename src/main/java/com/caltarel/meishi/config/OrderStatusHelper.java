package com.caltarel.meishi.config;

public class OrderStatusHelper {

	/** The name of an order status; "" for a status that has none. */
	public static String getStatusName(int status) {
		switch (status) {
			case 1:
				return "待付款";
			case 2:
				return "待发货";
			case 4:
				return "已完成";
			case 5:
				return "退款中";
			case 10:
				return "已取消";
			default:
				return "";
		}
	}
}
