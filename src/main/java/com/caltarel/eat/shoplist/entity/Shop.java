/*
 * One ingredient entry on the shopping list. It is Serializable, so whole lists of entries can be
 * written with Java serialization. GroubByList groups these entries by type, and also by title and
 * then zft, so those three fields decide where an entry is shown. The selection flag sits
 * alongside the data and is serialized with it.
 */
package com.caltarel.eat.shoplist.entity;

import java.io.Serializable;

/**
 * 购物清单中的一项食材
 */
public class Shop implements Serializable {

	/**
	 * Must stay 1L. Java serialization rejects data written under a different value, so changing
	 * it makes earlier serialized entries unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String id;		// 所属食谱id，"0"为自己添加
	private String title;	// 所属食谱名称
	private String name;	// 食材名称
	private String num;		// 用量
	private String type;	// 大类别(news_shicai.classname)
	private String zft;		// 主料、辅料、调料
	private String sort;
	private String remark;
	/**
	 * Its accessors are getIsSelected and setIsSelected, not isSelected. Code that looks up the
	 * bean property "selected" will not find them.
	 */
	private boolean isSelected;
	/**
	 * Three more string fields, separate from zft. Nothing in this class ties their values to it.
	 */
	private String zhuliao;
	private String fuliao;
	private String tiliao;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getZft() {
		return zft;
	}
	public void setZft(String zft) {
		this.zft = zft;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public boolean getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getZhuliao() {
		return zhuliao;
	}
	public void setZhuliao(String zhuliao) {
		this.zhuliao = zhuliao;
	}
	public String getFuliao() {
		return fuliao;
	}
	public void setFuliao(String fuliao) {
		this.fuliao = fuliao;
	}
	public String getTiliao() {
		return tiliao;
	}
	public void setTiliao(String tiliao) {
		this.tiliao = tiliao;
	}
}
