/*
 * Holds one task record with string, int and float fields, an optional wall type and a list of
 * RuleBean rules, and lets it be passed as a Parcelable. writeToParcel and the Parcel constructor
 * walk all fields in one shared order. They carry the rule list through writeList and readList and
 * the wall as its enum ordinal. CREATOR connects the framework to that constructor.
 */
package com.zenvafen.luckygold.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CpaInf implements Parcelable {

    private String tid;
    private String task_icon;
    private int task_icon_res;
    private String task_name;
    private String task_introduction;
    private String price;
    private String package_name;
    private int cpa_type;
    private int status;

    /**
     * Null is allowed and is parceled as -1; any other value is parceled as its ordinal.
     */
    private WallEnum wall;//任务墙类型


    private int surplus;//任务剩余量


    /**
     * The only float field; price, by contrast, is kept as a String.
     */
    private float package_size;
    private int step_number;
    private String download_url;

    private int task_status;
    private String description;
    private int type;
    private int step;
    private String access_code;
    /**
     * After unparceling this is always a fresh list, never null, because the Parcel constructor
     * creates it before reading.
     */
    private ArrayList<RuleBean> rule;
    private String content_img;
    private String keywords;
    private String price_info;

    public WallEnum getWall() {
        return wall;
    }

    public void setWall(WallEnum wall) {
        this.wall = wall;
    }

    public float getPackage_size() {
        return package_size;
    }

    public void setPackage_size(float package_size) {
        this.package_size = package_size;
    }

    public int getStep_number() {
        return step_number;
    }

    public void setStep_number(int step_number) {
        this.step_number = step_number;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public int getTask_status() {
        return task_status;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getAccess_code() {
        return access_code;
    }

    public void setAccess_code(String access_code) {
        this.access_code = access_code;
    }

    public ArrayList<RuleBean> getRule() {
        return rule;
    }

    public void setRule(ArrayList<RuleBean> rule) {
        this.rule = rule;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getCpa_type() {
        return cpa_type;
    }

    public void setCpa_type(int cpa_type) {
        this.cpa_type = cpa_type;
    }

    public String getTask_icon() {
        return task_icon;
    }

    public void setTask_icon(String task_icon) {
        this.task_icon = task_icon;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getTask_introduction() {
        return task_introduction;
    }

    public void setTask_introduction(String task_introduction) {
        this.task_introduction = task_introduction;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSurplus() {
        return surplus;
    }

    public void setSurplus(int surplus) {
        this.surplus = surplus;
    }

    public int getTask_icon_res() {
        return task_icon_res;
    }

    public void setTask_icon_res(int task_icon_res) {
        this.task_icon_res = task_icon_res;
    }

    public String getContent_img() {
        return content_img;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setContent_img(String content_img) {
        this.content_img = content_img;
    }

    public String getPrice_info() {
        return price_info;
    }

    public void setPrice_info(String price_info) {
        this.price_info = price_info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: the Parcel constructor reads the same fields in the same
        // sequence. Adding, removing or reordering a field here needs the identical change there,
        // or every later value is read from the wrong slot.
        dest.writeString(this.tid);
        dest.writeString(this.task_icon);
        dest.writeInt(this.task_icon_res);
        dest.writeString(this.task_name);
        dest.writeString(this.task_introduction);
        dest.writeString(this.price);
        dest.writeString(this.package_name);
        dest.writeInt(this.cpa_type);
        dest.writeInt(this.status);
        dest.writeInt(this.surplus);
        dest.writeFloat(this.package_size);
        dest.writeInt(this.step_number);
        dest.writeString(this.download_url);
        dest.writeInt(this.task_status);
        dest.writeString(this.description);
        dest.writeInt(this.type);
        dest.writeInt(this.step);
        dest.writeString(this.access_code);
        // writeList writes each RuleBean through its own writeToParcel.
        dest.writeList(this.rule);
        dest.writeString(this.content_img);
        dest.writeString(this.keywords);
        dest.writeString(this.price_info);
        // Encodes the wall as its ordinal, with -1 for null; for example DIANRU is written as 2
        // and read back as values()[2]. Reordering or inserting constants in WallEnum changes
        // which constant a given number names.
        dest.writeInt(this.wall == null ? -1 : this.wall.ordinal());
    }

    /**
     * Leaves strings, the wall and the rule list null and numbers at 0 until setters run.
     */
    public CpaInf() {
    }

    /**
     * Protected, so outside subclasses only CREATOR builds instances from a Parcel; every read
     * here must follow writeToParcel exactly.
     */
    protected CpaInf(Parcel in) {
        this.tid = in.readString();
        this.task_icon = in.readString();
        this.task_icon_res = in.readInt();
        this.task_name = in.readString();
        this.task_introduction = in.readString();
        this.price = in.readString();
        this.package_name = in.readString();
        this.cpa_type = in.readInt();
        this.status = in.readInt();
        this.surplus = in.readInt();
        this.package_size = in.readFloat();
        this.step_number = in.readInt();
        this.download_url = in.readString();
        this.task_status = in.readInt();
        this.description = in.readString();
        this.type = in.readInt();
        this.step = in.readInt();
        this.access_code = in.readString();
        // The list is created before readList fills it, so the field is never null after
        // unparceling.
        this.rule = new ArrayList<RuleBean>();
        in.readList(this.rule, RuleBean.class.getClassLoader());
        this.content_img = in.readString();
        this.keywords = in.readString();
        this.price_info = in.readString();
        int tmpWall = in.readInt();
        // A -1 restores null; any other number indexes values(), so a number at or past the
        // constant count, such as 9 with the nine constants here, would throw
        // ArrayIndexOutOfBoundsException.
        this.wall = tmpWall == -1 ? null : WallEnum.values()[tmpWall];
    }

    /**
     * The framework finds this static field by name to recreate CpaInf objects, including inside
     * lists and arrays.
     */
    public static final Parcelable.Creator<CpaInf> CREATOR = new Parcelable.Creator<CpaInf>() {
        @Override
        public CpaInf createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which reads fields in writeToParcel's
            // order.
            return new CpaInf(source);
        }

        @Override
        public CpaInf[] newArray(int size) {
            return new CpaInf[size];
        }
    };


    //任务墙类型
    public enum WallEnum {
        YOUMI,
        DIANLE,
        DIANRU,
        ZHONGYI,
        BEIDUO,
        DATOUNIAO,
        DUOMENG,
        DIANCAI,
        GUOMENG,
    }

}
