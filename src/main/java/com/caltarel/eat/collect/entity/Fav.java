package com.caltarel.eat.collect.entity;

/**
 * 收藏
 */
public class Fav {

	private String id;
	private String contentId;
	private String title;
	private String titlePic;
	private String timeStamp;
	private String flag;
	private String habitus;
	private String habituFlag;
	private boolean showDel;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitlePic() {
		return titlePic;
	}
	public void setTitlePic(String titlePic) {
		this.titlePic = titlePic;
	}
	public String getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getHabitus() {
		return habitus;
	}
	public void setHabitus(String habitus) {
		this.habitus = habitus;
	}
	public String getHabituFlag() {
		return habituFlag;
	}
	public void setHabituFlag(String habituFlag) {
		this.habituFlag = habituFlag;
	}
	public boolean isShowDel() {
		return showDel;
	}
	public void setShowDel(boolean showDel) {
		this.showDel = showDel;
	}
}
