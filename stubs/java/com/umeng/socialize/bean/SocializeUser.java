// Stand-in for the umeng social SDK: the signed-in user and its platform accounts.
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.List;

public class SocializeUser {

	public List<Account> accounts = new ArrayList<Account>();

	public static class Account {
		private final String userName;
		private final String profileUrl;

		public Account(String userName, String profileUrl) {
			this.userName = userName;
			this.profileUrl = profileUrl;
		}

		public String getUserName() {
			return userName;
		}

		public String getProfileUrl() {
			return profileUrl;
		}
	}
}
