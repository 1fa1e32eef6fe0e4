/*
 * Holds one apprentice row: id, nick, avatar, reward amount and time. Each value is stored and
 * returned unchanged.
 */
package com.zenvafen.luckygold.model;

/**
 * One apprentice of the user. time is in seconds, number the reward in 1/10000 yuan.
 */
public class TaskApprenticeNumberInfo {

    private String id;
    private String userNick;
    private String userAvatar;
    /**
     * A string of 1/10000 yuan, so "15000" is 1.5 yuan. It must be parsed before any arithmetic.
     */
    private String number;
    /**
     * This is in seconds, so multiply by 1000 before passing it to java.util.Date. For example,
     * 1000 becomes 1000000 ms.
     */
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
