/*
 * Holds update details from the version check: download url, size, update flag, version and
 * description, all as plain strings with no parsing or checks.
 */
package com.caltarel.eat.main.entity;

/**
 * 应用更新信息 (android_version.php)
 */
public class CheckApp {
	private String url;
	private String size;
	/**
	 * Kept as text rather than a boolean.
	 */
	private String isUpdate;
	private String version;
	private String description;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
