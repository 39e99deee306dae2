/*
 * Plain holder for the home-screen data, read through getters and setters. Its fields fall into
 * four groups: one top image, then a solar-terms block, an eat block and an everyday block. Each
 * block has its own title, id, image and type strings, and the everyday block adds one more
 * string. Nothing is parsed or checked here, so any value that was not set reads back as null.
 */
package com.caltarel.eat.main.entity;

/**
 * 首页数据 (main.php); the lists are ";"-joined strings
 */
public class Item {
	/**
	 * Single image string for the top of the screen. It has no title, id or type alongside it.
	 */
	private String topImg;
	/**
	 * Solar-terms block: title, id, image and type are four separate strings and nothing here
	 * checks that they agree.
	 */
	private String solarTermsTitle;
	private String solarTermsId;
	private String solarTermsImg;
	private String solarTermsType;
	/**
	 * Eat block, the same shape as the solar-terms block.
	 */
	private String eatTitle;
	private String eatId;
	private String eatImg;
	private String eatType;
	/**
	 * Everyday block, the same shape as the other blocks plus everydayCan.
	 */
	private String everydayTitle;
	private String everydayCan;
	private String everydayId;
	private String everydayImg;
	private String everydayType;

	public String getTopImg() {
		return topImg;
	}

	public void setTopImg(String topImg) {
		this.topImg = topImg;
	}

	public String getSolarTermsTitle() {
		return solarTermsTitle;
	}

	public void setSolarTermsTitle(String solarTermsTitle) {
		this.solarTermsTitle = solarTermsTitle;
	}

	public String getSolarTermsId() {
		return solarTermsId;
	}

	public void setSolarTermsId(String solarTermsId) {
		this.solarTermsId = solarTermsId;
	}

	public String getSolarTermsImg() {
		return solarTermsImg;
	}

	public void setSolarTermsImg(String solarTermsImg) {
		this.solarTermsImg = solarTermsImg;
	}

	public String getSolarTermsType() {
		return solarTermsType;
	}

	public void setSolarTermsType(String solarTermsType) {
		this.solarTermsType = solarTermsType;
	}

	public String getEatTitle() {
		return eatTitle;
	}

	public void setEatTitle(String eatTitle) {
		this.eatTitle = eatTitle;
	}

	public String getEatId() {
		return eatId;
	}

	public void setEatId(String eatId) {
		this.eatId = eatId;
	}

	public String getEatImg() {
		return eatImg;
	}

	public void setEatImg(String eatImg) {
		this.eatImg = eatImg;
	}

	public void setEatType(String eatType) {
		this.eatType = eatType;
	}

	public String getEverydayTitle() {
		return everydayTitle;
	}

	public void setEverydayTitle(String everydayTitle) {
		this.everydayTitle = everydayTitle;
	}

	public void setEverydayCan(String everydayCan) {
		this.everydayCan = everydayCan;
	}

	public String getEverydayId() {
		return everydayId;
	}

	public void setEverydayId(String everydayId) {
		this.everydayId = everydayId;
	}

	public String getEverydayImg() {
		return everydayImg;
	}

	public void setEverydayImg(String everydayImg) {
		this.everydayImg = everydayImg;
	}

	public void setEverydayType(String everydayType) {
		this.everydayType = everydayType;
	}
}
