package com.caltarel.eat.content.entity;

/**
 * One recipe made with an ingredient, as listed on the ingredient page. habitus and habituFlag
 * are parallel ';'-joined lists, as in menu.entity.Menu.
 */
public class Fooder {
    private String id;
    private String name;
    private String img;
    private String habitus;
    private String habituFlag;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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
}
