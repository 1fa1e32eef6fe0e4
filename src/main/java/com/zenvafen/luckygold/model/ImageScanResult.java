package com.zenvafen.luckygold.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What LocalAlbumScanner found: the folders holding pictures, and each folder's pictures keyed
 * by the folder's absolute path.
 */
public class ImageScanResult {

    private List<File> albumFolderList;
    private Map<String, ArrayList<File>> albumImageListMap;

    public List<File> getAlbumFolderList() {
        return albumFolderList;
    }

    public void setAlbumFolderList(List<File> albumFolderList) {
        this.albumFolderList = albumFolderList;
    }

    public Map<String, ArrayList<File>> getAlbumImageListMap() {
        return albumImageListMap;
    }

    public void setAlbumImageListMap(Map<String, ArrayList<File>> albumImageListMap) {
        this.albumImageListMap = albumImageListMap;
    }
}
