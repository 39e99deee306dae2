/*
 * Static helpers that group shopping entries for display. Both use LinkedHashMap, so groups come
 * out in the order their first entry appears in the list. An empty list gives an empty map, and a
 * null list throws a NullPointerException at the loop.
 */
package com.caltarel.eat.shoplist.util;

import com.caltarel.eat.shoplist.entity.Shop;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物清单分组
 */
public class GroubByList {

	/**
	 * 按大类别分组，保持加入的先后顺序
	 */
	public static Map<String, List<Shop>> Shoppinglist(List<Shop> list) {
		Map<String, List<Shop>> map = new LinkedHashMap<String, List<Shop>>();
		for (Shop shop : list) {
			// LinkedHashMap accepts a null key, so entries without a type form one group of their
			// own. Example: types [A, B, A] give {A: [1st, 3rd], B: [2nd]}.
			List<Shop> group = map.get(shop.getType());
			if (group == null) {
				group = new ArrayList<Shop>();
				map.put(shop.getType(), group);
			}
			group.add(shop);
		}
		return map;
	}

	/**
	 * 按所属食谱分组，每个食谱内再按主料、辅料、调料分组
	 */
	public static Map<String, LinkedHashMap<String, List<Shop>>> AboutMenu(List<Shop> list) {
		Map<String, LinkedHashMap<String, List<Shop>>> map = new LinkedHashMap<String, LinkedHashMap<String, List<Shop>>>();
		for (Shop shop : list) {
			// The outer key is the recipe title and the inner key is zft. Two entries with the
			// same title but different zft share one outer map and land in two inner lists.
			LinkedHashMap<String, List<Shop>> menu = map.get(shop.getTitle());
			if (menu == null) {
				menu = new LinkedHashMap<String, List<Shop>>();
				map.put(shop.getTitle(), menu);
			}
			List<Shop> group = menu.get(shop.getZft());
			if (group == null) {
				group = new ArrayList<Shop>();
				menu.put(shop.getZft(), group);
			}
			group.add(shop);
		}
		return map;
	}
}
