/*
 * Bound Android service that gives clients download control through an AIDL binder. Each bind
 * creates a new binder, and every binder forwards start and stop calls to the shared Downloader
 * singleton. The lifecycle overrides only call through to the base class.
 */
package com.zenvafen.luckygold.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.zenvafen.luckygold.IDownloadAidlInterface;
import com.zenvafen.luckygold.database.DownloadModel;
import com.zenvafen.luckygold.http.download.Downloader;

public class DownloadService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    private Binder createBinder() {
        return new DownloadServiceBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return createBinder();
    }


    /**
     * Remote calls are passed straight to the Downloader, and stopDownload cancels by the integer
     * id the caller supplies.
     */
    private class DownloadServiceBinder extends IDownloadAidlInterface.Stub {
        private Downloader downloadManager = Downloader.getInstance();

        @Override
        public void startDownload(DownloadModel downloadModel) throws RemoteException {
            downloadManager.download(downloadModel);
        }

        @Override
        public void stopDownload(int id) throws RemoteException {
            downloadManager.cancel(id);
        }
    }
}
