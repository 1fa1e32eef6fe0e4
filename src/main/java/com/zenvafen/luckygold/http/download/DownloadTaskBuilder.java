/*
 * Fluent builder that fills a DownloadModel with path, name and url. build() checks the url,
 * creates the target's parent directories and hands the model to the download service. When no
 * binder exists yet, it binds the service and parks itself in DownloadServiceConnection's pending
 * list instead.
 */
package com.zenvafen.luckygold.http.download;

import android.text.TextUtils;

import com.zenvafen.luckygold.database.DownloadModel;

import java.io.File;

public class DownloadTaskBuilder {

    private DownloadModel model;

    public DownloadTaskBuilder() {
        model = new DownloadModel();
    }

    public DownloadTaskBuilder withPath(String path) {
        model.setPath(path);
        return this;
    }

    public DownloadTaskBuilder withName(String name) {
        model.setName(name);
        return this;
    }

    public DownloadTaskBuilder withUrl(String url) {
        model.setUrl(url);
        return this;
    }

    public DownloadModel build() {
        // An empty or null url throws a RuntimeException before anything is queued.
        if (TextUtils.isEmpty(model.getUrl())){
            throw new RuntimeException("下载链接不能为空");
        }
        // The path must be set, because new File(null) throws NullPointerException.
        ensureDirectory(model.getPath());
        if (DownloadServiceConnection.getInstance().getService() == null) {
            DownloadServiceConnection.getInstance().bindAndStart();
            // The task is added after bindAndStart, so it is in the list by the time
            // onServiceConnected drains it on the main thread.
            DownloadServiceConnection.getInstance().pendingTasks.add(this);
        } else {
            enqueue();
        }
        return getModel();
    }

    public boolean enqueue() {
        return DownloadServiceConnection.getInstance().startDownload(getModel());
    }

    public DownloadModel getModel() {
        return model;
    }

    /**
     * Creates only the parent directories, not the file. A path with no parent, such as a bare
     * file name, makes getParentFile return null and throws.
     */
    private void ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
        }
    }
}
