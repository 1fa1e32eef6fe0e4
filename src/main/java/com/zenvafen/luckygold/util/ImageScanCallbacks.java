/*
 * loadAlbums takes a LoaderManager and a Listener whose onResult receives an ImageScanResult;
 * buildAlbumInfoList turns such a result into a list of AlbumFolderInfo.
 */
package com.zenvafen.luckygold.util;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.zenvafen.luckygold.model.AlbumFolderInfo;
import com.zenvafen.luckygold.model.ImageScanResult;

import java.util.ArrayList;

public interface ImageScanCallbacks {
    public void loadAlbums(Context context, LoaderManager manager, Listener listener);

    public ArrayList<AlbumFolderInfo> buildAlbumInfoList(Context context, ImageScanResult result);

    public interface Listener {
        public void onResult(ImageScanResult data);
    }
}
