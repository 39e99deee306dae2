/*
 * Plain data holder for one row of the recommended-apps list. All of its fields are strings and
 * nothing is parsed or checked, so unset fields read back as null.
 */
package com.caltarel.eat.search.entity;

/**
 * 推荐应用 (softs.php); a row with only a title is a header row
 */
public class Software {
	private String id;
	private String name;
	private String icon;
	private String desc;
	private String apk;
	/**
	 * Kept as text exactly as it was set, so no unit or number conversion happens in this class.
	 */
	private String size;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getApk() {
		return apk;
	}

	public void setApk(String apk) {
		this.apk = apk;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
