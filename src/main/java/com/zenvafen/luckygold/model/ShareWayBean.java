package com.zenvafen.luckygold.model;

/**
 * One share target of ShareDialog: the platform's NAME (or "copy"), its label and its icon.
 */
public class ShareWayBean {

    private String platform;
    private String title;
    private int resId;

    public ShareWayBean(String platform, String title, int resId) {
        this.platform = platform;
        this.title = title;
        this.resId = resId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getTitle() {
        return title;
    }

    public int getResId() {
        return resId;
    }
}
