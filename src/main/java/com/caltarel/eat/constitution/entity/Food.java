package com.caltarel.eat.constitution.entity;

/**
 * A food in one of a result's lists (fit, unfit, recommended).
 */
public class Food {

}
