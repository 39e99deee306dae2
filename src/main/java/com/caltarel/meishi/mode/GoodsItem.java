package com.caltarel.meishi.mode;

import java.io.Serializable;

/** A part of a post of another kind (dish, report, goods); topics leave it empty. */
public class GoodsItem implements Serializable {
}
