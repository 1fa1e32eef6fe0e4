package com.zenvafen.luckygold.model;

/**
 * One phone card of the user. type 0 is China Mobile, 1 China Unicom, 2 China Telecom; value is
 * the face value in yuan.
 */
public class MyCardInfo {

    private int type;
    private String value;
    private String number;
    private String secret;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
