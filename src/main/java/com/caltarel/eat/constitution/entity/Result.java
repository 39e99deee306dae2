/*
 * A plain data holder for one constitution test outcome: the habitus type and its text sections
 * (features, causes, likely diseases, health and exercise advice), three food lists, and sharing
 * data (share word, link and image). Values are set through the five-argument constructor or the
 * setters and read back through getters, and nothing is computed here. AiSharedSinaListener reads
 * habitus, shareWord, habituImg and href from the object held by TestResult to build its share
 * panel and WeChat link.
 */
package com.caltarel.eat.constitution.entity;

import java.util.ArrayList;
import java.util.List;

public class Result {
	
	//存放体质类型数据
	private String  habitus;
	private String  habitusDesc;
	private String  habitusExt;
	private String  title;
	private String  desc;
	private String  feature;//体质特征
	private String  featureImg;
	private String  reason;
	private String  disease;//易患疾病
	private String  fitHealth;
	private String  nofitHealth;
	private String  fitSport;
	private String  nofitSport;
	private String  foodDesc;
	/**
	 * The three food lists start as empty ArrayLists, so their getters return a non-null list
	 * until a setter replaces it.
	 */
	private List<Food>  fitFood = new ArrayList<Food>();
	private List<Food>  nofitFood = new ArrayList<Food>();
	private List<Food>  recommendFood = new ArrayList<Food>();
	/**
	 * Read once by AiSharedSinaListener, which discards the returned value.
	 */
	private String  habtiusNum;
	private String  habitusDate; //测试时间
	private String  shareWord;
	/**
	 * sendByWX appends an id to this value to form the shared webpage URL; both WeChat buttons
	 * pass an empty id, so the link is this value unchanged.
	 */
	private String  href;
	/**
	 * Only the part after the last slash is used by AiSharedSinaListener, as a file name inside
	 * the cached image directory.
	 */
	private String  habituImg;
	
	public Result() {
		
	}
	/**
	 * Sets only these five fields; every other String stays null and the food lists stay empty.
	 */
	public Result(String habitus, String habitusDesc, String habitusExt, String title,
			String desc) {
		super();
		this.habitus = habitus;
		this.habitusDesc = habitusDesc;
		this.habitusExt = habitusExt;
		this.title = title;
		this.desc = desc;
	}
	public String getHabitus() {
		return habitus;
	}
	public void setHabitus(String habitus) {
		this.habitus = habitus;
	}
	public String getHabitusDesc() {
		return habitusDesc;
	}
	public void setHabitusDesc(String habitusDesc) {
		this.habitusDesc = habitusDesc;
	}
	public String getHabitusExt() {
		return habitusExt;
	}
	public void setHabitusExt(String habitusExt) {
		this.habitusExt = habitusExt;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getFeature() {
		return feature;
	}
	public void setFeature(String feature) {
		this.feature = feature;
	}
	public String getFeatureImg() {
		return featureImg;
	}
	public void setFeatureImg(String featureImg) {
		this.featureImg = featureImg;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getDisease() {
		return disease;
	}
	public void setDisease(String disease) {
		this.disease = disease;
	}
	public String getFitHealth() {
		return fitHealth;
	}
	public void setFitHealth(String fitHealth) {
		this.fitHealth = fitHealth;
	}
	public String getNofitHealth() {
		return nofitHealth;
	}
	public void setNofitHealth(String nofitHealth) {
		this.nofitHealth = nofitHealth;
	}
	public String getFitSport() {
		return fitSport;
	}
	public void setFitSport(String fitSport) {
		this.fitSport = fitSport;
	}
	public String getNofitSport() {
		return nofitSport;
	}
	public void setNofitSport(String nofitSport) {
		this.nofitSport = nofitSport;
	}
	public String getFoodDesc() {
		return foodDesc;
	}
	public void setFoodDesc(String foodDesc) {
		this.foodDesc = foodDesc;
	}
	/**
	 * Returns the field itself, so adding to the returned list changes this Result.
	 */
	public List<Food> getFitFood() {
		return fitFood;
	}
	/**
	 * Stores the given reference as is; passing null makes the getter return null.
	 */
	public void setFitFood(List<Food> fitFood) {
		this.fitFood = fitFood;
	}
	public List<Food> getNofitFood() {
		return nofitFood;
	}
	public void setNofitFood(List<Food> nofitFood) {
		this.nofitFood = nofitFood;
	}
	public List<Food> getRecommendFood() {
		return recommendFood;
	}
	public void setRecommendFood(List<Food> recommendFood) {
		this.recommendFood = recommendFood;
	}
	public String getHabtiusNum() {
		return habtiusNum;
	}
	public void setHabtiusNum(String habtiusNum) {
		this.habtiusNum = habtiusNum;
	}
	public String getHabitusDate() {
		return habitusDate;
	}
	public void setHabitusDate(String habitusDate) {
		this.habitusDate = habitusDate;
	}
	public String getShareWord() {
		return shareWord;
	}
	public void setShareWord(String shareWord) {
		this.shareWord = shareWord;
	}
	public String getHref() {
		return href;
	}
	public void setHref(String href) {
		this.href = href;
	}
	public String getHabituImg() {
		return habituImg;
	}
	public void setHabituImg(String habituImg) {
		this.habituImg = habituImg;
	}
}
