/*
 * Downloads an APK from the URL passed to newInstance and shows the download percentage. When the
 * download completes, it installs the file and then closes the hosting activity. Status arrives as
 * DownloadModel events on the default EventBus; the dialog registers for them in initViews and
 * unregisters in onDestroyView, where it also stops the task. Every dismissal finishes the host
 * activity, whether it follows success or failure.
 */
package com.zenvafen.luckygold.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.database.DownloadModel;
import com.zenvafen.luckygold.http.download.DownloadServiceConnection;
import com.zenvafen.luckygold.ui.BaseDialog;
import com.zenvafen.luckygold.util.CacheDirUtil;
import com.zenvafen.luckygold.util.StringUtil;
import com.zenvafen.luckygold.util.SystemUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadProgessDialog extends BaseDialog {

    @Bind(R.id.pb_download) ProgressBar pbDownload;
    @Bind(R.id.tv_progress) TextView tvProgress;
    @Bind(R.id.tv_title) TextView tvTitle;

    private DownloadModel downloadTask;
    // The activity this dialog closes: Dialog's dismiss message may come after the fragment is removed.
    private Activity host;

    /**
     * The URL travels in the fragment arguments, so it is still available if the fragment is
     * recreated.
     */
    public static DownloadProgessDialog newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        DownloadProgessDialog fragment = new DownloadProgessDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        host = getActivity();
        // Registration happens before the task is created, so events posted from then on reach
        // onEvent.
        EventBus.getDefault().register(this);
        setCancelable(false);
        startDownload();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_download, container);
    }

    public void startDownload() {
        String url = getArguments().getString("url");
        // Every download uses the same file name inside the disk cache directory.
        String path = CacheDirUtil.getDiskCacheDir(getActivity()) + File.separator + "juxiangzhuan.apk";

        downloadTask = DownloadServiceConnection.getInstance().createTask()
                .withUrl(url)
                .withPath(path)
                .build();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadModel status) {

        if (status.getDownload_status() == 1) {
            // A blank path skips installation but still closes the dialog.
            if (!StringUtil.isBlank(status.getPath())) {
                SystemUtil.installApk(getActivity(), new File(status.getPath()));
            }
            dismiss();

        } else if (status.getDownload_status() == -1) {
            dismiss();
            Toast.makeText(getActivity(), "下载失败,请检查网络是否正常", Toast.LENGTH_SHORT).show();
        } else {
            updateProgress(status.getProgress());
        }
    }

    public void updateProgress(int progress) {
        pbDownload.setProgress(progress);
        // Example: progress 42 sets the bar to 42 and the label to "42%".
        tvProgress.setText(progress + "%");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // downloadTask is set by startDownload, which initViews calls; its id stops the transfer
        // once the view is destroyed.
        DownloadServiceConnection.getInstance().stopDownload(downloadTask.getDownloadId());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The host activity is finished before the superclass handling runs, so the activity
        // closes on every dismissal path.
        host.finish();
        super.onDismiss(dialog);
    }
}
