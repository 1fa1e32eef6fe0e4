/*
 * Holds one album folder's name, cover file and list of ImageInfo. writeToParcel writes the name,
 * then the cover's path, then the pictures as a typed list; the Parcel constructor reads them back
 * in that order, rebuilding the cover as a File and each picture through ImageInfo.CREATOR. The
 * no-argument constructor leaves all three fields null, so they have to be set before parceling.
 */
package com.zenvafen.luckygold.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.List;

/**
 * One album folder: its name, its cover picture and its pictures. The cover travels through the
 * Parcel as its path, the pictures as a typed list of ImageInfo.
 */
public class AlbumFolderInfo implements Parcelable {

    private String folderName;
    private File frontCover;
    private List<ImageInfo> imageInfoList;

    public AlbumFolderInfo() {
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public File getFrontCover() {
        return frontCover;
    }

    public void setFrontCover(File frontCover) {
        this.frontCover = frontCover;
    }

    public List<ImageInfo> getImageInfoList() {
        return imageInfoList;
    }

    public void setImageInfoList(List<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.folderName);
        // frontCover must not be null here, because its path is read right away.
        dest.writeString(this.frontCover.getPath());
        // Each ImageInfo is written by its own writeToParcel; a null list is written as a marker
        // that createTypedArrayList reads back as null.
        dest.writeTypedList(this.imageInfoList);
    }

    protected AlbumFolderInfo(Parcel in) {
        this.folderName = in.readString();
        // Only the path crosses the Parcel, so the File is rebuilt from it.
        this.frontCover = new File(in.readString());
        this.imageInfoList = in.createTypedArrayList(ImageInfo.CREATOR);
    }

    public static final Parcelable.Creator<AlbumFolderInfo> CREATOR = new Parcelable.Creator<AlbumFolderInfo>() {
        @Override
        public AlbumFolderInfo createFromParcel(Parcel source) {
            return new AlbumFolderInfo(source);
        }

        @Override
        public AlbumFolderInfo[] newArray(int size) {
            return new AlbumFolderInfo[size];
        }
    };
}
