/*
 * Joins with ";" the habitus values of the checked members in the stored user list, skipping
 * members whose habitus is null.
 */
package com.caltarel.eat.util;

import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.user.entity.User;

import java.util.List;

public class GetHabituUtil {

	/**
	 * 选中的成员的体质名(";"分隔),没有选中时返回""
	 */
	@SuppressWarnings("unchecked")
	public static String getHabituName() {
		StringBuilder names = new StringBuilder();
		List<User> list = (List<User>) TreatRom.Reader("/data/data/com.caltarel.eat/userlist.code");
		if (list != null) {
			for (User user : list) {
				// The separator goes before every name but the first: checked members with X, null
				// and Y give "X;Y".
				if (user.isChecked() && user.getHabitus() != null)
					names.append(names.length() > 0 ? ";" : "").append(user.getHabitus());
			}
		}
		return names.toString();
	}
}
