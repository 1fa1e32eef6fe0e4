package com.zenvafen.luckygold.model;

/**
 * One exchangeable item of ExchangeGoodsActivity's grid, built in code. content is the label,
 * money the price text (e.g. "5元"), type the item's index sent to the server.
 */
public class ExchangeGoodsBean {

    private String content;
    private String money;
    private int type;
    private String extra;

    public ExchangeGoodsBean(String content, String money, int type, String extra) {
        this.content = content;
        this.money = money;
        this.type = type;
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public String getMoney() {
        return money;
    }

    public int getType() {
        return type;
    }
}
