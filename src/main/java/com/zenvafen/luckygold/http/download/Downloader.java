/*
 * Runs downloads with the shared OkHttp client. download() records the model by id, recreates the
 * target file and enqueues a request tagged with the id. saveResponse then streams a 200 body to
 * disk. Progress and outcome are posted as model clones to the default EventBus, with status 1 for
 * success and -1 for failure. cancel() marks the stored model -1 and asks HttpManager to cancel
 * requests carrying that tag.
 */
package com.zenvafen.luckygold.http.download;

import android.text.TextUtils;

import com.zenvafen.luckygold.util.LogUtil;
import com.zenvafen.luckygold.database.DownloadModel;
import com.zenvafen.luckygold.http.HttpManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Downloader {
    /**
     * Keyed by download id. Entries are added per download and never removed in this class, so a
     * repeated id replaces the earlier model.
     */
    private final Map<Integer, DownloadModel> models = new HashMap<>();
    private static Downloader INSTANCE = new Downloader();
    private final OkHttpClient httpClient;

    /**
     * Reuses HttpManager's client, so downloads share its settings. The instance is created
     * eagerly when the class loads.
     */
    private Downloader() {
        httpClient = HttpManager.getInstance().getClient();
    }

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public void download(final DownloadModel model) {
        String url = model.getUrl();
        String path = model.getPath();
        // A missing url or path returns silently, with no event posted.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return;
        }
        final int downloadId = model.getDownloadId();
        models.put(downloadId, model);
        final File file = new File(path);
        // Any old file at the path is deleted and an empty one created. A failed download
        // therefore leaves an empty or partial file behind.
        if (file.exists()) {
            file.delete();
        }
        // The id, as a string, tags the request so cancel() can reach it through HttpManager.
        Request request = new Request.Builder().url(url).tag(downloadId + "").build();
        try{
        file.createNewFile();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network error, or a call cancelled before its response arrives, lands here and
                // posts -1.
                model.setDownload_status(-1);
                EventBus.getDefault().post(model.clone());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a 200 response is written; any other code leaves the empty file and posts
                // the model with status -1.
                if (response.code() == 200) {
                    saveResponse(response, file, model);
                } else {
                    model.setDownload_status(-1);
                    EventBus.getDefault().post(model.clone());
                }
            }
        });
        }catch (Exception e){
            // Reached when createNewFile or enqueue throws, for example when the parent directory
            // does not exist.
            model.setDownload_status(-1);
            EventBus.getDefault().post(model.clone());
        }

    }

    public void cancel(int downloadId) {
        DownloadModel model = models.get(downloadId);
        if (model != null) {
            // Only the stored status changes here. cancel itself posts no event.
            model.setDownload_status(-1);
        }
        HttpManager.getInstance().cancelRequests(downloadId + "");
    }

    public void saveResponse(Response response, File file, DownloadModel model) throws IOException {
        InputStream inputStream = null;
        int len = 0;
        FileOutputStream outputStream = null;
        // A 2048-byte buffer. Progress is recomputed after each read.
        byte[] bytes = new byte[2048];
        long total = 0;
        long startTime = System.currentTimeMillis();
        try {
            inputStream = response.body().byteStream();

            long maxLength = response.body().contentLength();
            // contentLength is -1 when the server sends no length, and that -1 is stored as the
            // total.
            model.setTotal(maxLength);
            outputStream = new FileOutputStream(file);

            while ((len = inputStream.read(bytes)) != -1) {
                total += len;
                // Float math keeps the fraction before truncating: 1024 of 4096 bytes gives 25. With
                // no length sent (-1) the percent stays where it was.
                int progress = maxLength > 0 ? (int) ((total * 100f) / maxLength) : model.getProgress();
                outputStream.write(bytes, 0, len);
                long spendTime = (System.currentTimeMillis() - startTime) / 1000;
                if (spendTime == 0) {
                    spendTime += 1;
                }
                // An event goes out only when the whole-number percent changes. A 10 MB body read
                // in 2048-byte chunks takes about 5120 reads but posts at most about 101 progress
                // events.
                if (progress != model.getProgress()) {
                    model.setProgress(progress);
                    DownloadModel tempModel = model.clone();
                    EventBus.getDefault().post(tempModel);
                    LogUtil.log(progress);
                }
            }
            // Status 1 is set only once read returns -1, that is, after the body was read to its
            // end.
            model.setDownload_status(1);
            DownloadModel tempModel = model.clone();
            EventBus.getDefault().post(tempModel);
            outputStream.flush();

        } catch (Exception e) {
            // Any read or write error, including one from a call cancelled mid-stream, posts -1
            // and leaves the partial file in place.
            model.setDownload_status(-1);
            DownloadModel tempModel = model.clone();
            EventBus.getDefault().post(tempModel);
        } finally {
            // Closing the body releases the connection. The stream closes below ignore their own
            // errors.
            response.body().close();
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {

            }
        }
    }
}
