/*
 * Plain data holder for one row in ContentMenu's good, general and bad lists. The listeners read
 * its id, title, isMenu and t to choose which screen to open and how to label analytics events.
 * Every field is a nullable String except showDel, which starts false.
 */
package com.caltarel.eat.menu.entity;

public class Menu {

	private String id;
	private String contentId;
	private String title;
	private String titlePic;
	private String habitus;
	private String habituFlag;
	private String smallText;
	private boolean showDel;
	private String flag;
	/**
	 * The listeners compare this with "1" and "2": "1" opens Content, "2" opens FooderContent, and
	 * any other value, null included, opens nothing.
	 */
	private String isMenu;
	/**
	 * Read from the first row of a list and appended to the "load_more_" analytics label when the
	 * next page is requested.
	 */
	private String t;
	private String hint;
	private String bigTitle;
	
	public Menu(){}
	
	/**
	 * Sets nine fields and leaves isMenu, t, hint and bigTitle null, so a row built only through
	 * this constructor opens no detail screen until setIsMenu is called.
	 */
	public Menu(String id,String contentId, String title, String titlePic, String habitus,
			String habituFlag, String smallText, boolean showDel,String flag) {
		super();
		this.id = id;
		this.contentId = contentId;
		this.title = title;
		this.titlePic = titlePic;
		this.habitus = habitus;
		this.habituFlag = habituFlag;
		this.smallText = smallText;
		this.showDel = showDel;
		this.flag=flag;
	}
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
	public String getSmallText() {
		return smallText;
	}
	public void setSmallText(String smallText) {
		this.smallText = smallText;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}

	public boolean isShowDel() {
		return showDel;
	}

	public void setShowDel(boolean showDel) {
		this.showDel = showDel;
	}

	public String getIsMenu() {
		return isMenu;
	}

	public void setIsMenu(String isMenu) {
		this.isMenu = isMenu;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getBigTitle() {
		return bigTitle;
	}

	public void setBigTitle(String bigTitle) {
		this.bigTitle = bigTitle;
	}

}
