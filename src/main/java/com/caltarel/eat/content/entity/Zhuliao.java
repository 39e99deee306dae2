/*
 * Holds one entry's name, weight, picture and the two habitu values as plain Strings, with a
 * field-by-field constructor and setters; no value is checked or converted, so km stays text and
 * must be parsed before any arithmetic.
 */
package com.caltarel.eat.content.entity;

public class Zhuliao {
    private String title;//名称
    private String km;//克数
    private String titlePic;//主图
    private String habitu;//忌口类型
    private String habituFlag;//是否忌口

    public Zhuliao() {

    }

    /**
     * All parameters are Strings, in the order title, km, titlePic, habitu, habituFlag; swapping
     * two of them still compiles, so callers must keep this order.
     */
    public Zhuliao(String title, String km, String titlePic, String habitu, String habituFlag) {
        this.title = title;
        this.km = km;
        this.titlePic = titlePic;
        this.habitu = habitu;
        this.habituFlag = habituFlag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getTitlePic() {
        return titlePic;
    }

    public void setTitlePic(String titlePic) {
        this.titlePic = titlePic;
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
}
