/*
 * An order answer with the base code and message; DiscountInfo has no fields.
 */
package com.caltarel.meishi.netresponse;

import java.io.Serializable;

public class OrderPreResult extends BaseResult {

	public static class DiscountInfo implements Serializable {
	}
}
