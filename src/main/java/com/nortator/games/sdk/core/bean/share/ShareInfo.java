/*
 * Mutable bean describing one share and filled through setters. shareContentType decides which
 * fields matter. Text uses text. An image uses imageUrl or imagePath. A web page uses url, title,
 * text and imageUrl as the thumbnail. A mini program adds userName, path, miniProgramType and
 * withShareTicket, with url as the page opened on older WeChat.
 */
package com.nortator.games.sdk.core.bean.share;

/**
 * 一次分享的内容：1 文字，2 图片，3 网页链接，4 微信小程序
 */
public class ShareInfo {

    /**
     * This defaults to 0, which matches none of the four content types until it is set.
     */
    private int shareContentType;      //分享内容类型
    private String text;               //分享文字（描述）
    private String title;              //标题
    private String url;                //网页链接（小程序为低版本微信打开的网页）
    private String imageUrl;           //图片 URL 或本地路径（网页、小程序为缩略图）
    private String imagePath;          //本地图片路径
    private String userName;           //小程序原始 id
    private String path;               //小程序页面路径
    /**
     * Left unset it is 0, the release build.
     */
    private int miniProgramType;       //小程序类型 0 正式版 1 开发版 2 体验版
    private boolean withShareTicket;   //是否带 shareTicket

    public int getShareContentType() {
        return shareContentType;
    }

    public void setShareContentType(int shareContentType) {
        this.shareContentType = shareContentType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public boolean isWithShareTicket() {
        return withShareTicket;
    }

    public void setWithShareTicket(boolean withShareTicket) {
        this.withShareTicket = withShareTicket;
    }
}
