/*
 * Plain data holder for one content record used by the content screens. Callers either fill it
 * with the no-argument constructor and the setters, or set the first twenty-six fields in one call
 * with the long constructor. Nothing here validates, parses or copies values: each getter returns
 * what was last stored, and any field that is never set stays null, 0 or false. Counts and ratings
 * such as heat, commentNum and collectNum are held as strings, so callers must parse them before
 * doing arithmetic.
 */
package com.caltarel.eat.content.entity;

public class NewsContent {
    private int id;
    private String title;
    private String userName;
    private String smallText;
    private String fClassName;
    private String bClassName;
    private String className;
    private String zhuliao;
    private String fuliao;
    private String tiaoliao;
    private String makeDiff;
    private String make_pretime;
    private String makeTime;
    private String makeAmount;
    private String content;
    private String kouwei;
    private String gongyi;
    private String titlePic;
    private String newsPhoto;
    private String link;
    /**
     * onClick, salt and orderNum are the only int fields besides id; they stay 0 when the
     * no-argument constructor is used and no setter is called.
     */
    private int onClick;
    private int salt;
    private int orderNum;
    private String href;
    private String tips;
    private String yyxx;
    private String clickObj;
    private String clickType;
    private String heat;
    private String heatDesc;
    private String userPhoto;

    /**
     * classid is a String while id is an int, so code comparing ids must use equals for this one
     * and == for id.
     */
    private String classid;

    /**
     * Held as text: a caller that wants to add to it must parse it first, and null means it was
     * never set.
     */
    private String commentNum;//评论数目

    private String collectNum;//收藏数目

    private String shareTitle;//分享标题

    private String  shareWord;//分享文字

    /**
     * Read through isHav() and written through setHav(boolean); it is false until set and no
     * constructor touches it.
     */
    private boolean isHav ;


    public String getUpCook() {
        return upCook;
    }

    public void setUpCook(String upCook) {
        this.upCook = upCook;
    }

    /**
     * Declared after its accessors but otherwise like the other fields; no constructor sets it, so
     * it stays null until setUpCook is called.
     */
    private String upCook;

    public NewsContent() {
    }

    /**
     * Assigns each parameter to the field of the same name. clickObj, clickType, heat, heatDesc,
     * userPhoto, classid, commentNum, collectNum, shareTitle, shareWord, isHav and upCook are not
     * parameters and keep their defaults. Most parameters are Strings, so swapping two of them
     * still compiles; call sites must keep this exact order.
     */
    public NewsContent(int id, String title, String userName, String smallText, String fClassName, String bClassName,
                       String className, String zhuliao, String fuliao, String tiaoliao, String makeDiff,
                       String make_pretime, String makeTime, String makeAmount, String content,
                       String kouwei, String gongyi, String titlePic,
                       String newsPhoto, String link, int onClick, int salt, int orderNum, String href, String tips,
                       String yyxx) {
        this.id = id;
        this.title = title;
        this.userName = userName;
        this.smallText = smallText;
        this.fClassName = fClassName;
        this.bClassName = bClassName;
        this.className = className;
        this.zhuliao = zhuliao;
        this.fuliao = fuliao;
        this.tiaoliao = tiaoliao;
        this.makeDiff = makeDiff;
        this.make_pretime = make_pretime;
        this.makeTime = makeTime;
        this.makeAmount = makeAmount;
        this.content = content;
        this.kouwei = kouwei;
        this.gongyi = gongyi;
        this.titlePic = titlePic;
        this.newsPhoto = newsPhoto;
        this.link = link;
        this.onClick = onClick;
        this.salt = salt;
        this.orderNum = orderNum;
        this.href = href;
        this.tips = tips;
        this.yyxx = yyxx;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSmallText() {
        return smallText;
    }

    public void setSmallText(String smallText) {
        this.smallText = smallText;
    }

    /**
     * The lower-case f after get is part of the accessor name as it stands; bean tools derive the
     * property name from it, so renaming the method changes that property name.
     */
    public String getfClassName() {
        return fClassName;
    }

    public void setfClassName(String fClassName) {
        this.fClassName = fClassName;
    }

    public String getbClassName() {
        return bClassName;
    }

    public void setbClassName(String bClassName) {
        this.bClassName = bClassName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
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

    public String getTiaoliao() {
        return tiaoliao;
    }

    public void setTiaoliao(String tiaoliao) {
        this.tiaoliao = tiaoliao;
    }

    public String getMakeDiff() {
        return makeDiff;
    }

    public void setMakeDiff(String makeDiff) {
        this.makeDiff = makeDiff;
    }

    /**
     * Reads make_pretime. getMake_pretime() further down returns the same field, so both names
     * give the same value, and setMake_pretime is the only writer of it.
     */
    public String getMakePretime() {
        return make_pretime;
    }

    public void setMake_pretime(String pretime) {
        this.make_pretime = pretime;
    }

    public String getMakeTime() {
        return makeTime;
    }

    public void setMakeTime(String makeTime) {
        this.makeTime = makeTime;
    }

    public String getMakeAmount() {
        return makeAmount;
    }

    public void setMakeAmount(String makeAmount) {
        this.makeAmount = makeAmount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getKouwei() {
        return kouwei;
    }

    public void setKouwei(String kouwei) {
        this.kouwei = kouwei;
    }

    public String getGongyi() {
        return gongyi;
    }

    public void setGongyi(String gongyi) {
        this.gongyi = gongyi;
    }


    public String getTitlePic() {
        return titlePic;
    }

    public void setTitlePic(String titlePic) {
        this.titlePic = titlePic;
    }

    public String getNewsPhoto() {
        return newsPhoto;
    }

    public void setNewsPhoto(String newsPhoto) {
        this.newsPhoto = newsPhoto;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getOnClick() {
        return onClick;
    }

    public void setOnClick(int onClick) {
        this.onClick = onClick;
    }

    public int getSalt() {
        return salt;
    }

    public void setSalt(int salt) {
        this.salt = salt;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getYyxx() {
        return yyxx;
    }

    public void setYyxx(String yyxx) {
        this.yyxx = yyxx;
    }

    public String getClickObj() {
        return clickObj;
    }

    public void setClickObj(String clickObj) {
        this.clickObj = clickObj;
    }

    public String getClickType() {
        return clickType;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public String getHeat() {
        return heat;
    }

    public void setHeat(String heat) {
        this.heat = heat;
    }

    public String getHeatDesc() {
        return heatDesc;
    }

    public void setHeatDesc(String heatDesc) {
        this.heatDesc = heatDesc;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    /**
     * Second getter for make_pretime, giving the same result as getMakePretime(); tools that
     * derive properties from accessor names see both makePretime and make_pretime.
     */
    public String getMake_pretime() {
        return make_pretime;
    }

    public String getShareWord() {
        return shareWord;
    }

    public void setShareWord(String shareWord) {
        this.shareWord = shareWord;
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
