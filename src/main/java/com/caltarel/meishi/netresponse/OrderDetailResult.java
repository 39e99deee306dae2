/*
 * Describes one order held in obj: its goods lines, consignee, payment and delivery info, plus
 * totals and int status codes. Goods lines keep price, quantity and postage as strings, while the
 * order totals are doubles, so callers must parse the strings before doing arithmetic with them.
 */
package com.caltarel.meishi.netresponse;

import java.util.ArrayList;

public class OrderDetailResult extends BaseResult{

    public OrderDetailInfo obj;

    public static class OrderDetailInfo{
        public String id;
        public String remark;
        public String style;
        public String create_time;
        public ArrayList<GoodsInfoBean> goods_info;
        public ReceiveAddressInfo consignee_info;
        /**
         * These totals are doubles, unlike the string prices and postage in GoodsInfoBean.
         */
        public double total_price;
        public double jifen_price;
        public int num;
        public int is_pub;
        public int status;
        public int can_refund;//是否可以申请退款 1可以 0不能
        public PayInfo pay_info;
        public ExpressInfo express_info;

        /**
         * Every field is a string, including price and num.
         */
        public static class GoodsInfoBean {
            public String title;
            public String price;
            public String num;
            public String image;
            public String id;
            public String postage;
            public String style;
            public String remark;
        }
    }

    public static class ReceiveAddressInfo{
        public String address;
        public String mobile;
        public String user_name;
    }

    public static class PayInfo{
        public String type;
        public String name;
    }

    public static class ExpressInfo{
        public String time;
        public String last_message;
    }

}
