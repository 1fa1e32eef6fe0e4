package com.zenvafen.luckygold.model;

/**
 * One entry of the "me" grid. A padding entry has no title and image 0.
 */
public class MyOption {

    private String title;
    private int imageRes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }
}
