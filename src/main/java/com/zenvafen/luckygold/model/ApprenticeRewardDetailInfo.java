/*
 * Plain holder for one apprentice reward row: the user's nickname, avatar, description text and
 * amount, each a String with a getter and a setter. Because number stays a String, callers have to
 * convert it before doing any arithmetic or unit scaling.
 */
package com.zenvafen.luckygold.model;

/**
 * One reward the user got from an apprentice. number is in 1/10000 yuan.
 */
public class ApprenticeRewardDetailInfo {

    private String userNick;
    private String userAvatar;
    private String info;
    private String number;

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
