/*
 * Holds one page of orders together with total_page for paging. Each OrderListItem groups its
 * goods lines. The outer class and both nested classes implement Serializable, so a whole list can
 * go through Java serialization.
 */
package com.caltarel.meishi.netresponse;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderListResult extends BaseResult implements Serializable{
    public int total_page;
    public ArrayList<OrderListItem> obj;

    public static class OrderListItem implements Serializable{
        public String groupid;
        public String style;
        /**
         * Here total_price is a string, whereas OrderDetailResult stores it as a double.
         */
        public String total_price;
        public int num;
        public int is_pub;
        public int status;
        public int can_refund;//是否可以申请退款 1可以 0不能
        public ArrayList<OrderGoodsInfo> goods_info;
    }

    public static class OrderGoodsInfo implements Serializable{
        public String remark;
        public String price;
        public String title;
        public String image;
        public String id;
        public String num;
        /**
         * Besides the goods id, each line also carries an oid string.
         */
        public String oid;
        public String postage;
        public String style;
    }

}
