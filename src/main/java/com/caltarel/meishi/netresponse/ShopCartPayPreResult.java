/*
 * Carries a checkout preview: the amount to pay, the points deduction, tip texts, cart entries
 * that failed checks, the order lines to create, and discount entries typed from OrderPreResult.
 * The outer class and both nested classes implement Serializable.
 */
package com.caltarel.meishi.netresponse;

import java.io.Serializable;
import java.util.List;

public class ShopCartPayPreResult extends BaseResult implements Serializable {

    public String obj;
    public double total_price;//当前总支付价格
    public double jifen_money;//积分使用量
    public int is_use_jifen;//是否使用了积分抵扣
    public String jifen_num;//当前积分数
    public String jifen_tip;//使用积分的描述文字
    public String freight_tip;//邮费的提示信息
    /**
     * Each failed entry is identified by cart_id and has an int status. max_buy_num is kept as a
     * string.
     */
    public List<ErrorCartItem> error_cart;
    public List<OrderItem> order_list;
    public List<OrderPreResult.DiscountInfo> discount_info;

    public static class ErrorCartItem implements Serializable{
        public String cart_id;
        public int status;
        public String goods_status_img;//状态信息图片
        public String max_buy_num;//最大购买量
    }

    public static class OrderItem implements Serializable{
        public String goods_id;
        public String num;
        public String options;
        /**
         * price and sub_total are doubles, while num and freight stay strings.
         */
        public double price;
        public String title;
        public String image;
        public double sub_total;
        public String order_no;
        public String freight;
        public String mark;
    }

}
