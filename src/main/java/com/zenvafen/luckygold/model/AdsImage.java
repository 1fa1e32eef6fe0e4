package com.zenvafen.luckygold.model;

/**
 * An ad picture of the sign-in page: the picture's url, the page it opens and the ad's name.
 */
public class AdsImage {

    private String img;
    private String url;
    private String ad_name;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAd_name() {
        return ad_name;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
    }
}
