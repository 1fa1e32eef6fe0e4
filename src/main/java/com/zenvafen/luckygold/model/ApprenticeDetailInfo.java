/*
 * Plain holder for two integer income values and a list of image strings, with one getter and
 * setter per field; the list stays null until setImglist is called.
 */
package com.zenvafen.luckygold.model;

import java.util.List;

public class ApprenticeDetailInfo {

    private int totalincome;
    private int taskincome;

    private List<String> imglist;

    public int getTotalincome() {
        return totalincome;
    }

    public void setTotalincome(int totalincome) {
        this.totalincome = totalincome;
    }

    public int getTaskincome() {
        return taskincome;
    }

    public void setTaskincome(int taskincome) {
        this.taskincome = taskincome;
    }

    public List<String> getImglist() {
        return imglist;
    }

    public void setImglist(List<String> imglist) {
        this.imglist = imglist;
    }

}
