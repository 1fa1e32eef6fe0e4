/*
 * Scans the device's image store and groups images into albums by parent folder. loadAlbums starts
 * a loader over the external images table. When the cursor arrives it builds a folder list and a
 * map from folder path to files, sorts both newest first by modification time, and posts the
 * result through a Handler to the listener. buildAlbumInfoList then turns that result into album
 * entries: an "all images" album first, then one per folder. The listener is kept in a field and
 * replaced on each loadAlbums call.
 */
package com.zenvafen.luckygold.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;

import com.zenvafen.luckygold.model.AlbumFolderInfo;
import com.zenvafen.luckygold.model.ImageInfo;
import com.zenvafen.luckygold.model.ImageScanResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function:  多媒体相册扫描的类
 **/
public class LocalAlbumScanner implements ImageScanCallbacks {
    private static final String TAG = LocalAlbumScanner.class.getSimpleName();

    private static final String[] PROJECTION = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE};

    /**
     * Set by loadAlbums and read by the handler when a result message is delivered; if it is null
     * the result is dropped.
     */
    private Listener callback;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this scanner and delivers results on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ImageScanResult result = (ImageScanResult) msg.obj;
            if (callback != null && result != null) {
                callback.onResult(result);
            }
        }
    };

    @Override
    public void loadAlbums(final Context context, LoaderManager manager, final Listener listener) {
        this.callback = listener;
        // Uses loader id 1000; initLoader reuses an existing loader with this id in the same
        // manager rather than starting a new query.
        manager.initLoader(1000, null, new LoaderManager.LoaderCallbacks() {
            @Override
            public Loader onCreateLoader(int id, Bundle args) {
                Log.i(TAG, "-----onCreateLoader-----");
                // Rows arrive ordered by bucket display name, but that order is not kept, because
                // folders and images are re-sorted by modification time below.
                return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        PROJECTION, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            }

            @Override
            public void onLoadFinished(Loader loader, Object data) {
                handleLoadResult(loader, (Cursor) data);
            }

            public void handleLoadResult(Loader<Cursor> loader, Cursor cursor) {
                Log.i(TAG, "-----onLoadFinished-----");
                // An empty cursor is reported straight away with a null result, bypassing the
                // handler, so listeners must accept null.
                if (cursor.getCount() == 0) {
                    if (listener != null) {
                        listener.onResult(null);
                    }
                    return;
                }
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

                List<File> albumFolderList = new ArrayList<>();
                Map<String, ArrayList<File>> map = new HashMap<>();

                while (cursor.moveToNext()) {
                    //获取图片的路径
                    File file = new File(cursor.getString(column_index));
                    File parentFile = file.getParentFile();
                    // 文件夹列表
                    if (!albumFolderList.contains(parentFile)) {
                        albumFolderList.add(parentFile);
                    }
                    // 文件夹与图片列表的映射关系
                    String key = parentFile.getAbsolutePath();
                    ArrayList<File> list = map.get(key);
                    if (list == null) {
                        list = new ArrayList<>();
                        map.put(key, list);
                    }
                    list.add(file);

                }
                // Folders are ordered by the folder's own lastModified time, not by the time of
                // their newest image.
                sortByModifiedDesc(albumFolderList);
                // 对文件夹内的图片列表进行排序
                for (String folderKey : map.keySet()) {
                    ArrayList<File> thisList = map.get(folderKey);
                    sortByModifiedDesc(thisList);
                }

                ImageScanResult result = new ImageScanResult();
                result.setAlbumFolderList(albumFolderList);
                result.setAlbumImageListMap(map);
                // Delivered through the handler rather than called directly, so the listener runs
                // on the handler's thread.
                Message msg = handler.obtainMessage();
                msg.obj = result;
                handler.sendMessage(msg);
            }

            @Override
            public void onLoaderReset(Loader loader) {
                Log.i(TAG, "-----onLoaderReset-----");
            }
        });
    }

    /**
     * 生成相册集合数据
     */
    @Override
    public ArrayList<AlbumFolderInfo> buildAlbumInfoList(Context context, ImageScanResult result) {
        // Returns null when result is null, has no folders or has no map; otherwise the list
        // starts with the "all" album.
        ArrayList<AlbumFolderInfo> resultList = null;
        if (result != null) {
            List<File> albumFolderList = result.getAlbumFolderList();
            Map<String, ArrayList<File>> albumImageListMap = result.getAlbumImageListMap();

            if (albumFolderList != null && albumFolderList.size() > 0 && albumImageListMap != null) {
                resultList = new ArrayList<AlbumFolderInfo>();

                // 先添加一个“全部”的专辑
                AlbumFolderInfo allFolderInfo = buildAllAlbumInfo(context, albumImageListMap);
                if (allFolderInfo != null) {
                    resultList.add(allFolderInfo);
                }

                // 再根据图片的父目录进行分类
                int size = albumFolderList.size();
                for (int i = 0; i < size; i++) {
                    File folder = albumFolderList.get(i);

                    // 组装专辑目录列表
                    AlbumFolderInfo folderInfo = new AlbumFolderInfo();
                    folderInfo.setFolderName(folder.getName());
                    List<File> fileList = albumImageListMap.get(folder.getAbsolutePath());
                    // When the result comes from loadAlbums, each folder got at least one file
                    // when it was added, so index 0 exists and holds the folder's newest image
                    // after sorting.
                    folderInfo.setFrontCover(fileList.get(0));
                    List<ImageInfo> imageInfoList = ImageInfo.buildFromFileList(fileList);
                    folderInfo.setImageInfoList(imageInfoList);

                    // “全部”相册节点，组装全部图片列表
                    allFolderInfo.getImageInfoList().addAll(imageInfoList);

                    resultList.add(folderInfo);
                }

            }
        }
        return resultList;
    }

    /**
     * 全部相册节点需要特殊处理
     */
    private AlbumFolderInfo buildAllAlbumInfo(Context context, Map<String, ArrayList<File>> albumImageListMap) {
        AlbumFolderInfo result = null;
        if (albumImageListMap != null) {
            result = new AlbumFolderInfo();
            result.setFolderName("\u5168\u90e8");
            result.setImageInfoList(new ArrayList<>());

            // Only the first key in HashMap iteration order supplies the cover, which is that
            // folder's newest image and not necessarily the newest image overall; the album's
            // image list is filled later by buildAlbumInfoList.
            boolean first = true;
            for (String key : albumImageListMap.keySet()) {
                List<File> list = albumImageListMap.get(key);
                if (first == true) {
                    // 设置全部专辑的第一张图片为封面
                    result.setFrontCover(list.get(0));
                    first = false;
                }
            }
        }
        return result;
    }

    private void sortByModifiedDesc(List<File> files) {
        // Sorts in place, newest first: a larger lastModified compares as smaller. Files that no
        // longer exist report 0 and so sort last.
        Collections.sort(files, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByModified((File) lhs, (File) rhs);
            }

            public int compareByModified(File lhs, File rhs) {
                return ((lhs.lastModified() > rhs.lastModified()) ? -1 : (lhs.lastModified() < rhs.lastModified()) ? 1 : 0);
            }
        });
    }

}
