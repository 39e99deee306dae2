package com.caltarel.eat.content.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a recipe: its text and the pictures that show it.
 */
public class Image {
    private String title;//步骤说明
    private List<String> images = new ArrayList<String>();//步骤图片

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getImages() {
        return images;
    }
}
