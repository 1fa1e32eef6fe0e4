/*
 * Holds one sharing-task record of strings, ints and a float, and lets it be passed as a
 * Parcelable. writeToParcel and the Parcel constructor share one field order, which differs from
 * the declaration order: taskNumberInfo is written right after share_url. CREATOR links the
 * framework to the Parcel constructor. Unlike CpaInf, price here is a float rather than a String.
 */
package com.zenvafen.luckygold.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareTaskBean implements Parcelable {

    private String tid;
    private String task_icon;
    private String task_banner;
    private String task_name;
    private int type;
    private String task_introduction;
    /**
     * Stored as a float, so a value like 0.1 is approximated rather than exact.
     */
    private float price;
    private int day_put;
    private int day_fulfil_number;
    private int reward;
    private String share_url;
    private int share_type;
    private int share_mode;
    private int status;

    /**
     * Named in camelCase unlike the other fields, and parceled between share_url and share_type.
     */
    private String taskNumberInfo;

    /**
     * Leaves strings null and numbers at 0 until setters run.
     */
    public ShareTaskBean() {
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTask_icon() {
        return task_icon;
    }

    public void setTask_icon(String task_icon) {
        this.task_icon = task_icon;
    }

    public String getTask_banner() {
        return task_banner;
    }

    public void setTask_banner(String task_banner) {
        this.task_banner = task_banner;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTask_introduction() {
        return task_introduction;
    }

    public void setTask_introduction(String task_introduction) {
        this.task_introduction = task_introduction;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getDay_put() {
        return day_put;
    }

    public void setDay_put(int day_put) {
        this.day_put = day_put;
    }

    public int getDay_fulfil_number() {
        return day_fulfil_number;
    }

    public void setDay_fulfil_number(int day_fulfil_number) {
        this.day_fulfil_number = day_fulfil_number;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getShare_type() {
        return share_type;
    }

    public void setShare_type(int share_type) {
        this.share_type = share_type;
    }

    public int getShare_mode() {
        return share_mode;
    }

    public void setShare_mode(int share_mode) {
        this.share_mode = share_mode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTaskNumberInfo() {
        return taskNumberInfo;
    }

    public void setTaskNumberInfo(String taskNumberInfo) {
        this.taskNumberInfo = taskNumberInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here has a matching read at the same position in the Parcel constructor;
        // Parcel values carry no names, so the two sequences must change together.
        dest.writeString(this.tid);
        dest.writeString(this.task_icon);
        dest.writeString(this.task_banner);
        dest.writeString(this.task_name);
        dest.writeInt(this.type);
        dest.writeString(this.task_introduction);
        dest.writeFloat(this.price);
        dest.writeInt(this.day_put);
        dest.writeInt(this.day_fulfil_number);
        dest.writeInt(this.reward);
        dest.writeString(this.share_url);
        // taskNumberInfo sits here, between share_url and share_type, not in declaration order;
        // the constructor reads it at the same point, and moving it on only one side would make
        // every later field read the wrong value.
        dest.writeString(this.taskNumberInfo);
        dest.writeInt(this.share_type);
        dest.writeInt(this.share_mode);
        dest.writeInt(this.status);
    }

    /**
     * Rebuilds a bean by reading back the fifteen values in writeToParcel's order.
     */
    protected ShareTaskBean(Parcel in) {
        this.tid = in.readString();
        this.task_icon = in.readString();
        this.task_banner = in.readString();
        this.task_name = in.readString();
        this.type = in.readInt();
        this.task_introduction = in.readString();
        this.price = in.readFloat();
        this.day_put = in.readInt();
        this.day_fulfil_number = in.readInt();
        this.reward = in.readInt();
        this.share_url = in.readString();
        // Read here, after share_url, to mirror the write order rather than the declaration order.
        this.taskNumberInfo = in.readString();
        this.share_type = in.readInt();
        this.share_mode = in.readInt();
        this.status = in.readInt();
    }

    /**
     * The framework looks up this static CREATOR field by name to rebuild beans from a Parcel.
     */
    public static final Parcelable.Creator<ShareTaskBean> CREATOR = new Parcelable.Creator<ShareTaskBean>() {
        @Override
        public ShareTaskBean createFromParcel(Parcel source) {
            return new ShareTaskBean(source);
        }

        @Override
        public ShareTaskBean[] newArray(int size) {
            // Lets the framework allocate a ShareTaskBean array of the requested length, filled
            // with nulls, when unparceling typed arrays.
            return new ShareTaskBean[size];
        }
    };
}
