/*
 * Event whose two strings, bean and rmb, are set once in the constructor and only read after that.
 */
package com.zenvafen.luckygold.event;

/**
 * 兑换后刷新首页的金币与余额;两者为空串时表示重新加载
 */
public class ExchangeHomeEvent {

    private String bean;
    private String rmb;

    public ExchangeHomeEvent(String bean, String rmb) {
        this.bean = bean;
        this.rmb = rmb;
    }

    public String getBean() {
        return bean;
    }

    public String getRmb() {
        return rmb;
    }
}
