package com.zenvafen.luckygold.model;

/**
 * Element type of CpaInf.rule. It has plain string fields, each null until its setter is called.
 */
public class RuleBean {

    private String description;
    private String require_1;
    private String require_2;
    private String reward_1;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRequire_1() {
        return require_1;
    }

    public void setRequire_1(String require_1) {
        this.require_1 = require_1;
    }

    public String getRequire_2() {
        return require_2;
    }

    public void setRequire_2(String require_2) {
        this.require_2 = require_2;
    }

    public String getReward_1() {
        return reward_1;
    }

    public void setReward_1(String reward_1) {
        this.reward_1 = reward_1;
    }
}
