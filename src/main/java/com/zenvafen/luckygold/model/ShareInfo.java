package com.zenvafen.luckygold.model;

/**
 * What a share carries. imagePath is a local picture; while it is null the share carries url
 * instead.
 */
public class ShareInfo {

    private String icon;
    private String title;
    private String url;
    private String info;
    private String imagePath;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getImagePath() {
        return imagePath;
    }
}
