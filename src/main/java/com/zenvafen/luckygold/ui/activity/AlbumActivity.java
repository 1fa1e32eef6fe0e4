/*
 * Lets the user pick a local photo and upload it as their avatar. initView scans local albums and
 * shows the folder list. Choosing a folder stacks a detail fragment with its images, and selecting
 * an image remembers it and reveals the headbar's submit button. Submitting shrinks the image,
 * fetches an upload token for a dated remote key and uploads the bytes with UploadManager. On
 * success it stores the new path in the profile, posts a RefreshEvent and closes.
 */
package com.zenvafen.luckygold.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.Bind;

import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.event.RefreshEvent;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.model.AlbumFolderInfo;
import com.zenvafen.luckygold.model.ImageInfo;
import com.zenvafen.luckygold.model.ImageScanResult;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.dialog.LoadingDialog;
import com.zenvafen.luckygold.ui.fragment.AlbumDetailFragment;
import com.zenvafen.luckygold.ui.fragment.AlbumFolderFragment;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.util.BitmapUtils;
import com.zenvafen.luckygold.util.DateUtils;
import com.zenvafen.luckygold.util.ImageScanCallbacks;
import com.zenvafen.luckygold.util.LocalAlbumScanner;
import com.zenvafen.luckygold.util.LogUtil;
import com.zenvafen.luckygold.util.SystemUtil;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

public class AlbumActivity extends BaseActivity implements AlbumDetailFragment.OnImageSelectedListener, AlbumFolderFragment.OnFolderSelectedListener {

    @Bind(R.id.headbar)
    HeadBar mHeadbar;

    private AlbumFolderFragment folderFragment;
    private AlbumDetailFragment detailFragment;
    /**
     * Folder list from the latest scan, handed whole to the folder fragment as a parcelable list
     * under the key "folder".
     */
    private ArrayList<AlbumFolderInfo> folders;
    private LoadingDialog loadingDialog;
    /**
     * The last image reported as selected; deselecting hides the submit button but leaves this
     * field unchanged.
     */
    ImageInfo selectedImage;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_album);
    }

    @Override
    protected void initView() {
        final LocalAlbumScanner scanner = new LocalAlbumScanner();
        scanner.loadAlbums(this, getSupportLoaderManager(), new ImageScanCallbacks.Listener() {
            @Override
            public void onResult(ImageScanResult result) {
                // A null scan result is ignored, leaving the container empty.
                if (result != null) {
                    folders = scanner.buildAlbumInfoList(AlbumActivity.this, result);
                    folderFragment = findOrCreateFragment("folder", AlbumFolderFragment.class);
                    Bundle arguments = new Bundle();
                    arguments.putParcelableArrayList("folder",folders);
                    folderFragment.setArguments(arguments);
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction tr = fm.beginTransaction();
                    tr.replace(R.id.flContainer,folderFragment,"folder");
                    tr.commit();
                }
            }
        });
    }

    @Override
    protected void afterInit() {
        mHeadbar.initTitle("相册");
        mHeadbar.initLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        },R.mipmap.icon_back);
        mHeadbar.initRightTitle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadAvatar();
            }
        },"提交");
        mHeadbar.setRightTitleVisible(View.GONE);
    }

    private void uploadAvatar() {
        // Submitting before any image was selected does nothing.
        if (selectedImage != null) {
            final long timeStamp = System.currentTimeMillis();
            String localPath = selectedImage.getImageFile().getPath();
            // Decodes a downsampled bitmap with 255 as the width and height arguments and converts
            // it to bytes. It is then recycled at once, since only the bytes are uploaded.
            final Bitmap image = BitmapUtils.decodeSampledBitmap(selectedImage.getImageFile(),255,255);
            final byte[] bytes = BitmapUtils.bitmapToBytes(image);
            image.recycle();
            String dateString = DateUtils.formatDate(timeStamp,"yyyy-MM-dd");
            // The remote key has the form wx_head/<date>/<hash>.png, where the hash part is
            // characters 8 to 23 of the md5 of the uid followed by the millisecond timestamp. The
            // md5 string must be at least 24 characters long or substring throws.
            final String remotePath = "wx_head" + File.separator + dateString + File.separator +
                    SystemUtil.md5(app.personalInfo.getUid() + timeStamp).substring(8,24) + ".png";
            // Keeps the whole local file name and appends ".png", so /sdcard/DCIM/photo.jpg
            // becomes photo.jpg.png; a path with no slash gives lastIndexOf -1, which keeps the
            // whole path.
            final String fileName = localPath.substring(localPath.lastIndexOf("/") +1, localPath.length()) + ".png";
            // Request the upload token after a one-second delay, showing the loading dialog meanwhile
            Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            if (loadingDialog == null) {
                                loadingDialog = new LoadingDialog();
                            }
                            // Runs at subscribe time, so the dialog appears during the one-second
                            // wait. One dialog instance is reused across uploads, and shown once.
                            if (!loadingDialog.isAdded()) {
                                loadingDialog.show(getSupportFragmentManager(), "loading");
                            }
                        }
                    })
                    .flatMap(new Func1<Long, Observable<String>>() {
                        @Override
                        public Observable<String> call(Long aLong) {
                            return JuXiangZhuanClient.getInstance().getUploadToken(AlbumActivity.this,fileName,remotePath);
                        }
                    })
                    .subscribe(new HttpResponseObserver(AlbumActivity.this) {
                        @Override
                        public void onDataReceived(JSONObject jsonObject) {
                            // The token was requested for remotePath, and the put below uploads
                            // under that same key.
                            String token = jsonObject.getString("uploadToken");
                            // The upload host is a setting (luckygold.upload.host); without it the SDK picks its own.
                            String upHost = System.getProperty("luckygold.upload.host");
                            UploadManager uploadManager = upHost == null ? new UploadManager()
                                    : new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{upHost})).build());
                            uploadManager.put(bytes, remotePath, token, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                                    LogUtil.log(info.toString());
                                    // The dialog closes before the result is checked, so both
                                    // outcomes dismiss it; the state-loss variant lets this run
                                    // even after the activity's state has been saved.
                                    loadingDialog.dismissAllowingStateLoss();
                                    if (info.isOK()) {
                                        // finish only schedules the close, so the toast, profile
                                        // update and RefreshEvent below still run.
                                        finish();
                                        showToast("上传头像成功");
                                        app.personalInfo.setImage(remotePath);
                                        EventBus.getDefault().post(new RefreshEvent());
                                    } else {
                                        showToast("上传头像失败");
                                    }
                                }
                            }, null);
                        }

                        @Override
                        public void onRequestFinished() {
                            // No token, no upload: the dialog goes here instead.
                            loadingDialog.dismissAllowingStateLoss();
                        }
                    });
        }
    }

    @Override
    public void onFolderSelected(AlbumFolderInfo item) {
        // The chosen folder goes to the detail fragment under the key "item", and addToBackStack
        // makes Back return to the folder list instead of leaving the activity.
        detailFragment = findOrCreateFragment("detail", AlbumDetailFragment.class);
        Bundle arguments = new Bundle();
        arguments.putParcelable("item", item);
        detailFragment.setArguments(arguments);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tr = fm.beginTransaction();
        tr.replace(R.id.flContainer,detailFragment,"detail");
        tr.addToBackStack(null);
        tr.commit();
    }

    @Override
    public void onImageSelected(ImageInfo item) {
        // The listener fires for both selection and deselection, and the item's own selected flag
        // decides which case applies.
        if (item.isSelected()) {
            selectedImage = item;
            mHeadbar.setRightTitleVisible(View.VISIBLE);
        } else {
            mHeadbar.setRightTitleVisible(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detailFragment = null ;
        folderFragment = null ;
    }
}
