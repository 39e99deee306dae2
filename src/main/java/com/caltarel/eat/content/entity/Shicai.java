/*
 * Data holder for one entry with a title, two images and heat values. The seven-argument
 * constructor fills those, while href, the share text, the habitu fields, isHav and shareTitle are
 * filled only through setters. Every value except isHav is a String, including heat and heatLevel,
 * so any numeric ordering or comparison needs parsing by the caller.
 */
package com.caltarel.eat.content.entity;

public class Shicai {

    /**
     * The id is a String here while NewsContent keeps its id as an int, so code that moves ids
     * between the two must convert them.
     */
    private String id;//ID
    private String title;
    private String img;
    private String imgSmall;
    private String heat;
    private String heatLevel;
    private String heatWord;

    private String href; //跳转

    private String shareWord;

    private String habitu;

    private String habituDesc;

    /**
     * habituFlag is a String, not a boolean; nothing here checks which values it holds, so any
     * meaning is set by whoever fills it.
     */
    private String habituFlag ;

    private boolean isHav;

    private String shareTitle;

    public Shicai() {
    }

    /**
     * Leaves href, shareWord, habitu, habituDesc, habituFlag and shareTitle null and isHav false;
     * set them afterwards if they are needed.
     */
    public Shicai(String id, String title, String img, String imgSmall, String heat,
                  String heatLevel, String heatWord) {
        this.id = id;
        this.title = title;
        this.img = img;
        this.imgSmall = imgSmall;
        this.heat = heat;
        this.heatLevel = heatLevel;
        this.heatWord = heatWord;
    }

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgSmall() {
        return imgSmall;
    }

    public void setImgSmall(String imgSmall) {
        this.imgSmall = imgSmall;
    }

    public String getHeat() {
        return heat;
    }

    public void setHeat(String heat) {
        this.heat = heat;
    }

    public String getHeatLevel() {
        return heatLevel;
    }

    public void setHeatLevel(String heatLevel) {
        this.heatLevel = heatLevel;
    }

    public String getHeatWord() {
        return heatWord;
    }

    public void setHeatWord(String heatWord) {
        this.heatWord = heatWord;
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

    public String getHabitu() {
        return habitu;
    }

    public void setHabitu(String habitu) {
        this.habitu = habitu;
    }

    public String getHabituFlag() {
        return habituFlag;
    }

    public void setHabituFlag(String habituFlag) {
        this.habituFlag = habituFlag;
    }

    public String getHabituDesc() {
        return habituDesc;
    }

    public void setHabituDesc(String habituDesc) {
        this.habituDesc = habituDesc;
    }

    public boolean isHav() {
        return isHav;
    }

    public void setHav(boolean hav) {
        isHav = hav;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }
}
