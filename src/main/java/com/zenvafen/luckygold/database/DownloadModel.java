/*
 * A download task's record: greenDAO persists it through DownloadModelDao, Parcelable carries it
 * between components, and clone gives a separate copy. writeToParcel and the Parcel constructor
 * handle the thirteen fields in the same fixed order, and each side depends on that order. The
 * download id is not stored; getDownloadId derives it from url on each call.
 */
package com.zenvafen.luckygold.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * greenDAO 实体:一个下载任务及其对应的任务信息,经 AIDL 与 Intent 的 "item" 传递。
 * download_status: 1 下载完成, 2 已安装, -1 失败或取消。
 */
public class DownloadModel implements Parcelable, Cloneable {

    /**
     * Null until the entity is first stored; DownloadModelDao.updateKeyAfterInsert then sets it to
     * the new row id.
     */
    private Long id;
    private String name;
    private String url;
    private String path;
    private int progress;
    private long total;
    private int download_status;
    private int status;
    private int step;
    private int cpa_type;
    private String tid;
    private String packagename;
    private String experience_token;

    public DownloadModel() {
    }

    public DownloadModel(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column order that DownloadModelDao.readEntity passes from the
     * cursor.
     */
    public DownloadModel(Long id, String name, String url, String path, int progress, long total, int download_status,
                         int status, int step, int cpa_type, String tid, String packagename, String experience_token) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.path = path;
        this.progress = progress;
        this.total = total;
        this.download_status = download_status;
        this.status = status;
        this.step = step;
        this.cpa_type = cpa_type;
        this.tid = tid;
        this.packagename = packagename;
        this.experience_token = experience_token;
    }

    /**
     * 下载id由url得出(url的hashCode,无url时为0):同一url同一id,不同的下载各有自己的
     * 请求tag与通知id。
     */
    public int getDownloadId() {
        // String.hashCode can be negative, and two different urls can produce the same value, so
        // such downloads share an id.
        return url == null ? 0 : url.hashCode();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public int getDownload_status() {
        return download_status;
    }

    public void setDownload_status(int download_status) {
        this.download_status = download_status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getCpa_type() {
        return cpa_type;
    }

    public void setCpa_type(int cpa_type) {
        this.cpa_type = cpa_type;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getExperience_token() {
        return experience_token;
    }

    public void setExperience_token(String experience_token) {
        this.experience_token = experience_token;
    }

    @Override
    public DownloadModel clone() {
        try {
            // The copy is shallow, but every field is a primitive or an immutable String or Long,
            // so changing the copy never changes the original.
            return (DownloadModel) super.clone();
        } catch (CloneNotSupportedException e) {
            // Never reached in practice, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag along with the value, so a null id survives the trip; the
        // constructor must read it back with readValue.
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(path);
        dest.writeInt(progress);
        dest.writeLong(total);
        dest.writeInt(download_status);
        dest.writeInt(status);
        dest.writeInt(step);
        dest.writeInt(cpa_type);
        dest.writeString(tid);
        dest.writeString(packagename);
        dest.writeString(experience_token);
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, so a new field has to be
     * added at the same place on both sides.
     */
    protected DownloadModel(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        url = in.readString();
        path = in.readString();
        progress = in.readInt();
        total = in.readLong();
        download_status = in.readInt();
        status = in.readInt();
        step = in.readInt();
        cpa_type = in.readInt();
        tid = in.readString();
        packagename = in.readString();
        experience_token = in.readString();
    }

    /**
     * The static CREATOR field is how Parcel and AIDL rebuild instances from a Parcel.
     */
    public static final Creator<DownloadModel> CREATOR = new Creator<DownloadModel>() {
        @Override
        public DownloadModel createFromParcel(Parcel source) {
            return new DownloadModel(source);
        }

        @Override
        public DownloadModel[] newArray(int size) {
            return new DownloadModel[size];
        }
    };
}
