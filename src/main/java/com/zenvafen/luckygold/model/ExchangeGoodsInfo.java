package com.zenvafen.luckygold.model;

import java.util.List;

/**
 * Answer of /exchange/exchangeInfo. electronic lists the 3C goods; traffic_data holds one list of
 * data packages per carrier, indexed 0 China Mobile, 1 China Unicom, 2 China Telecom. Prices
 * (actual) are in 1/10000 yuan.
 */
public class ExchangeGoodsInfo {

    private List<ElectronicBean> electronic;
    private List<List<TrafficDataBean>> traffic_data;

    public List<ElectronicBean> getElectronic() {
        return electronic;
    }

    public void setElectronic(List<ElectronicBean> electronic) {
        this.electronic = electronic;
    }

    public List<List<TrafficDataBean>> getTraffic_data() {
        return traffic_data;
    }

    public void setTraffic_data(List<List<TrafficDataBean>> traffic_data) {
        this.traffic_data = traffic_data;
    }

    public static class ElectronicBean {

        private String name;
        private int actual;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getActual() {
            return actual;
        }

        public void setActual(int actual) {
            this.actual = actual;
        }
    }

    public static class TrafficDataBean {

        private int value;  // 流量, M
        private int actual;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getActual() {
            return actual;
        }

        public void setActual(int actual) {
            this.actual = actual;
        }
    }
}
