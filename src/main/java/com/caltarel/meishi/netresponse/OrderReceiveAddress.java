/*
 * Holds one delivery address as string fields. copyFrom makes a field-by-field copy, so
 * reassigning fields on the copy leaves the source unchanged. equals treats two addresses as the
 * same only when the other's id is non-empty and equal to this one's.
 */
package com.caltarel.meishi.netresponse;

import android.text.TextUtils;

import java.io.Serializable;

public class OrderReceiveAddress implements Serializable {


    public String id;
    public String user_name;
    public String province_id;
    public String city_id;
    public String area_id;
    public String address;
    public String mobile;
    /**
     * is_default is a string rather than a boolean.
     */
    public String is_default;



    /**
     * 复制并返回出来一个地址对象出来，防止使用直接引用的对象，出现的空指针
     */
    public static OrderReceiveAddress copyFrom(OrderReceiveAddress add) {
        // A null source still yields a new object, with every field left null.
        OrderReceiveAddress copy = new OrderReceiveAddress();
        if (add != null) {
            copy.address = add.address;
            copy.city_id = add.city_id;
            copy.id = add.id;
            copy.is_default = add.is_default;
            copy.mobile = add.mobile;
            copy.province_id = add.province_id;
            copy.user_name = add.user_name;
            copy.area_id = add.area_id;
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof OrderReceiveAddress) {
            OrderReceiveAddress item = (OrderReceiveAddress) o;
            // An argument with an empty or null id is never equal, even when compared with itself.
            if (!TextUtils.isEmpty(item.id) && item.id.equals(this.id)) {
                return true;
            }
        }
        return false;
    }
}
