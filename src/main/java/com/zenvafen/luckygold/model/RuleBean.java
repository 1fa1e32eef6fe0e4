/*
 * Copies its four strings to a Parcel and back in one fixed order, shared by writeToParcel and the
 * Parcel constructor.
 */
package com.zenvafen.luckygold.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Element type of CpaInf.rule. It has plain string fields, each null until its setter is called.
 * Parcelable, so that CpaInf's writeList/readList carries the rule list.
 */
public class RuleBean implements Parcelable {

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

    public RuleBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor below field for field, since Parcel strings
        // carry no names; swapping two writes would silently swap require_1 and require_2 on read.
        dest.writeString(this.description);
        dest.writeString(this.require_1);
        dest.writeString(this.require_2);
        dest.writeString(this.reward_1);
    }

    /**
     * Reads in the same order as writeToParcel; a null string written there comes back as null.
     */
    protected RuleBean(Parcel in) {
        this.description = in.readString();
        this.require_1 = in.readString();
        this.require_2 = in.readString();
        this.reward_1 = in.readString();
    }

    /**
     * The framework looks up this static CREATOR field when CpaInf's readList rebuilds the rule
     * list with RuleBean's class loader.
     */
    public static final Parcelable.Creator<RuleBean> CREATOR = new Parcelable.Creator<RuleBean>() {
        @Override
        public RuleBean createFromParcel(Parcel source) {
            return new RuleBean(source);
        }

        @Override
        public RuleBean[] newArray(int size) {
            return new RuleBean[size];
        }
    };
}
