/*
 * Plain holder for one comment as CommentAdapter shows it; every field is a String, floor
 * included.
 */
package com.caltarel.eat.comment.entity;

/**
 * 一条评论
 */
public class Comment {
    private String content;//评论内容
    private String createTime;//发表时间
    private String createSource;//来源
    private String floor;//楼层
    private String userId;
    /**
     * CommentAdapter shows this as the row's name.
     */
    private String userName;
    private String photo;//头像

    public Comment() {

    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateSource() {
        return createSource;
    }

    public void setCreateSource(String createSource) {
        this.createSource = createSource;
    }

    public String getFloor() {
        return floor;
    }

    /**
     * Kept as text; the adapter appends 楼 without parsing it.
     */
    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * CommentAdapter uses the part after the last slash as the avatar's cache file name, so photo
     * must not be null when a row is drawn.
     */
    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
