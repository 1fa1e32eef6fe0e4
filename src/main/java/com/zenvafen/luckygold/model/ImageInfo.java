/*
 * Pairs one picture file with a chosen flag. buildFromFileList wraps a list of files as unchosen
 * entries, and setIsSelected toggles the flag. writeToParcel writes the file's path and then the
 * flag as one byte, and the Parcel constructor reads them back in that order. That is how
 * AlbumFolderInfo carries its pictures through ImageInfo.CREATOR.
 */
package com.zenvafen.luckygold.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One picture of the album and whether it is chosen. The file travels through the Parcel as its
 * path.
 */
public class ImageInfo implements Parcelable {

    private File imageFile;
    private boolean isSelected;

    public ImageInfo(File imageFile) {
        this.imageFile = imageFile;
    }

    /**
     * One unchosen ImageInfo per file, in the list's order.
     */
    public static List<ImageInfo> buildFromFileList(List<File> files) {
        List<ImageInfo> list = new ArrayList<>();
        // Keeps the input order, and an empty file list gives an empty result.
        for (File file : files) {
            list.add(new ImageInfo(file));
        }
        return list;
    }

    public File getImageFile() {
        return imageFile;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // imageFile must not be null, because its path is written directly.
        dest.writeString(this.imageFile.getPath());
        // The flag is stored as byte 1 or 0; on reading, any nonzero byte counts as chosen.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected ImageInfo(Parcel in) {
        this.imageFile = new File(in.readString());
        this.isSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ImageInfo> CREATOR = new Parcelable.Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            return new ImageInfo(source);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
