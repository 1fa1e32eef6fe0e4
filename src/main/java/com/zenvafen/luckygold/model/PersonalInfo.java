/*
 * Holds the signed-in user as a set of string fields, each with a getter and setter and no checks.
 * Other code changes it in place. RenameDialog writes nick_name after a rename, and AlipayAdd and
 * AlipayList write alipay after binding an account or choosing a default one.
 */
package com.zenvafen.luckygold.model;

/**
 * The signed-in user as the login answers give it. is_new is "1" for a new user.
 */
public class PersonalInfo {

    private String uid;
    private String token;
    /**
     * This is a string, not a flag, so a test for a new user must compare it with "1" using
     * equals.
     */
    private String is_new;
    private String nick_name;
    private String image;
    private String phone;
    /**
     * Holds the account string itself, written by AlipayAdd from the typed account and by
     * AlipayList from the chosen row's "account" value.
     */
    private String alipay;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }
}
